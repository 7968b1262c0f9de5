/*
 * Binds coupon records into list rows of a fixed layout. The adapter keeps a type code given at
 * construction, and the inner holder reads it on every bind to pick the background variant of the
 * amount area. Each bind writes the amount, batch number, expiry text, usage limits and status
 * badge from the bean, and clears the custom coupon view's own title, subtitle, date and left
 * amount to empty strings so that the separate text views carry the content.
 */
package com.zalrira.purchasing.adapter.coupon;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.view.CouponView;

import java.math.BigDecimal;
import java.util.List;

public class CouponAdapter extends BaseRVAdapter<CouponsInfo> {
    /**
     * Type code from the caller. A value of 0 gives background variant 0 for every row, and any
     * other value gives variant 1.
     */
    private final int mType;

    public CouponAdapter(List<CouponsInfo> infoList, int type) {
        super(infoList);
        this.mType = type;
    }

    @Override
    protected BaseViewHolder setViewHolder(final View itemView) {
        return new AvailableCouponViewHolder(itemView);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.item_coupon_layout;
    }

    /**
     * Not static, because setData reads the enclosing adapter's type code.
     */
    private class AvailableCouponViewHolder extends BaseViewHolder<CouponsInfo> {
        private ImageView mIvCouponIconShow;
        private TextView mTvCouponExpirationData;
        private CouponView mCouponView;
        private TextView tvCouponAmount;
        private TextView tvSelectCouponDetails;
        private TextView tvSelectCouponTitle;

        AvailableCouponViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mCouponView = itemView.findViewById(R.id.couponView);
            mIvCouponIconShow = itemView.findViewById(R.id.iv_coupon_icon_show);
            mTvCouponExpirationData = itemView.findViewById(R.id.tv_coupon_expiration_data);
            tvCouponAmount = itemView.findViewById(R.id.tv_coupon_amount);
            tvSelectCouponDetails = itemView.findViewById(R.id.tv_select_coupon_details);
            tvSelectCouponTitle = itemView.findViewById(R.id.tv_select_coupon_title);
        }


        @Override
        public void setData(CouponsInfo bean) {
            // With a null face value the amount view is not written, so it keeps whatever text it
            // already had. Otherwise the value is rounded half up to one place and printed without
            // exponent, so 12.35 gives "12.4" and 5 gives "5.0".
            if (bean.getParValue() != null) {
                BigDecimal amount = bean.getParValue();
                tvCouponAmount.setText(amount.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString());
                mCouponView.setLeftMoneyValue("");
            }

            mCouponView.setMainTitle("");
            tvSelectCouponTitle.setText(bean.getBatchNo());
            mCouponView.setDateText("");

            mCouponView.setMainTitleColor(Color.parseColor("#333333"));
            mCouponView.setSubtitleColor(Color.parseColor("#999999"));
            mTvCouponExpirationData.setText(bean.getValidDate() + " 过期");

            // A null limitation leaves the details text as it was. The marker "-" is replaced by
            // fixed text, and any other value is shown as given.
            if (bean.getLimitations() != null) {
                if (bean.getLimitations().equals("-")) {
                    mCouponView.setSubtitle("");
                    tvSelectCouponDetails.setText("所有渠道可用");
                } else {
                    mCouponView.setSubtitle("");
                    tvSelectCouponDetails.setText(bean.getLimitations());
                }
            }

            if (mType == 0) {
                mCouponView.setLeftMoneyBg(0);
            } else {
                mCouponView.setLeftMoneyBg(1);
            }

            // Status 1 and status 2 each show their own badge image, and every other value hides
            // the badge with GONE.
            if (bean.getCouponsState() == 1) {
                //已过期
                mIvCouponIconShow.setVisibility(View.VISIBLE);
                mIvCouponIconShow.setImageResource(R.mipmap.icon_past);
            } else if (bean.getCouponsState() == 2) {
                //已使用
                mIvCouponIconShow.setVisibility(View.VISIBLE);
                mIvCouponIconShow.setImageResource(R.mipmap.icon_employ);
            } else {
                //可使用
                mIvCouponIconShow.setVisibility(View.GONE);
            }
        }
    }
}
