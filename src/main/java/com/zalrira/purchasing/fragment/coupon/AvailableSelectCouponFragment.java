/*
 * Lists coupons handed in by the caller so one can be picked at checkout, with no network request.
 * newInstance packs the preselected coupon number and the list into arguments, and onCreate
 * unpacks them. initListener builds the adapter, wires clicks and applies the preselection, and
 * initData shows the empty placeholder for a null or empty list. Selection is single-choice by
 * HDBNum. Each change posts a type-1 CouponEvent on the default EventBus with the checked flag,
 * par value and number, so a subscriber learns the choice.
 */
package com.zalrira.purchasing.fragment.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.coupon.CouponSelectAdapter;
import com.zalrira.purchasing.base.BaseFragment;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.eventbus.CouponEvent;
import com.zalrira.purchasing.view.EmptyLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName AvailableSelectCouponFragment
 * @Deacription 正常优惠卷  --结算 提交订单--页卡
 */
public class AvailableSelectCouponFragment extends BaseFragment {


    /**
     * HDBNum of the coupon already chosen; empty or null when there is none.
     */
    private String couponInfo;
    private LinearLayout liEmptyShow;
    private RecyclerView rvFragmentCouponList;
    private CouponSelectAdapter mACouponAdapter;
    /**
     * Replaced in onCreate by the list from the arguments, which is null if that argument is
     * missing.
     */
    private List<CouponsInfo> availableCouponList = new ArrayList<>();

    public static AvailableSelectCouponFragment newInstance(String couponNumber, List<CouponsInfo> list) {
        AvailableSelectCouponFragment fragment = new AvailableSelectCouponFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_coupon_select", couponNumber);
        // The list is cast to Serializable, so the caller must pass a serializable list such as
        // ArrayList, or a ClassCastException is thrown here.
        args.putSerializable("bundle_key_coupon_list", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            couponInfo = getArguments().getString("bundle_key_coupon_select");
            // Unchecked cast that returns whatever newInstance stored under this key.
            availableCouponList = (List<CouponsInfo>) getArguments().getSerializable("bundle_key_coupon_list");
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_available_coupon_select;
    }

    @Override
    public void initView(View view) {
        EmptyLayout elFragmentCouponList = view.findViewById(R.id.el_fragment_coupon_list);
        rvFragmentCouponList = view.findViewById(R.id.rv_fragment_coupon_list);
        liEmptyShow = view.findViewById(R.id.li_empty_show);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void initListener(Context context) {
        rvFragmentCouponList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mACouponAdapter = new CouponSelectAdapter(availableCouponList);
        // A click unchecks every row with a different HDBNum, then toggles the clicked one. For
        // example, with A checked, clicking B unchecks A, checks B and posts B's par value and
        // number. Clicking B again unchecks it and posts false, zero and an empty number.
        mACouponAdapter.setOnItemClickListener((view, position) -> {
            CouponsInfo couponsInfo = mACouponAdapter.getItem(position);
            for (CouponsInfo bean : mACouponAdapter.getList()) {
                // Rows whose HDBNum equals the clicked one keep their check state here.
                if (!bean.getHDBNum().equals(couponsInfo.getHDBNum())) {
                    bean.setCheck(false);
                }
            }
            if (couponsInfo.isCheck()) {
                couponsInfo.setCheck(false);
                EventBus.getDefault().post(new CouponEvent(1, false, BigDecimal.ZERO, ""));
            } else {
                couponsInfo.setCheck(true);
                EventBus.getDefault().post(new CouponEvent(1, true, couponsInfo.getParValue(), couponsInfo.getHDBNum()));
            }
            mACouponAdapter.notifyDataSetChanged();
        });

        rvFragmentCouponList.setAdapter(mACouponAdapter);


        // A preselected number checks that coupon and posts its event. With none, every row is
        // unchecked and no event is posted.
        if (!TextUtils.isEmpty(couponInfo)) {
            CheckedCouponShow(couponInfo);
        } else {
            if (mACouponAdapter != null && mACouponAdapter.getList() != null) {
                for (CouponsInfo bean : mACouponAdapter.getList()) {
                    bean.setCheck(false);
                }
                mACouponAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initData(Context context) {
        liEmptyShow.setVisibility(View.GONE);
        if (availableCouponList == null || availableCouponList.size() == 0) {
            liEmptyShow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing until initListener has built the adapter.
     */
    private void CheckedCouponShow(String CouponSelect) {

        if (mACouponAdapter != null) {

            for (CouponsInfo bean : mACouponAdapter.getList()) {
                // Only the coupon with exactly this HDBNum is checked and posts an event, so the
                // dialog keeps it as the choice.
                if (bean.getHDBNum().equals(CouponSelect)) {
                    bean.setCheck(true);
                    EventBus.getDefault().post(new CouponEvent(1, true, bean.getParValue(), bean.getHDBNum()));
                } else {
                    bean.setCheck(false);
                }
            }
            mACouponAdapter.notifyDataSetChanged();
        }
    }
}
