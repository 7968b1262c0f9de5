/*
 * Shows a bottom-anchored dialog whose two tabs list usable and unusable coupons, split from a
 * list passed in the fragment arguments. Coupon selections arrive as EventBus events. MessageEvent
 * keeps the chosen coupon number and face value, and the confirm button hands them to a
 * CouponCanPayCallBack before dismissing. The EventBus registration made in onCreateView is paired
 * with the unregister in onDestroyView. The callback comes from setCanPayCallback or, failing
 * that, from the host Activity in onAttach.
 */
package com.zalrira.purchasing.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.coupon.CouponSelectFragAdapter;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.eventbus.CouponEvent;
import com.zalrira.purchasing.fragment.coupon.AvailableSelectCouponFragment;
import com.zalrira.purchasing.fragment.coupon.FailureSelectCouponFragment;
import com.zalrira.purchasing.view.viewpager.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponSelectDialog extends DialogFragment implements View.OnClickListener {
    private TabLayout mTabLayoutCoupon;
    private NoScrollViewPager mNoScrollViewPager;
    private TextView tvConfirm;
    private final String[] titleArray = {"可用券", "不可用券"};
    private List<CouponsInfo> mCouponList = new ArrayList<>();
    private List<CouponsInfo> availableCouponList = new ArrayList<>();
    private List<CouponsInfo> failureCouponsList = new ArrayList<>();
    private CouponSelectFragAdapter mCouponFragAdapter;
    private String HDBNum;
    private String couponInfo;
    private CouponCanPayCallBack mCouponCanPayCallBack;
    private List<Fragment> mFragments;
    private BigDecimal ParValue;

    public void setCanPayCallback(CouponSelectDialog.CouponCanPayCallBack mCouponCanPayCallBack) {
        this.mCouponCanPayCallBack = mCouponCanPayCallBack;
    }

    /**
     * The arguments bundle starts empty, so onCreate finds neither key unless a caller adds them
     * before the dialog is created.
     */
    public static CouponSelectDialog newInstance() {

        Bundle args = new Bundle();
        CouponSelectDialog fragment = new CouponSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host Activity that implements the callback is used only when none was set through
        // setCanPayCallback; any other host is fine.
        if (mCouponCanPayCallBack == null && context instanceof CouponSelectDialog.CouponCanPayCallBack) {
            mCouponCanPayCallBack = (CouponSelectDialog.CouponCanPayCallBack) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            couponInfo = bundle.getString("bundle_key_coupon_select");
            // When the list key is missing, getSerializable returns null and replaces the empty
            // list, so initViewPager skips the grouping and both tabs get the empty lists created
            // with this object.
            mCouponList = (List<CouponsInfo>) bundle.getSerializable("bundle_key_coupon_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_coupon_list, container);
        // EventBus throws when an object is registered twice, so this registration relies on
        // onDestroyView unregistering before any new view is created.
        EventBus.getDefault().register(this);
        // The no-title feature must be requested before the dialog gets its content, which
        // DialogFragment sets only after this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        initViewPager();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the dialog to the bottom of the screen over a transparent background.
            params.gravity = Gravity.BOTTOM;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(params);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width fills the screen and height is 63 percent of it; on a 2000-pixel-high display the
        // dialog is 1260 pixels tall.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.63));
    }

    private void initView(View view) {
        mTabLayoutCoupon = view.findViewById(R.id.tl_pup_fragment_coupon);
        mNoScrollViewPager = view.findViewById(R.id.vp_pup_fragment_coupon);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        RelativeLayout rlExit = view.findViewById(R.id.rl_exit);
        rlExit.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initViewPager() {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        if (mCouponList != null) {
            // Groups coupons by useState: each new state gets a fresh list, and later coupons with
            // that state are appended. For states 1, 0, 1 the map ends with two coupons under 1
            // and one under 0. Only states 0 and 1 are read back, so coupons with other states
            // appear in neither tab.
            Map<Integer, List<CouponsInfo>> couponsMap = new HashMap<>();
            for (CouponsInfo couponsInfo : mCouponList) {
                //0 不可用 1可用
                int useState = couponsInfo.getUseState();
                if (couponsMap.containsKey(useState)) {
                    if (couponsMap.size() > 0) {
                        List<CouponsInfo> couponsInfoList = couponsMap.get(useState);
                        couponsInfoList.add(couponsInfo);
                    }
                } else {
                    // failureCouponsList serves here only as a temporary for each new group; it is
                    // reassigned from the map below.
                    failureCouponsList = new ArrayList<>();
                    failureCouponsList.add(couponsInfo);
                    couponsMap.put(useState, failureCouponsList);
                }
            }
            if (couponsMap.size() > 0) {
                // When no coupon has a given state, get returns null, so that list becomes null;
                // the count array below treats null as zero.
                failureCouponsList = couponsMap.get(0);
                availableCouponList = couponsMap.get(1);
            }
        }
        AvailableSelectCouponFragment availableSelectCouponFragment = AvailableSelectCouponFragment.newInstance(couponInfo, availableCouponList);
        FailureSelectCouponFragment failureSelectCouponFragment = FailureSelectCouponFragment.newInstance(failureCouponsList);
        mFragments.add(availableSelectCouponFragment);
        mFragments.add(failureSelectCouponFragment);
        mCouponFragAdapter = new CouponSelectFragAdapter(getChildFragmentManager(), mFragments, titleArray);
        mNoScrollViewPager.setAdapter(mCouponFragAdapter);
        mTabLayoutCoupon.setupWithViewPager(mNoScrollViewPager);
        mNoScrollViewPager.setOffscreenPageLimit(0);
        // Holds one count per tab in adapter order, available first; the loop below relies on the
        // adapter reporting no more than these two pages.
        int[] couponCount = new int[]{availableCouponList != null && availableCouponList.size() > 0 ? availableCouponList.size() : 0,
                failureCouponsList != null && failureCouponsList.size() > 0 ? failureCouponsList.size() : 0};
        for (int i = 0; i < mCouponFragAdapter.getCount(); i++) {
            setUpTabTip(i, couponCount[i]);
        }
    }

    private void setUpTabTip(int position, int couponCount) {
        TabLayout.Tab tab = mTabLayoutCoupon.getTabAt(position);
        View customView = (tab != null) ? tab.getCustomView() : null;
        if (customView != null) {
            // Detaches the tab's current custom view from its parent before a new one, built with
            // the coupon count, replaces it.
            ViewParent parent = customView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(customView);
            }
        }
        tab.setCustomView(mCouponFragAdapter.getTabItemView(position, couponCount));
        // Marks the selected tab's custom view as selected so its selected-state styling shows on
        // the freshly set view.
        TabLayout.Tab tabAt = mTabLayoutCoupon.getTabAt(mTabLayoutCoupon.getSelectedTabPosition());
        if (tabAt != null && tabAt.getCustomView() != null) {
            tabAt.getCustomView().setSelected(true);
        }
    }

    @Subscribe
    public void MessageEvent(CouponEvent messageEvent) {
        // Only code 1 events are handled. A checked coupon stores its number and its face value
        // rounded half up to two places, so 5.005 becomes 5.01. An unchecked one resets them to an
        // empty number and zero. Before any event both stay null, and confirm passes nulls.
        if (messageEvent.getCode() == 1) {
            if (messageEvent.isChecked()) {
                HDBNum = messageEvent.getHDBNum();
                ParValue = messageEvent.getParValue().setScale(2, BigDecimal.ROUND_HALF_UP);
            } else {
                ParValue = BigDecimal.ZERO;
                HDBNum = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_exit:
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
            case R.id.tv_confirm:
                // Confirm both reports and dismisses only when a callback is present; without one
                // the button does nothing, while rl_exit dismisses without reporting.
                if (mCouponCanPayCallBack != null) {
                    mCouponCanPayCallBack.CouponAmountMethod(HDBNum, ParValue);
                    dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public interface CouponCanPayCallBack {
        void CouponAmountMethod(String HDBNum, BigDecimal ParValue);
    }

    private void dismissDialog() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }
}
