/*
 * Shows a list of coupons handed in at creation in a vertical RecyclerView, or an empty-state view
 * when that list is null or empty. newInstance stores the list in the arguments bundle and
 * onCreate reads it back into couponBeanList. initView looks up the views, and initData then
 * chooses between the list and the empty view, so initData needs initView to have run first.
 */
package com.zalrira.purchasing.fragment.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.coupon.CouponSelectAdapter;
import com.zalrira.purchasing.base.BaseFragment;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.view.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FailureSelectCouponFragment extends BaseFragment {

    private LinearLayout liEmptyShow;

    public static FailureSelectCouponFragment newInstance(List<CouponsInfo> list){
        FailureSelectCouponFragment fragment = new FailureSelectCouponFragment();

        Bundle bundle = new Bundle();
        bundle.putString("tag","");
        // The cast needs the list to be Serializable at runtime, for example an ArrayList, or a
        // ClassCastException is thrown here; a null list passes the cast and is stored as null.
        bundle.putSerializable("bundle_key_coupon_list", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView rvFragmentCouponList;

    private List<CouponsInfo> couponBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or null entry makes couponBeanList null, which initData treats the same as
            // an empty list.
            couponBeanList = (List<CouponsInfo>) bundle.getSerializable("bundle_key_coupon_list");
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
    public void initData(Context context) {
        // The empty view starts hidden and is shown again only in the else branch below, where the
        // RecyclerView gets no layout manager or adapter.
        liEmptyShow.setVisibility(View.GONE);
        if (couponBeanList != null && couponBeanList.size() != 0) {
            rvFragmentCouponList.setLayoutManager(new LinearLayoutManager(getActivity()));
            CouponSelectAdapter couponAdapter = new CouponSelectAdapter( couponBeanList);
            rvFragmentCouponList.setAdapter(couponAdapter);
        }else{
            liEmptyShow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void widgetClick(View view) {

    }
}
