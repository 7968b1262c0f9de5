/*
 * Supplies a three-page pager for the income and spending record screens, with titles and custom
 * tab views. The constructor creates the all, spending and income fragments once and adds them in
 * that order. That order must match the title array, because both are indexed by the same
 * position. Tab views reuse the coupon tab layout and carry a count badge whose color depends on
 * the tab.
 */
package com.zalrira.purchasing.adapter.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.fragment.finance.AllFinanceFragment;
import com.zalrira.purchasing.fragment.finance.IncomeFragment;
import com.zalrira.purchasing.fragment.finance.SpendingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能　: 收支明细 - Adapter
 */
public class FinanceFragAdapter extends FragmentPagerAdapter {
    private final String[] titleArray = {"全部","支出","收入"};
    protected final Context mContext;//获取上下文
    private List<Fragment> mFragments;//Fragment集合

    public FinanceFragAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        final AllFinanceFragment allFragment = AllFinanceFragment.newInstance();
        final SpendingFragment spendingFragment = SpendingFragment.newInstance();
        final IncomeFragment incomeFragment = IncomeFragment.newInstance();

        mFragments.add(allFragment);
        mFragments.add(spendingFragment);
        mFragments.add(incomeFragment);
    }

    /**
     * Builds a new tab view on each call. Position 0 gets one badge color and every other position
     * gets another. A count of 0 hides the badge, 1 to 99 shows a form such as "(3)", and 100 or
     * more shows "(99+)". The position must be 0 to 2, or the title lookup throws.
     */
    @SuppressLint("SetTextI18n")
    public View getTabItemView(int position, int dotNum) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_coupon_dot, null);
        TextView title_view = view.findViewById(R.id.tv_tabLayout_title);
        TextView num_view = view.findViewById(R.id.tv_tabLayout_num);
        title_view.setText(titleArray[position]);
        if (position == 0) {
            num_view.setTextColor(Color.parseColor("#CA353A"));
        }else{
            num_view.setTextColor(Color.parseColor("#999999"));
        }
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
     * Empty, so the base adapter does not detach these fragments when their pages move off screen.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArray[position];
    }
}
