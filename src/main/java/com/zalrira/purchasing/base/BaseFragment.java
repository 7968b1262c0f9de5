/*
 * Base for plain fragments: onAttach stores the host activity in act, and onCreateView builds the
 * view and passes that activity to the listener and data hooks before returning the root. Clicks
 * registered with this fragment as listener go to widgetClick.
 */
package com.zalrira.purchasing.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrira.purchasing.utils.ToastUtil;

/**
 * onCreateView inflates bindLayout() and then runs initView, initListener and initData.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity act;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // act stays null until attach, so showToast and the init hooks depend on onAttach having
        // run first.
        act = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(bindLayout(), container, false);
        initView(root);
        initListener(act);
        initData(act);
        return root;
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void showToast(String msg) {
        ToastUtil.show(act, msg);
    }

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initListener(Context context);

    public abstract void initData(Context context);

    public abstract void widgetClick(View v);
}
