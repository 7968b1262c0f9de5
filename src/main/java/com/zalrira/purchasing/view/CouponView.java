/*
 * Coupon card view that inflates its layout into itself and keeps the four text views found there.
 * Its setters write text or colours straight to those views. The only rule it adds is the red or
 * grey money background chosen by setLeftMoneyBg.
 */
package com.zalrira.purchasing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrira.purchasing.R;

/**
 * 优惠券卡片：左侧金额色块，右侧标题、副标题和有效期。
 */
public class CouponView extends FrameLayout {
    private TextView tvMoney;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvDate;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated layout becomes this FrameLayout's child, so the ids
        // below are found inside it.
        LayoutInflater.from(context).inflate(R.layout.view_coupon, this, true);
        tvMoney = findViewById(R.id.tv_coupon_view_money);
        tvTitle = findViewById(R.id.tv_coupon_view_title);
        tvSubtitle = findViewById(R.id.tv_coupon_view_subtitle);
        tvDate = findViewById(R.id.tv_coupon_view_date);
    }

    public void setLeftMoneyValue(String value) {
        tvMoney.setText(value);
    }

    public void setMainTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        tvSubtitle.setText(subtitle);
    }

    public void setDateText(String date) {
        tvDate.setText(date);
    }

    public void setMainTitleColor(int color) {
        // Takes a colour int, not a resource id.
        tvTitle.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        tvSubtitle.setTextColor(color);
    }

    /**
     * 0 is the red background of a usable coupon; any other value the grey of an unusable one.
     */
    public void setLeftMoneyBg(int type) {
        int color = type == 0 ? R.color.theme_red : R.color.light_black_gray;
        // The resource id is resolved to a colour int through this view's context.
        tvMoney.setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }
}
