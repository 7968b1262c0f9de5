/*
 * Drives a two-page pager with a cash back record page and an invited customers page, and builds
 * custom tab views that show each page's title and a count. Both fragments are created once in the
 * constructor and kept in mFragments, so getItem returns the same instances on every call and
 * getCount stays at two. titleArray must keep the same order as mFragments, because getPageTitle
 * and getTabItemView index it by the same position.
 */
package com.zalrira.purchasing.adapter.commission;

import android.annotation.SuppressLint;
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
import com.zalrira.purchasing.fragment.commission.CashBackRecordFragment;
import com.zalrira.purchasing.fragment.commission.InviteCustomersFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteFragAdapter extends FragmentPagerAdapter {

    /**
     * Index 0 labels cash back records and index 1 labels invited customers, matching the order in
     * which the constructor adds the fragments.
     */
    private final String[] titleArray = {"返现记录", "邀请的客户"};

    protected final Context mContext;
    private List<Fragment> mFragments;

    private CashBackRecordFragment cashBackRecordFragment;
    private InviteCustomersFragment inviteCustomersFragment;

    public InviteFragAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        mContext = ctx;
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }

        cashBackRecordFragment = CashBackRecordFragment.newInstance();
        inviteCustomersFragment = InviteCustomersFragment.newInstance();

        mFragments.add(cashBackRecordFragment);
        mFragments.add(inviteCustomersFragment);

    }

    @SuppressLint("SetTextI18n")
    public View getTabItemView(int position, int num) {
        // Inflated with a null parent, so the layout root's own layout attributes are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_coupon_dot, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_tabLayout_title);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_tabLayout_num);
        tv_title.setText(titleArray[position]);

        if (num == 0) {
            view.setAlpha(0.5f);
            tv_num.setVisibility(View.GONE);
        } else {
            if (num <= 99) {
                tv_num.setText("(" + num + ")");
            } else {
                tv_num.setText("(99+)");
            }
            tv_num.setVisibility(View.VISIBLE);

            view.setScaleX(1.1f);
            view.setScaleY(1.1f);
        }

        return view;
    }


    public void freshDataFragment(int pageIndex) {
    }


    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        //不销毁已创建的item
    }

    @Override
    public Fragment getItem(int position) {  //得到对应位置的 Fragment
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size(); //返回Fragment的数量
    }

    @Override
    public CharSequence getPageTitle(int position) {  // 页卡标题
        return titleArray[position];
    }
}
