/*
 * Binds coupon records into selectable list rows, each with a checkbox, amount, batch number,
 * limits and expiry date. The holder is static, so binding depends only on the bean passed in:
 * usability comes from its use state and the tick from its check flag. Text goes partly to the
 * custom coupon view and partly to plain text views, and the custom view's subtitle and left
 * amount are cleared to empty strings.
 */
package com.zalrira.purchasing.adapter.coupon;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.view.CouponView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述：选择优惠券
 */
public class CouponSelectAdapter extends BaseRVAdapter<CouponsInfo> {
    private int checkedPosition = -1; // 缺省为-1

    public CouponSelectAdapter(List<CouponsInfo> dataList) {
        super(dataList);
    }

    @Override
    protected BaseViewHolder setViewHolder(final View itemView) {
        return new AvailableCouponViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.item_select_coupon_layout;
    }


    /**
     * Static, so it reads nothing from the adapter and everything from the bean given to setData.
     */
    private static class AvailableCouponViewHolder extends BaseViewHolder<CouponsInfo> {
        private CheckBox mCbSelectCouponChecked;
        private TextView tvCouponAmount;
        private TextView tvSelectCouponDetails;
        private CouponView mSelectCouponView;

        AvailableCouponViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mSelectCouponView = itemView.findViewById(R.id.select_couponView);
            mCbSelectCouponChecked = itemView.findViewById(R.id.cb_select_coupon_checked);
            tvCouponAmount = itemView.findViewById(R.id.tv_coupon_amount);
            tvSelectCouponDetails = itemView.findViewById(R.id.tv_select_coupon_details);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void setData(CouponsInfo bean) {

            // Use state 1 means usable: the checkbox is shown and enabled and background variant 0
            // is used. Any other state hides and disables the checkbox and uses variant 1.
            if(bean.getUseState() == 1 ){ //可用
                mCbSelectCouponChecked.setVisibility(View.VISIBLE);
                mCbSelectCouponChecked.setEnabled(true);
                mSelectCouponView.setLeftMoneyBg(0);
            }else{
                mCbSelectCouponChecked.setVisibility(View.GONE);
                mCbSelectCouponChecked.setEnabled(false);
                mSelectCouponView.setLeftMoneyBg(1);
            }

            // The face value must not be null. It is rounded half up to two places, trailing zeros
            // are dropped, and the result is printed without exponent. For example, 12.345 gives
            // "12.35" and 12.50 gives "12.5". The value 10 becomes 1E+1 after stripping but still
            // prints as "10".
            tvCouponAmount.setText(bean.getParValue().setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
            mSelectCouponView.setLeftMoneyValue("");
            mSelectCouponView.setMainTitle(bean.getBatchNo());
            // Null limitations leave the details text unchanged. The marker "-" maps to fixed
            // text, and any other value is shown as given.
            if (bean.getLimitations() != null) {
                if (bean.getLimitations().equals("-")) {
                    mSelectCouponView.setSubtitle("");
                    tvSelectCouponDetails.setText("所有渠道可用");
                } else {
                    mSelectCouponView.setSubtitle("");
                    tvSelectCouponDetails.setText(bean.getLimitations());
                }
            }
            mSelectCouponView.setSubtitleColor(Color.parseColor("#CA353A"));
            mSelectCouponView.setDateText(bean.getValidDate() + "  过期");
            mSelectCouponView.setMainTitleColor(Color.parseColor("#999999"));
            // Of the two subtitle colors set in this method, this later one is the one that
            // remains.
            mSelectCouponView.setSubtitleColor(Color.parseColor("#c71c2f"));

            // The checked state is set on both branches, so it always follows the bean's flag,
            // even while the checkbox is hidden.
            if (bean.isCheck()) {
                mCbSelectCouponChecked.setChecked(true);
            } else {
                mCbSelectCouponChecked.setChecked(false);
            }

        }
    }


}
