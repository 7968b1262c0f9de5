/*
 * Builds and immediately shows a non-cancelable dialog with two buttons, scaling its content in
 * with a short overshoot animation. Each button reports to a StandardSettlementCallback set after
 * construction. Neither button closes the dialog, so the caller ends it through onDismiss.
 */
package com.zalrira.purchasing.view.dialog;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.zalrira.purchasing.R;

public class BalanceLackDialog implements View.OnClickListener {
    private AlertDialog mDialog;
    private Window mWindow;
    private StandardSettlementCallback standardSettlementCallback;

    public void setStandardSettlementCallback(StandardSettlementCallback standardSettlementCallback) {
        this.standardSettlementCallback = standardSettlementCallback;
    }

    /**
     * The dialog is shown before its content is set, because AlertDialog installs its own layout
     * when first shown and would replace content set earlier. startAnimator and initView come
     * after setContentView because they look up views in that content.
     */
    public BalanceLackDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        if (null != mDialog) {
            mDialog.show();
        }
        if (null != mDialog) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // Clearing these two flags lets the window take focus and work with the soft keyboard,
            // and the next line asks for the keyboard to be shown.
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mWindow = mDialog.getWindow();
            mWindow.setBackgroundDrawableResource(R.mipmap.reward_transparent_icon);
            mWindow.setContentView(getLayoutId());
        }
        startAnimator();
        initView();
    }

    private void initView() {
        TextView cancel = mWindow.findViewById(R.id.tv_balance_not_cancel);
        TextView standardSettlement = mWindow.findViewById(R.id.tv_balance_standard_settlement);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        standardSettlement.setClickable(true);
        cancel.setClickable(true);
        standardSettlement.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Clears mDialog after dismissing it, so later calls do nothing and this object cannot show
     * the dialog again.
     */
    public void onDismiss() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 开始动画
     */
    private void startAnimator() {
        final View view = mWindow.findViewById(R.id.dialog_custom_container);
        if (null == view) return;
        // Scales the container from half size to full over 500 ms; the overshoot interpolator
        // carries it briefly past 1.0 before it settles.
        ValueAnimator animator = ValueAnimator.ofFloat(0.50f, 1.0f);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });
    }

    @Override
    public void onClick(View v) {
        // A click with no callback set is ignored.
        switch (v.getId()) {
            case R.id.tv_balance_not_cancel:
                if (standardSettlementCallback != null) {
                    standardSettlementCallback.CancelMethod();
                }
                break;
            case R.id.tv_balance_standard_settlement:
                if (standardSettlementCallback != null) {
                    standardSettlementCallback.StandardSettlementMethod();
                }
                break;
            default:
                break;
        }
    }
    private int getLayoutId() {
        return R.layout.dialog_balance_not;
    }
    public interface StandardSettlementCallback {
        void StandardSettlementMethod();
        void CancelMethod();
    }
}
