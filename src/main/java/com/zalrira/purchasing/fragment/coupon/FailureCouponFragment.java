/*
 * Shows the current user's expired coupons (query type 2) in the same paged, pull-to-refresh list,
 * with an empty/no-network layout over it. Each fetch goes through GetMyCouponsInfo, which keeps a
 * status-200 response in mCouponBean and renders it on completion through
 * displayFailureCouponList. Page 1 replaces rows and later pages append. initView inflates fresh
 * views and a fresh adapter on every call, and a request is sent only for a logged-in user with a
 * user code. On reconnect, reloadNetData clears the rows and starts again from page 1.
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
 * @ClassName FailureCouponFragment
 * @Deacription 过期优惠卷-页卡
 */
public class FailureCouponFragment extends BaseLazyLoadFragment implements OnNetworkListener {

    /**
     * 1-based page counter. Refresh and reloadNetData set it to 1, load-more advances it, and
     * onError steps it back after a failed later page.
     */
    private int PageIndex = 1;
    private static final int pageSize = 10;
    private EmptyLayout elFragmentCouponList;
    private CouponAdapter mFailureAdapter;
    private List<CouponsInfo> mFailureCouponList = new ArrayList<>();
    private SmartRefreshLayout srlFragmentCouponList;
    /**
     * Last status-200 response, null otherwise; load-more reads getPageCount from it.
     */
    private CouponBean mCouponBean;
    /**
     * The requests still running, disposed in onDestroy so no callback reaches a destroyed
     * fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    /**
     * The context argument is unused, and this class never reads the "tag" argument.
     */
    public static FailureCouponFragment newInstance(Context context) {
        FailureCouponFragment tabFragment = new FailureCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", "DisableCouponFragment");
        tabFragment.setArguments(bundle);
        return tabFragment;
    }


