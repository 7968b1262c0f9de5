/*
 * Supplies a two-page pager of coupon fragments with matching titles and custom tab views. The
 * constructor creates both fragments once and stores them in order, so position 0 is the
 * available-coupon page and position 1 is the failure page, the same order as the title array.
 * getItem, getCount and getPageTitle all index into these fixed collections.
 */
package com.zalrira.purchasing.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.fragment.coupon.AvailableCouponFragment;
import com.zalrira.purchasing.fragment.coupon.FailureCouponFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：优惠券 Vp Adapter
 */
public class CouponFragAdapter extends FragmentPagerAdapter {
    private final AvailableCouponFragment mAvailableCouponFragment;
    private final FailureCouponFragment mFailureCouponFragment;

    /**
     * Indexed by page position, so its order must match the order in which the constructor adds
     * the fragments.
     */
    private final String[] titleArray = {"可用券", "失效券"};
    protected final Context mContext;//获取上下文
    private List<Fragment> mFragments;//Fragment集合

    public CouponFragAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;

        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mAvailableCouponFragment = AvailableCouponFragment.newInstance(context);
        mFailureCouponFragment = FailureCouponFragment.newInstance(context);

        mFragments.add(mAvailableCouponFragment);
        mFragments.add(mFailureCouponFragment);

    }

    /**
     * Inflates a fresh tab view with no parent on each call. A count of 0 hides the badge, 1 to 99
     * is shown in parentheses (7 gives "(7)"), and anything above 99 gives "(99+)". The position
     * must be 0 or 1, or the title lookup throws.
     */
    public View getTabItemView(int position, int dotNum) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_coupon_dot, null);
        TextView title_view = view.findViewById(R.id.tv_tabLayout_title);
        TextView num_view = view.findViewById(R.id.tv_tabLayout_num);
        title_view.setText(titleArray[position]);
        if (dotNum == 0) {
            num_view.setVisibility(View.GONE);
        } else {
            if (dotNum <= 99) {
                num_view.setText("(" + dotNum + ")");
            } else {
                num_view.setText("(" + "99+)");
            }
            num_view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void freshDataFragment(int position) {
        if (position == 0) {
            AvailableCouponFragment availableCouponFragment = this.mAvailableCouponFragment;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    /**
     * Empty body, so the base adapter does not detach a fragment when its page leaves the
     * offscreen range.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArray[position];
    }
}
