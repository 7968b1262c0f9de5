package com.zalrira.purchasing.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrira.purchasing.utils.ToastUtil;

/**
 * Pager tab that loads its data only when first shown. The hosts use FragmentPagerAdapter(fm), so
 * setUserVisibleHint tells which tab is visible; onLazyLoad runs once the view exists and the tab
 * is visible. A subclass that returns the same cached root again keeps its loaded state; a new
 * root view is loaded again.
 */
public abstract class BaseLazyLoadFragment extends Fragment {

    private View mRootView;

    private boolean isViewCreated;

    private boolean isLoaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = initView(inflater, container);
        if (root != mRootView) {
            mRootView = root;
            isLoaded = false;
        }
        // A cached root may still hang on the container of the previous view.
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvent();
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    public void showToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    public abstract void initEvent();

    public abstract void onLazyLoad();
}
