package com.zalrira.purchasing.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.listener.OnDialogClickListener;

/**
 * 描述：通用提示dialog（标题 + 取消/确定）
 */
public class CustomAlertDialog extends BaseAlertDialog {
    /**
     * Confirm and Cancel each notify the listener, if one was given, and then close the dialog.
     */
    private final OnDialogClickListener mListener;
    private TextView mTitle;
    private TextView mPositive;
    private TextView mNegative;
    private View mDividingLine;

    public CustomAlertDialog(Context context, OnDialogClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void initView() {
        mTitle = findViewById(R.id.tv_custom_alert_title);
        mPositive = findViewById(R.id.tv_custom_alert_confirm);
        mNegative = findViewById(R.id.tv_custom_alert_cancel);
        mDividingLine = findViewById(R.id.v_custom_alert_line);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        // The listener runs before dismiss(), so it sees the dialog still open. mListener is read
        // at click time, after the constructor has set it.
        mPositive.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnConfirmClick();
            }
            dismiss();
        });

        mNegative.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnCancelClick();
            }
            dismiss();
        });
    }

    public void setTitleText(String str) {
        if (mTitle != null) {
            mTitle.setText(str);
        }
    }

    public void setCancelText(String str) {
        if (mNegative != null) {
            mNegative.setText(str);
        }
    }

    public void setConfirmText(String str) {
        if (mPositive != null) {
            mPositive.setText(str);
        }
    }

    /**
     * Only the Cancel button remains.
     */
    public void setSingletonChoose() {
        mPositive.setVisibility(View.GONE);
        mDividingLine.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_alert;
    }
}
