/*
 * Reuses FlexibleDialog for a plain prompt: the click listener goes to the parent constructor, and
 * setTitleText writes through setVersionTitle.
 */
package com.zalrira.purchasing.view.dialog;

import android.content.Context;

import com.zalrira.purchasing.listener.OnDialogClickListener;

/**
 * 描述：通用提示dialog（标题 + 取消/确定），即不带版本内容的FlexibleDialog
 */
public class CustomAlertDialog extends FlexibleDialog {

    public CustomAlertDialog(Context context, OnDialogClickListener listener) {
        super(context, listener);
    }

    public void setTitleText(String str) {
        setVersionTitle(str);
    }
}
