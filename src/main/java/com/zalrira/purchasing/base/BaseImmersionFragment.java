package com.zalrira.purchasing.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Tab pages of the main screen. BaseFragment's order; initImmersionBar runs once the view
 * exists, so subclasses can pad their title bar.
 */
public abstract class BaseImmersionFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View root, int id) {
        return (T) root.findViewById(id);
    }
}
