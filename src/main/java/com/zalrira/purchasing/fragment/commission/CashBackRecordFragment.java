/*
 * Shows a paged list of the user's commission records from GetCommissions, fetched ten at a time
 * once the base fragment calls onLazyLoad. initView builds the list and adapter, and initEvent
 * wires pull-to-refresh and load-more. The first load, both listeners and a reconnect all call
 * GetUserCommissionInfo with a page number. onNext stores each response in mGetCommissionBean, and
 * onComplete passes it to displayCashBackCommission, which replaces the list for page 1 and
 * appends for later pages. PageIndex is the shared cursor: the listeners move it forward or reset
 * it, onError steps it back, and the renderer reads it to choose replace or append.
 */
package com.zalrira.purchasing.fragment.commission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.adapter.commission.CashBackRecordAdapter;
import com.zalrira.purchasing.base.BaseLazyLoadFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.commission.GetCommissionsBean;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.commission.CommissionWithdrawsRtf;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @ClassName CashBackRecordFragment
 * 返现记录
 */
public class CashBackRecordFragment extends BaseLazyLoadFragment implements OnNetworkListener {

    private SmartRefreshLayout srlFragmentInvite;
    private EmptyLayout elFragmentInvite;
    /**
     * Page cursor starting at 1; load-more raises it before asking, and refresh and reconnect
     * reset it to 1.
     */
    private int PageIndex = 1;
    /**
     * Holds the body of the last response. A failed response clears it, so onComplete renders
     * nothing and an earlier page is not shown again.
     */
    private GetCommissionsBean mGetCommissionBean;
    /**
     * Holds only the rows of the most recently drawn page.
     */
    private List<GetCommissionsBean.ListBean> cashBackList;
    private CashBackRecordAdapter cashBackRecordAdapter;
    /**
     * The requests still running, disposed in onDestroy so no callback reaches a destroyed
     * fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Builds the fragment with an empty argument Bundle; nothing in this class reads it.
     */
    public static CashBackRecordFragment newInstance() {
        Bundle args = new Bundle();
        CashBackRecordFragment fragment = new CashBackRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the app-wide network listener list so onNetState runs on connectivity changes;
        // onDestroy removes it, or the list would keep holding a destroyed fragment.
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
        // Cancels any request still running, so onNext and onComplete cannot touch views after
        // destruction.
        mDisposables.dispose();
    }