    @Override
    public void onLazyLoad() {
        // The first fetch uses the current PageIndex, which is 1 on a new instance.
        if (NetUtil.isConnected(MyApp.Companion.getInstance())) {
            GetMyCouponsInfo(PageIndex);
        } else {
            elFragmentCouponList.showNoNet();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onNetState reaches this fragment only while
        // it exists.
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
        // Each call inflates a new view and builds a new adapter around mFailureCouponList.
        View view = inflater.inflate(R.layout.fragment_available_coupon, null);
        srlFragmentCouponList = view.findViewById(R.id.srl_fragment_coupon_list);
        elFragmentCouponList = view.findViewById(R.id.el_fragment_coupon_list);
        RecyclerView rvRecyclerView = view.findViewById(R.id.rv_fragment_coupon_list);
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFailureAdapter = new CouponAdapter(mFailureCouponList, 1);//0 可用优惠卷  1过期优惠卷
        rvRecyclerView.setAdapter(mFailureAdapter);
        return view;
    }

    @Override
    public void initEvent() {

        // Refresh asks for page 1 and resets PageIndex, so displayFailureCouponList clears the old
        // rows; the spinner closes after 300 ms.
        srlFragmentCouponList.setOnRefreshListener(refreshLayout -> {
            PageIndex = 1;
            GetMyCouponsInfo(1);
            refreshLayout.finishRefresh(300);
        });
        srlFragmentCouponList.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before the check. With getPageCount() 2 and PageIndex 2, the
            // next pull makes it 3 and ends with the no-more-data footer. It ends the same way
            // while mCouponBean is null, before the first successful response or after a failed
            // one.
            PageIndex++;
            if (mCouponBean != null && PageIndex <= mCouponBean.getPageCount()) {
                GetMyCouponsInfo(PageIndex);
                // The footer closes as soon as the request starts.
                refreshLayout.finishLoadMore();
            } else {
                // Closes the footer as failed, then switches it to the no-more-data state.
                refreshLayout.finishLoadMore(false);

                refreshLayout.setNoMoreData(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        // Retry asks for the page PageIndex points at, which onError has already stepped back
        // after a failed later page.
        elFragmentCouponList.setOnNoNetButtonClick(view -> {
            if (NetUtil.isConnected(MyApp.Companion.getInstance())) {
                GetMyCouponsInfo(PageIndex);
            } else {
                showToast("网络断开连接");
            }
        });
    }

    /**
     * Sends the page passed in, but the response handlers read the field PageIndex. Every caller
     * therefore passes a value equal to PageIndex. It returns without a request when the user code
     * is null or the user is not logged in.
     */
    private void GetMyCouponsInfo(int pageIndex) {

        String userCode = MyApp.m_User.getUserCode();
        if (userCode == null) {
            return;
        }
        if (!AccountUtil.getIsLogin()) {
            return;
        }
        BaseRetrofitProvider.getInstance().create(CouponRtf.class)
                .GetMyCouponsInfo(userCode, 2, pageIndex, pageSize)//获取 已过期优惠卷
                .subscribeOn(Schedulers.io())//切换线程
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<CouponBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy can cancel the request.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseNetBean<CouponBean> netBean) {

                        // Only status 200 stores the page. Otherwise mCouponBean is cleared and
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
                            displayFailureCouponList(mCouponBean);
                        }
                    }
                });
    }

    /**
     * Page 1 with rows clears the adapter first, and a later page appends, so PageIndex 3 adds its
     * rows after pages 1 and 2. An empty page 1 turns off both gestures and shows the empty icon,
     * while an empty later page keeps the rows shown.
     */
    private void displayFailureCouponList(CouponBean couponBean) {

        if (couponBean != null) {
            mFailureCouponList = couponBean.getCouponList();
            if (mFailureCouponList != null && mFailureCouponList.size() > 0) {
                if (elFragmentCouponList != null) {
                    elFragmentCouponList.showSuccess();
                }

                if (mFailureAdapter != null) {
                    if (PageIndex == 1) {
                        mFailureAdapter.clear();
                    }
                    for (CouponsInfo info : mFailureCouponList) {
                        mFailureAdapter.add(info);
                        // The adapter is notified after each added row, so a page of 10 rows
                        // triggers 10 notifications.
                        mFailureAdapter.notifyDataSetChanged();
                    }
                    if (mFailureCouponList != null) {
                        if (mCouponBean.getPageCount() > PageIndex) {
                            srlFragmentCouponList.setEnableLoadMore(true);
                        } else {
                            srlFragmentCouponList.setEnableLoadMore(true);
                        }
                        // Any non-empty page turns refresh back on, undoing the switch-off from an
                        // earlier empty first page.
                        srlFragmentCouponList.setEnableRefresh(true);//刷新
                    }

                }
            } else {
                if (PageIndex == 1) {
                    if (mFailureAdapter != null) {
                        mFailureAdapter.clear();
                    }
                    if (srlFragmentCouponList != null) {
                        srlFragmentCouponList.setEnableRefresh(false);//刷新
                        srlFragmentCouponList.setEnableLoadMore(false);//是否启用上拉加载功能
                    }
                    elFragmentCouponList.showEmptyIcon("暂无优惠劵", R.mipmap.icon_coupon);
                } else {
                    if (elFragmentCouponList != null) {
                        elFragmentCouponList.showSuccess();
                    }
                }
            }
        } else {
            // A null page is handled like an empty first page.
            if (mFailureAdapter != null) {
                mFailureAdapter.clear();
            }
            if (srlFragmentCouponList != null) {
                srlFragmentCouponList.setEnableRefresh(false);//刷新
                srlFragmentCouponList.setEnableLoadMore(false);//是否启用上拉加载功能
            }
            elFragmentCouponList.showEmptyIcon("暂无优惠劵", R.mipmap.icon_coupon);
        }
    }

    private void reloadNetData() {
        // Shown items are cleared before requesting page 1 again, and load-more may go on again
        // from there.
        if (mFailureAdapter != null && mFailureAdapter.getItemCount() > 0) {
            mFailureAdapter.clear();
            mFailureAdapter.notifyDataSetChanged();
        }
        PageIndex = 1;
        // Clearing the no-more-data state lets load-more run again after an earlier pull reached
        // the last page.
        srlFragmentCouponList.setNoMoreData(false);
        GetMyCouponsInfo(PageIndex);
    }

    @Override
    public void onNetState(boolean isNetConnect, String netWorkName, int type) {
        if (isNetConnect) {
            reloadNetData();
        } else {
            // Disconnect clears the rows but keeps PageIndex; reloadNetData resets it to 1 on
            // reconnect.
            mFailureAdapter.clear();
            elFragmentCouponList.showNoNet();
        }

    }

}
