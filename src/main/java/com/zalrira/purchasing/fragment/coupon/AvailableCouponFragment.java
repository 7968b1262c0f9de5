/*
 * Shows the current user's usable coupons (query type 1) as a paged vertical list inside a
 * pull-to-refresh layout, with an empty/no-network layout over it. The first fetch starts in
 * onLazyLoad when the device is connected; otherwise the no-network view is shown. Refresh,
 * load-more, retry and reconnect all call GetMyCouponsInfo, which sends the shared PageIndex,
 * keeps the response in mCouponBean in onNext and renders it in onComplete through
 * displayAvailableCoupon. Page 1 replaces the adapter rows and later pages append. The fragment is
 * in the app's network listener list from onCreate to onDestroy, so onNetState refetches or clears
 * as connectivity changes.
 */
package com.zalrira.purchasing.fragment.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.adapter.coupon.CouponAdapter;
import com.zalrira.purchasing.base.BaseLazyLoadFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.finance.CouponBean;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.finance.CouponRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AvailableCouponFragment
 * @Deacription 正常优惠卷 --页卡
 */
public class AvailableCouponFragment extends BaseLazyLoadFragment implements OnNetworkListener {

    /**
     * Kept after the first inflate, so a later initView call returns the same view with its
     * adapter and rows.
     */
    private View view;
    /**
     * 1-based page number shared by refresh, load-more, retry, reconnect and the response
     * handlers; every request sends its current value.
     */
    private int PageIndex = 1;
    private static final int pageSize = 10;
    /**
     * Last response accepted with status 200. It is null before the first one and after a rejected
     * one, and load-more reads getPageCount from it.
     */
    private CouponBean mCouponBean;
    private EmptyLayout elFragmentCouponList;
    private CouponAdapter mAvailableAdapter;
    private SmartRefreshLayout srlFragmentCouponList;
    /**
     * Passed to the adapter when it is built; displayAvailableCoupon later points this field at
     * each response's page list.
     */
    private List<CouponsInfo> mCouponsInfoList = new ArrayList<>();
    /**
     * The requests still running, disposed in onDestroy so no callback reaches a destroyed
     * fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The context argument is not used and the arguments bundle is empty.
     */
    public static AvailableCouponFragment newInstance(Context context) {
        AvailableCouponFragment tabFragment = new AvailableCouponFragment();
        Bundle bundle = new Bundle();
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    @Override
    public void onLazyLoad() {
        if (NetUtil.isConnected(MyApp.Companion.getInstance())) {
            GetMyCouponsInfo();
        } else {
            elFragmentCouponList.showNoNet();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy keeps this fragment in the app-wide listener
        // list only while it exists.
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
        mDisposables.dispose();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup mainGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_available_coupon, null);
            srlFragmentCouponList = view.findViewById(R.id.srl_fragment_coupon_list);
            elFragmentCouponList = view.findViewById(R.id.el_fragment_coupon_list);
            RecyclerView rvRecyclerView = view.findViewById(R.id.rv_fragment_coupon_list);
            mAvailableAdapter = new CouponAdapter(mCouponsInfoList, 0);//0 可用优惠卷
            rvRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvRecyclerView.setAdapter(mAvailableAdapter);
        }
        return view;
    }

