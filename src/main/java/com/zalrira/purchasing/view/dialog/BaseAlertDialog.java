package com.zalrira.purchasing.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the custom-layout alert dialogs. The dialog is shown as soon as it is constructed:
 * the constructor shows it, sets the content to getLayoutId(), then calls initView() and
 * initListener(). Callers never call show().
 */
public abstract class BaseAlertDialog {
    protected Dialog mDialog;

    public BaseAlertDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        mDialog.show();
        mDialog.getWindow().setContentView(getLayoutId());
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract int getLayoutId();

    protected <T extends View> T findViewById(int id) {
        return mDialog.getWindow().findViewById(id);
    }

    /**
     * Safe to call more than once; later calls do nothing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }
}
