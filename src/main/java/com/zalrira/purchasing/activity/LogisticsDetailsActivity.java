/*
 * Shows the tracking route of one package. The package code arrives in the launch bundle, and
 * initData requests that package's routes over the network when a connection exists. The request
 * runs on an IO thread and its callbacks run on the main thread. The response is held in
 * mPackageRouteBean until onComplete passes it to showData, which flattens it into route entries
 * for the RecyclerView. A loading dialog stays up while the request is in flight.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.parcel.PackageRouteAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.PackageRouteBean;
import com.zalrira.purchasing.bean.parcel.RoutesBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDetailsActivity extends BaseActivity {
    private TitleBarView mTitleBarView;
    private TextView tvLogisticsOrderNo;
    private TextView tvLogisticsState;
    private EmptyLayout elRouteList;
    /**
     * Package code read in initParams. It stays null when no bundle was passed, and initData then
     * makes no request.
     */
    private String PackageCode;
    /**
     * Response body stored by onNext on status 200 and read by showData from onComplete.
     */
    private PackageRouteBean mPackageRouteBean;
    private PackageRouteAdapter mRouteAdapter;
    /**
     * Loading dialog created for each request in RouteInfo and checked again in onDestroy.
     */
    private Dialog mProDialog;


    @Override
    public void widgetClick(View v) {
        // Only the title bar's back view is handled; other clicks do nothing.
        if (v.equals(mTitleBarView.getBack())) {
            onBackPressed();
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        if (bundle != null) {
            PackageCode = bundle.getString("bundle_key_all_package_route");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_logistics_details;
    }

    @Override
    public void initView(View view) {
        mTitleBarView = findViewById(R.id.tb_title);
        tvLogisticsOrderNo = findViewById(R.id.tv_logistics_order);
        tvLogisticsState = findViewById(R.id.tv_logistics_state);
        SmartRefreshLayout srlRoute = findViewById(R.id.srl_route);
        elRouteList = findViewById(R.id.el_route_list);
        RecyclerView rvRouteList = findViewById(R.id.rv_route_list);
        mTitleBarView.setTitleText("物流详情");
        mRouteAdapter = new PackageRouteAdapter(new ArrayList<>());
        rvRouteList.setLayoutManager(new LinearLayoutManager(this));
        rvRouteList.setAdapter(mRouteAdapter);
        // Refresh and load more are both off, so the list is filled only by the single request
        // from initData.
        srlRoute.setEnableRefresh(false);
        srlRoute.setEnableLoadMore(false);
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // The request is skipped when offline or when no package code was passed, and the list
        // then stays as set up in initView with no message to the user.
        if (NetUtil.isConnected(this) && !TextUtils.isEmpty(PackageCode)) {
            RouteInfo();
        }
    }

    private void RouteInfo() {
        mProDialog = ShowLoadingDialog.getInstance().loadingDialog(this, "加载中...", 2);
        boolean showing = false;
        if (mProDialog != null) {
            showing = mProDialog.isShowing();
        }
        // A dialog that is already showing is dismissed before show is called again.
        if (showing) {
            mProDialog.dismiss();
        }
        if (mProDialog != null) {
            mProDialog.show();
        }
        // subscribeOn and observeOn keep the network call off the main thread while letting the
        // callbacks update views.
        BaseRetrofitProvider.getInstance().create(PackageRtf.class)
                .RouteInfo(PackageCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<PackageRouteBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull BaseNetBean<PackageRouteBean> netBean) {
                        if (netBean != null) {
                            int status = netBean.getStatus();
                            // Only status 200 stores the data. Any other status shows the server
                            // message and leaves mPackageRouteBean as it was, so on a first
                            // request showData receives null and shows the empty view.
                            if (status == 200) {
                                mPackageRouteBean = netBean.Data;
                            } else {
                                showToast(netBean.getMsg());
                            }
                            // The loading dialog is closed here or in onError. onDestroy also
                            // dismisses it if it is still showing when the activity ends.
                            mProDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // RxJava calls either onError or onComplete, not both, so a failed request
                        // never reaches showData.
                        showToast(getString(R.string.network_error));
                        mProDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so it sees the value stored there.
                        showData(mPackageRouteBean);
                    }

                });
    }


    private void showData(PackageRouteBean packageRouteBean) {
        // Only the parameter is tested for null, but the fields are read from mPackageRouteBean,
        // which is the same object when called from onComplete.
        if (packageRouteBean != null) {
            tvLogisticsOrderNo.setText(mPackageRouteBean.getPackageCode());
            tvLogisticsState.setText(mPackageRouteBean.getRotueDescLast());
            List<PackageRouteBean.RouteMsgsBean> routeMsgs = mPackageRouteBean.getRouteMsgs();
            if (routeMsgs != null && routeMsgs.size() > 0) {
                // Collects entries from every route message in order and keeps growing across
                // passes of the outer loop.
                List<RoutesBean> mRoutesBeanList = new ArrayList<>();
                for (int i = 0; i < routeMsgs.size(); i++) {
                    List<RoutesBean> routes = routeMsgs.get(i).getRoutes();
                    if (routes != null && routes.size() > 0) {
                        // The adapter is cleared and refilled with the whole accumulated list for
                        // each message that has routes, so after the loop it holds the entries of
                        // all such messages. For example, messages with 2 and 3 routes leave 2
                        // entries after the first pass and 5 after the second.
                        mRouteAdapter.clear();
                        // A lone route gets neither top nor bottom and is enabled.
                        if (routes.size() == 1) {
                            RoutesBean route = new RoutesBean();
                                route.setRouteDate(routes.get(0).getRouteDate());
                                route.setRouteDesc(routes.get(0).getRouteDesc());
                                route.setTop(false);
                                route.setEnabled(true);
                                route.setBottom(false);
                            mRoutesBeanList.add(route);
                        } else {
                            for (int k = 0; k < routes.size(); k++) {
                                RoutesBean route = new RoutesBean();
                                route.setRouteDate(routes.get(k).getRouteDate());
                                route.setRouteDesc(routes.get(k).getRouteDesc());
                                // Flags depend on position within one message's list. With 3
                                // routes, top, enabled and bottom come out as false, true, true
                                // for the first entry; true, false, true for the middle one; and
                                // true, false, false for the last.
                                if (k == 0) {//是第一条
                                    route.setTop(false);
                                    route.setEnabled(true);
                                    route.setBottom(true);
                                } else if (k == routes.size() - 1) {//是最后一条
                                    route.setTop(true);
                                    route.setEnabled(false);
                                    route.setBottom(false);
                                } else {
                                    route.setTop(true);
                                    route.setEnabled(false);
                                    route.setBottom(true);
                                }
                                mRoutesBeanList.add(route);
                            }
                        }
                        // New RoutesBean copies are added rather than the response objects, so the
                        // flags never touch the response data.
                        for (RoutesBean routeBean : mRoutesBeanList) {
                            mRouteAdapter.add(routeBean);
                        }
                        mRouteAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // The empty view appears only when there are no route messages or no data at all.
                elRouteList.showEmpty();
            }
        } else {
            elRouteList.showEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the screen ends, for example when it is left before
        // the response arrives.
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
    }
}