    @Override
    public void initEvent() {

        // Refresh resets to page 1, so displayAvailableCoupon clears the adapter before adding
        // rows; the spinner closes after 200 ms without waiting for the response.
        srlFragmentCouponList.setOnRefreshListener(refreshLayout -> {
            PageIndex = 1;
            GetMyCouponsInfo();
            srlFragmentCouponList.finishRefresh(200);
        });
        srlFragmentCouponList.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before the check. With getPageCount() 3 and PageIndex 3, the
            // next pull makes it 4 and ends with the no-more-data footer. Before the first
            // successful response, or after a failed one, mCouponBean is null, so the footer is
            // shown at once.
            PageIndex++;
            if (mCouponBean != null && PageIndex <= mCouponBean.getPageCount()) {
                GetMyCouponsInfo();
                // The footer is closed right after the request starts, before the next page
                // arrives.
                refreshLayout.finishLoadMore();
            } else {
                // These three calls close the footer as failed, then switch it to the no-more-data
                // state.
                refreshLayout.finishLoadMore(false);
                refreshLayout.setNoMoreData(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        // Retry from the no-network view asks again for the current PageIndex.
        elFragmentCouponList.setOnNoNetButtonClick(view -> {
            if (NetUtil.isConnected(MyApp.Companion.getInstance())) {
                GetMyCouponsInfo();
            } else {
                showToast("网络断开连接");
            }
        });
    }

    /**
     * Requests type 1 for PageIndex with 10 per page, and sends nothing when the user code is
     * null. Results arrive on the main thread. onNext records the response and onComplete renders
     * it, so a page reaches the list only when the stream completes after a status-200 response.
     */
    private void GetMyCouponsInfo() {

        String userCode = MyApp.m_User.getUserCode();
        if (userCode == null) {
            return;
        }
        BaseRetrofitProvider.getInstance().create(CouponRtf.class)
                .GetMyCouponsInfo(userCode, 1, PageIndex, pageSize)
                .subscribeOn(Schedulers.io())//切换线程
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<CouponBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription joins mDisposables so onDestroy can cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseNetBean<CouponBean> netBean) {

                        // Only status 200 stores the page. Other statuses clear mCouponBean, so
                        // onComplete shows nothing.
                        if (netBean != null && netBean.getStatus() == 200) {
                            mCouponBean = netBean.Data;
                        } else {
                            mCouponBean = null;
                            if (netBean != null) {
                                showToast(netBean.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not run after onError, so only the empty icon is shown.
                        // A failed later page steps PageIndex back, so the next pull asks for it
                        // again.
                        if (PageIndex > 1) {
                            PageIndex--;
                        }
                        elFragmentCouponList.showEmptyIcon("暂无优惠劵", R.mipmap.icon_coupon);
                    }

                    @Override
                    public void onComplete() {

                        if (mCouponBean != null) {
                            displayAvailableCoupon(mCouponBean);
                        }
                    }
                });

    }

    /**
     * With rows, page 1 clears the adapter and later pages append, so PageIndex 2 with 10 coupons
     * adds 10 rows after page 1. An empty page 1 clears the list, turns off both gestures and
     * shows the empty icon, while an empty later page keeps the rows already shown.
     */
    private void displayAvailableCoupon(CouponBean couponBean) {

        if (couponBean != null) {
            mCouponsInfoList = couponBean.getCouponList();
            if (mCouponsInfoList != null && mCouponsInfoList.size() > 0) {
                elFragmentCouponList.showSuccess();
                // Pull-to-refresh sets PageIndex to 1, so old rows are dropped here; page 3
                // instead appends after pages 1 and 2.
                if (PageIndex == 1) {
                    mAvailableAdapter.clear();
                }
                for (CouponsInfo info : mCouponsInfoList) {
                    mAvailableAdapter.add(info);
                }
                mAvailableAdapter.notifyDataSetChanged();
                if (mCouponBean.getPageCount() > PageIndex) {
                    srlFragmentCouponList.setEnableLoadMore(true);
                } else {
                    srlFragmentCouponList.setEnableLoadMore(true);
                }
            } else {
                if (PageIndex == 1) {
                    if (mAvailableAdapter != null) {
                        mAvailableAdapter.clear();
                    }
                    // Refresh is not enabled again anywhere in this class. Load-more is turned
                    // back on by a later non-empty page.
                    srlFragmentCouponList.setEnableRefresh(false);//刷新
                    srlFragmentCouponList.setEnableLoadMore(false);//是否启用上拉加载功能
                    elFragmentCouponList.showEmptyIcon("无优惠劵", R.mipmap.icon_coupon);
                } else {
                    if (elFragmentCouponList != null) {
                        elFragmentCouponList.showSuccess();
                    }
                }
            }
        } else {
            // A null page is treated like an empty first page.
            if (mAvailableAdapter != null) {
                mAvailableAdapter.clear();
            }
            if (srlFragmentCouponList != null) {
                srlFragmentCouponList.setEnableRefresh(false);//刷新
                srlFragmentCouponList.setEnableLoadMore(false);//是否启用上拉加载功能
            }
            elFragmentCouponList.showEmptyIcon("无优惠劵", R.mipmap.icon_coupon);
        }

    }

    @Override
    public void onNetState(boolean isNetConnect, String netWorkName, int type) {
        // On reconnect the list is fetched again from page 1, only for a logged-in user.
        if (isNetConnect) {
            if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
                PageIndex = 1;
                srlFragmentCouponList.setNoMoreData(false);
                GetMyCouponsInfo();
            }
        } else {
            // Disconnect clears the rows but keeps PageIndex; a reconnect for a logged-in user
            // resets it to 1.
            mAvailableAdapter.clear();
            elFragmentCouponList.showNoNet();
        }
    }

}
