/*
 * Shows a bottom popup over the given activity with a call option and a cancel option, dimming the
 * activity window to 60% while it is open. Choosing call notifies the registered listener and then
 * closes the popup; cancel only closes it. The dismiss listener restores full opacity, so every
 * way of closing the popup, including touching outside, undoes the dimming.
 */
package com.zalrira.purchasing.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrira.purchasing.R;

public class CallPhonePopup implements View.OnClickListener {

    private final Activity mContext;
    private final PopupWindow popupWindow;
    private LinearLayoutCompat liCustomerCancel, liCustomerCallPhone;
    private OnCallCustomerListener mOnCallCustomerListener;

    public interface OnCallCustomerListener {
        void setOnCallCustomerCallback();
    }

    public void setOnCallCustomerCallback(OnCallCustomerListener customerListener) {
        this.mOnCallCustomerListener = customerListener;
    }

    public CallPhonePopup(Activity context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popup_customer, null);
        // Width is 96% of the display width truncated to int, e.g. 1080 px gives 1036; height
        // wraps the content.
        popupWindow = new PopupWindow(view, (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.96), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 设置外层区域可点击，点击恢复原状，主要是点击PopupWindow之外能够恢复原状
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on
        // platforms that need one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
        initViews(view);
    }

    private void initViews(View view) {
        liCustomerCallPhone = (LinearLayoutCompat) view.findViewById(R.id.li_customer_call_phone);
        liCustomerCancel = (LinearLayoutCompat) view.findViewById(R.id.li_customer_cancel);
        // 为Item绑定Listener
        liCustomerCancel.setOnClickListener(this);
        liCustomerCallPhone.setOnClickListener(this);
    }

    public void showAutoButton(View view) {
        // 将popupwindow放置在当前布局最底部
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.6f);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it is called while the window is still dimmed; with
        // no listener set the popup just closes.
        if (v.equals(liCustomerCallPhone)) {
            if ((mOnCallCustomerListener != null)) {
                mOnCallCustomerListener.setOnCallCustomerCallback();
            }
            popupWindow.dismiss();
        } else if (v.equals(liCustomerCancel)) {
            popupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
