/*
 * Shows an update prompt with a single confirm button on top of BaseAlertDialog. The overrides
 * supply the layout, bind the title, content and button, and wire the button. The button reports
 * to the optional listener and then dismisses the dialog. The text setters are ignored until the
 * views have been found.
 */
package com.zalrira.purchasing.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.listener.OnDialogClickListener;
import com.google.android.material.button.MaterialButton;

/**
 * 描述：立即更新dialog
 */
public class ImmediateDialog extends BaseAlertDialog {
    private final OnDialogClickListener mListener;
    private MaterialButton mbPositive;
    private TextView mTitle;
    private TextView tvUpDataContent;

    public ImmediateDialog(Context context, OnDialogClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void initView() {
        mTitle = findViewById(R.id.tv_title);
        tvUpDataContent = findViewById(R.id.tv_content);
        mbPositive = findViewById(R.id.mb_positive);

        // Back press or an outside touch closes the dialog without calling the listener.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        mbPositive.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnConfirmClick();
            }
            dismiss();
        });
    }

    public void setConfirmText(String str){
        if (mbPositive != null){
            mbPositive.setText(str);
        }
    }

    public void setTitleText(String str){
        if(mTitle != null){
            mTitle.setText(str);
        }
    }

    public void setDownloadText(String str){
        if(tvUpDataContent != null){
            tvUpDataContent.setText(str);
        }
    }

    /**
     * Hides the only button, so the dialog can then be closed only by back press or an outside
     * touch. It has no null check and so needs initView to have run.
     */
    public void setSingleChoose(){
        mbPositive.setVisibility(View.GONE);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_force_updata;
    }

}
