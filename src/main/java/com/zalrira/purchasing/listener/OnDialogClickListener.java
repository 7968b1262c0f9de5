/*
 * Callback pair for a dialog's confirm and cancel buttons.
 */
package com.zalrira.purchasing.listener;

/**
 * 对话框按钮点击
 */
public interface OnDialogClickListener {

    void OnConfirmClick();

    void OnCancelClick();
}
