/*
 * Shows coupons in a tab strip bound to a pager whose pages come from CouponFragAdapter, with each
 * tab showing a count passed in through the start bundle. initParams stores the two counts and
 * initView builds the pager and its tabs. Every page change rebuilds the tab views so the counts
 * and the selected look stay correct.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.coupon.CouponFragAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.viewpager.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * 描述:优惠券界面
 */
public class CouponActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private TabLayout tlFragmentCoupon;
    private NoScrollViewPager vpFragmentCoupon;
    /**
     * Counts shown on the tabs. They stay 0 when no bundle is given, and Bundle.getInt also
     * returns 0 for a missing key.
     */
    private Integer CouponCount = 0,UnCouponCount = 0;
    private CouponFragAdapter mCouponFragAdapter;
    private TitleBarView mTitleBarView;

    @Override
    public int bindLayout() {
        return R.layout.activity_coupon;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle params) {
        if (params != null) {
            CouponCount = params.getInt("CouponCount");
            UnCouponCount = params.getInt("UnCouponCount");
        }
    }

    @Override
    public void initView(View view) {
        tlFragmentCoupon = (TabLayout) findViewById(R.id.tl_fragment_coupon);
        vpFragmentCoupon = (NoScrollViewPager) findViewById(R.id.vp_fragment_coupon);
        mTitleBarView = (TitleBarView)findViewById(R.id.tb_title);
        mTitleBarView.setTitleText(getResources().getString(R.string.coupon));
        initViewPager();
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        vpFragmentCoupon.addOnPageChangeListener(this);
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if(v.equals(mTitleBarView.getBack())){
            onBackPressed();
        }
    }
    /**
     * 初始化ViewPager以及TabLayout
     */
    private void initViewPager() {
        mCouponFragAdapter = new CouponFragAdapter(getSupportFragmentManager(), this);
        vpFragmentCoupon.setAdapter(mCouponFragAdapter);
        // setupWithViewPager creates the tabs from the adapter's pages, so custom tab views can
        // only be set after this call.
        tlFragmentCoupon.setupWithViewPager(vpFragmentCoupon);
        vpFragmentCoupon.setOffscreenPageLimit(1);
        setTipCount();
    }

    /**
     * 设置可用优惠券过期优惠券显示个数
     */
    private void setTipCount() {
        // Pager position i gets Coupons[i]: page 0 shows CouponCount and page 1 UnCouponCount. For
        // example, counts 3 and 5 give tabs showing 3 and 5.
        int[] Coupons = new int[] { CouponCount, UnCouponCount};
        for(int i = 0;i<mCouponFragAdapter.getCount();i++){
            setUpTabTip(i, Coupons[i]);
        }
    }

    /**
     * TabLayout自定义TabView样式
     */
    private void setUpTabTip(int position, int number) {
        TabLayout.Tab tab = tlFragmentCoupon.getTabAt(position);
        View tabView = tab.getCustomView();
        if (tabView != null) {
            // The old custom view is removed from its parent before a new one from the adapter
            // replaces it.
            ViewParent viewParent = tabView.getParent();
            if (viewParent != null) {
                ViewGroup mTabView = (ViewGroup) viewParent;
                mTabView.removeView(tabView);
            }
        }
        tab.setCustomView(mCouponFragAdapter.getTabItemView(position, number));
        // A newly made custom view is not selected, so the selected tab's view is marked selected
        // again after each rebuild.
        TabLayout.Tab tabs = tlFragmentCoupon.getTabAt(tlFragmentCoupon.getSelectedTabPosition());
        if(tabs!=null && tabs.getCustomView() != null){
            tlFragmentCoupon.getTabAt(tlFragmentCoupon.getSelectedTabPosition())
                    .getCustomView().setSelected(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilding on every page change moves the selected look to the tab of the new page.
        setTipCount();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
