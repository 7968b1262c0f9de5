/*
 * Shows an update prompt that offers a confirm and a cancel choice, built on BaseAlertDialog. The
 * overrides supply the layout, look up the views and wire the clicks. Each click first reports to
 * the optional listener and then dismisses the dialog. The text setters write only once the views
 * have been found and do nothing before that.
 */
package com.zalrira.purchasing.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.listener.OnDialogClickListener;

/**
 * 描述：弹性选择版本更新dialog
 */
public class FlexibleDialog extends BaseAlertDialog {
    private final OnDialogClickListener mListener;
    private TextView mPositive;
    private TextView mNegative;
    private TextView mtvDividingLine;
    private TextView mTvVersionContent;
    private TextView tvVersionTitle;

    public FlexibleDialog(Context context, OnDialogClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void initView() {
        mPositive = findViewById(R.id.tv_positive);
        mNegative = findViewById(R.id.tv_negative);
        mTvVersionContent = findViewById(R.id.tv_version_content);
        tvVersionTitle = findViewById(R.id.tv_version_title);

        // Back press or an outside touch also closes the dialog, and neither path calls the
        // listener.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        mPositive.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnConfirmClick();
            }
            // Dismissal runs after the callback, whether or not a listener was given.
            dismiss();
        });

        mNegative.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnCancelClick();
            }
            dismiss();
        });
    }

    /**
     * While initView has not yet assigned the view, the call is ignored rather than failing.
     */
    public void setCancelText(String str){
        if (mNegative != null){
            mNegative.setText(str);
        }
    }

    public void setConfirmText(String str){
        if (mPositive != null){
            mPositive.setText(str);
        }
    }

    public void setVersionText(String str){
        if (mTvVersionContent != null){
            mTvVersionContent.setText(str);
        }
    }

    public void setVersionTitle(String str){
        if (tvVersionTitle != null){
            tvVersionTitle.setText(str);
        }
    }


    /**
     * Unlike the setters, this has no null check, so it throws a NullPointerException if initView
     * has not run yet.
     */
    public void setSingletonChoose(){
        mPositive.setVisibility(View.GONE);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fix_update;
    }

}
