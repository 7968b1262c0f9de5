package com.zalrira.purchasing.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.zalrira.purchasing.utils.ToastUtil;

/**
 * Base of the screens. onCreate runs initParams, the content view, initView, initImmersionBar,
 * setListener and initData in that order; clicks on views given "this" go to widgetClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // The intent extras, or an empty Bundle when the screen was started without any.
        Bundle extras = getIntent().getExtras();
        initParams(extras != null ? extras : new Bundle());
        View contentView = bindView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(bindLayout());
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        initView(contentView);
        initImmersionBar();
        setListener();
        initData(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 沉浸式状态栏
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }

    protected abstract int bindLayout();

    /**
     * A non-null view is used as the content view instead of bindLayout().
     */
    protected abstract View bindView();

    protected abstract void initParams(Bundle params);

    protected abstract void initView(View view);

    protected abstract void setListener();

    protected abstract void initData(Context context);

    protected abstract void widgetClick(View v);
}