    @Override
    public void onLazyLoad() {
        // With no connection no request is sent and the no-network state shows; when onNetState
        // later reports a connection, reloadNetData fetches page 1.
        if (NetUtil.isConnected(getActivity())) {
            GetUserCommissionInfo(PageIndex);
        } else {
            elFragmentInvite.showNoNet();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // container.
        View view = inflater.inflate(R.layout.fragment_invite, null);
        srlFragmentInvite = view.findViewById(R.id.srl_fragment_invite);
        elFragmentInvite = view.findViewById(R.id.el_fragment_invite);
        RecyclerView rvFragmentInviteList = view.findViewById(R.id.rv_fragment_invite_list);
        rvFragmentInviteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On first creation cashBackList is still null, as it is assigned only in
        // displayCashBackCommission.
        cashBackRecordAdapter = new CashBackRecordAdapter(cashBackList);
        rvFragmentInviteList.setAdapter(cashBackRecordAdapter);
        return view;
    }

    @Override
    public void initEvent() {
        // Uses srlFragmentInvite from initView, so initView must run first. The counter rises
        // before the check, so it names the page being asked for: with a page count of 3, pulls
        // from page 1 fetch pages 2 and 3, and the third pull makes it 4, which ends as no more
        // data.
        srlFragmentInvite.setOnLoadMoreListener(refreshLayout -> {
            PageIndex += 1;
            // The page count comes from the previous response. With no stored response (none yet,
            // or a failed one), load-more always ends as no more data.
            if (mGetCommissionBean != null && PageIndex <= mGetCommissionBean.getPageCount()) {
                GetUserCommissionInfo(PageIndex);
                // Closes the footer at once; the new rows arrive later, when onComplete draws
                // them.
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore(false);//传入false表示加载失败
                refreshLayout.setNoMoreData(false); //恢复上拉状态
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        });
        //下拉刷新
        srlFragmentInvite.setOnRefreshListener(refreshLayout -> {
            // Restarting at page 1 makes displayCashBackCommission clear the adapter before adding
            // the new rows.
            PageIndex = 1;
            GetUserCommissionInfo(1);
            // The header closes 300 ms later whatever the request's outcome; it does not wait for
            // the response.
            refreshLayout.finishRefresh(300);
        });

    }

    /**
     * 获取返现记录
     */
    private void GetUserCommissionInfo(int pageIndex) {
        // Asks for the user code in MyApp.m_User, the given page and a page size of 10; the call
        // runs on an io thread and its callbacks on the main thread, where views may be touched.
        String userCode = MyApp.m_User.getUserCode();
        BaseRetrofitProvider.getInstance().create(CommissionWithdrawsRtf.class).GetCommissions(userCode, pageIndex, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<GetCommissionsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets onDestroy cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseNetBean<GetCommissionsBean> data) {
                        // Only a 200 status stores the body; any other status clears it. Rendering
                        // waits for onComplete.
                        if (data != null && data.Status == 200) {
                            // The stored body also feeds the load-more listener, which reads its
                            // page count.
                            mGetCommissionBean = data.Data;
                        } else {
                            mGetCommissionBean = null;
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava ends with onError instead of onComplete, so after a failure the
                        // list stays as it was. A failed later page steps the counter back, so the
                        // next load-more asks for it again.
                        if (PageIndex > 1) {
                            PageIndex -= 1;
                        }
                        showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onComplete() {
                        // Renders the body of this response; after a failed one nothing is
                        // rendered and the list stays as it was.
                        if (mGetCommissionBean != null) {
                            displayCashBackCommission(mGetCommissionBean);
                        }
                    }
                });
    }

    /**
     * 返现记录
     */
    private void displayCashBackCommission(GetCommissionsBean commissionBean) {
        if (commissionBean != null) {
            // The field now holds only this page's rows; rows reach the adapter one by one through
            // add.
            cashBackList = commissionBean.getList();
            if (cashBackList != null && cashBackList.size() > 0) {
                if (elFragmentInvite != null) {
                    elFragmentInvite.showSuccess();
                }
                if (cashBackRecordAdapter != null) {
                    // Page 1 replaces the list and later pages append: with 25 records, page 1
                    // shows 10, page 2 brings it to 20 and page 3 to 25.
                    if (PageIndex == 1) {
                        cashBackRecordAdapter.clear();
                    }
                    for (GetCommissionsBean.ListBean listBean : cashBackList) {
                        cashBackRecordAdapter.add(listBean);
                        cashBackRecordAdapter.notifyDataSetChanged();
                    }
                    if (cashBackList != null) {
                        //设置上拉刷新是否打开
                        if (mGetCommissionBean.getPageCount() > PageIndex) {
                            srlFragmentInvite.setEnableLoadMore(true);
                        } else {
                            srlFragmentInvite.setEnableLoadMore(true);
                        }
                        // Turns refresh back on, undoing the disable made when an earlier first
                        // page came back empty.
                        srlFragmentInvite.setEnableRefresh(true);
                    }
                }
            } else {
                // An empty first page means there are no records: the list is cleared, the empty
                // icon shown, and refresh and load-more turned off. An empty later page keeps the
                // rows already shown.
                if (PageIndex == 1) {
                    if (cashBackRecordAdapter != null) {
                        cashBackRecordAdapter.clear();
                    }
                    if (srlFragmentInvite != null) {
                        srlFragmentInvite.setEnableRefresh(false);
                        srlFragmentInvite.setEnableLoadMore(false);
                    }
                    elFragmentInvite.showEmptyIcon("无返现记录", R.mipmap.blank_jilu);
                } else {
                    if (elFragmentInvite != null) {
                        elFragmentInvite.showSuccess();
                    }
                }
            }
        } else {
            if (cashBackRecordAdapter != null) {
                cashBackRecordAdapter.clear();
            }
            if (srlFragmentInvite != null) {
                srlFragmentInvite.setEnableRefresh(false);
                srlFragmentInvite.setEnableLoadMore(false);
            }
            elFragmentInvite.showEmptyIcon("无返现记录", R.mipmap.blank_jilu);
        }
    }

    @Override
    public void onNetState(boolean isNet, String netName, int netWorkType) {
        // On reconnect the list is refetched from page 1; on loss the no-network state covers the
        // list.
        if (isNet) {
            reloadNetData();
        } else {
            elFragmentInvite.showNoNet();
        }
    }

    private void reloadNetData() {
        // Clears the adapter, then refetches from page 1, and load-more may go on again from
        // there.
        if (cashBackRecordAdapter != null && cashBackRecordAdapter.getItemCount() > 0) {
            // Emptying the list at once hides old rows while the new first page loads.
            cashBackRecordAdapter.clear();
            cashBackRecordAdapter.notifyDataSetChanged();
        }
        PageIndex = 1;
        // Undoes finishLoadMoreWithNoMoreData from the load-more listener, so the footer can
        // trigger loading again.
        srlFragmentInvite.setNoMoreData(false);
        GetUserCommissionInfo(PageIndex);
    }
}
