/*
 * Pager adapter over a list of fragments and a title array that the caller supplies, plus a
 * builder for custom tab views with a count badge. Both are stored by reference. The page count
 * follows the list's size, and titles are looked up by the same position, so the array needs an
 * entry for every fragment.
 */
package com.zalrira.purchasing.adapter.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;

import java.util.List;

/**
 * 描述：优惠券 Vp Adapter
 */
public class CouponSelectFragAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;
    private final List<Fragment> mFragments;

    public CouponSelectFragAdapter(FragmentManager fm, List<Fragment> fragments, String[] mTitles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = mTitles;
    }


    /**
     * Inflates with the application instance from MyApp as context and no parent. A count of 0
     * hides the badge, 1 to 99 shows a form such as "(42)", and larger counts show "(99+)".
     */
    public View getTabItemView(int position, int dotNum) {
        View view = LayoutInflater.from(MyApp.Companion.getInstance()).inflate(R.layout.view_tab_coupon_dot, null);
        TextView title_view = view.findViewById(R.id.tv_tabLayout_title);
        TextView num_view = view.findViewById(R.id.tv_tabLayout_num);
        title_view.setText(mTitles[position]);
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

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    /**
     * Left empty, so fragments are not detached when their pages leave the offscreen range.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
