/*
 * Pages through the current user's finance records and shows them in a pull-to-refresh list, with
 * an EmptyLayout for the loading, empty and no-network states. Lazy load, refresh, load-more, the
 * retry button and network changes all call RequestFinanceRecordData with the shared PageIndex.
 * onNext stores the response in mAllFinanceBean, and onComplete hands it to displayAllBalanceData,
 * which replaces rows on page 1 and appends them otherwise. initView must run before initEvent or
 * any request, because both use the views it finds.
 */
package com.zalrira.purchasing.fragment.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.adapter.finance.FinanceRecordAdapter;
import com.zalrira.purchasing.base.BaseLazyLoadFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.finance.FinanceRecordBean;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.finance.FinanceRecordRtf;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllFinanceFragment extends BaseLazyLoadFragment implements OnNetworkListener {
    /**
     * One-based page shared by every request path. Refresh and reconnect reset it to 1 and
     * load-more increments it, while displayAllBalanceData reads it to decide between replacing
     * and appending rows.
     */
    private int PageIndex = 1;

    public static AllFinanceFragment newInstance(){
        Bundle bundle = new Bundle();
        AllFinanceFragment fragment = new AllFinanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private FinanceRecordAdapter allFinanceAdapter;
    private FinanceRecordBean mAllFinanceBean;
    /**
     * Handed to the adapter when the adapter is built, then reassigned to each response's row
     * list; rows reach the adapter through add, not through this field.
     */
    private List<FinanceRecordBean.UserFinanceListBean> mAllRecordList = new ArrayList<>();
    /**
     * Caches the inflated view, so a later initView call returns the same views and adapter
     * instead of inflating again.
     */
    private View view = null;
    private SmartRefreshLayout srlAllFinanceList;
    private EmptyLayout elAllFinanceList;
    /**
     * The requests still running, disposed in onDestroy so no callback reaches a destroyed
     * fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onLazyLoad() {
        if (NetUtil.isConnected(MyApp.Companion.getInstance())){
            RequestFinanceRecordData(PageIndex);
        }else {
            elAllFinanceList.showNoNet();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
        // A CompositeDisposable that has been disposed also disposes any Disposable added to it
        // later, so a request started after this point gets no callbacks either.
        mDisposables.dispose();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_finance_record_layout, null);
            srlAllFinanceList = view.findViewById(R.id.srl_fragment_finance_record_list);
            elAllFinanceList = view.findViewById(R.id.el_fragment_finance_record_list);
            RecyclerView rvAllFinanceList = view.findViewById(R.id.rv_fragment_finance_record_list);
            allFinanceAdapter = new FinanceRecordAdapter(mAllRecordList);
            rvAllFinanceList.setLayoutManager(new LinearLayoutManager(getContext()));
            rvAllFinanceList.setAdapter(allFinanceAdapter);
        }

        return view;
    }

    @Override
    public void initEvent() {
        srlAllFinanceList.setOnRefreshListener(refreshLayout -> {
            PageIndex = 1;
            RequestFinanceRecordData(PageIndex);
            // The refresh animation ends after a fixed 1000 ms delay, whether or not the request
            // has answered by then.
            refreshLayout.finishRefresh(1000);
        });

        srlAllFinanceList.setOnLoadMoreListener(refreshLayout -> {
            // PageIndex is raised before the check and is not lowered in the else branch. With a
            // page count of 3 and PageIndex 3, it becomes 4, the else branch runs, and it stays 4
            // until a refresh or reconnect sets it back to 1.
            ++PageIndex;
            // A null bean means no successful response has been stored yet, and that case also
            // takes the else branch.
            if (mAllFinanceBean != null && PageIndex <= mAllFinanceBean.getPageCount()){
                //请求加载更多
                RequestFinanceRecordData(PageIndex);
                refreshLayout.finishLoadMore();
            }else {
                refreshLayout.finishLoadMore(false);
                refreshLayout.setNoMoreData(false);
                // The last call leaves the footer in its no-more-data state, which onNetState
                // clears with setNoMoreData(false) on reconnect.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        elAllFinanceList.setOnNoNetButtonClick(view -> {
            if (NetUtil.isConnected(MyApp.Companion.getInstance())){
                // Retries the current PageIndex, so after a failed load-more it asks for that
                // later page, not page 1.
                RequestFinanceRecordData(PageIndex);
            }else {
                showToast("网络断开连接");
            }
        });
    }

    private void RequestFinanceRecordData(int pageIndex) {
        elAllFinanceList.showLoading();
        String mUserCode = MyApp.m_User.getUserCode();
        if (mUserCode != null){
            // The second argument is the only one that differs from IncomeFragment's call. The
            // request runs on the io scheduler and its callbacks come back on the main thread,
            // where the views may be touched.
            BaseRetrofitProvider.getInstance().create(FinanceRecordRtf.class).financeRecordCall(mUserCode, 2, pageIndex, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<FinanceRecordBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseNetBean<FinanceRecordBean> financeRecordBeanBaseNetBean) {
                            // Only status 200 stores new data. Otherwise the earlier bean's rows
                            // are cleared and onComplete still renders that bean; on page 1 its
                            // now empty list makes displayAllBalanceData clear the adapter,
                            // disable both gestures and show the empty view.
                            if (financeRecordBeanBaseNetBean != null && financeRecordBeanBaseNetBean.getStatus() == 200){
                                mAllFinanceBean = financeRecordBeanBaseNetBean.Data;
                            }else {
                                if (mAllFinanceBean != null && mAllFinanceBean.getUserFinanceList() != null){
                                    mAllFinanceBean.getUserFinanceList().clear();
                                }
                                elAllFinanceList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // RxJava does not call onComplete after onError, so
                            // displayAllBalanceData is skipped and the rows already in the adapter
                            // stay there.
                            elAllFinanceList.showNoNet();
                        }

                        @Override
                        public void onComplete() {
                            displayAllBalanceData(mAllFinanceBean);
                        }
                    });
        }
    }

    private void displayAllBalanceData(FinanceRecordBean financeRecordBean) {
        if (financeRecordBean != null){
            mAllRecordList = financeRecordBean.getUserFinanceList();
            if (mAllRecordList != null && mAllRecordList.size() > 0){
                if (elAllFinanceList != null){
                    elAllFinanceList.showSuccess();
                }
                // Page 1 replaces the rows, and any later page is appended after them.
                if (PageIndex == 1){
                    if (allFinanceAdapter != null){
                        allFinanceAdapter.clear();
                    }
                }

                for (FinanceRecordBean.UserFinanceListBean userFinanceListBean : mAllRecordList){
                    if (allFinanceAdapter != null){
                        allFinanceAdapter.add(userFinanceListBean);
                        allFinanceAdapter.notifyDataSetChanged();
                    }
                }
                // Both branches enable load-more, so running out of pages is caught by the
                // page-count check in the load-more listener instead.
                if (financeRecordBean.getPageCount() > PageIndex){
                    srlAllFinanceList.setEnableLoadMore(true);
                }else {
                    srlAllFinanceList.setEnableLoadMore(true);
                }
                srlAllFinanceList.setEnableRefresh(true);

            }else {
                // An empty first page shows the empty view and disables both gestures, while an
                // empty later page keeps the rows already loaded.
                if (PageIndex == 1){
                    allFinanceAdapter.clear();
                    srlAllFinanceList.setEnableRefresh(false);
                    srlAllFinanceList.setEnableLoadMore(false);
                    elAllFinanceList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty_blance);
                }else {
                    elAllFinanceList.showSuccess();
                }
            }
        }else {
            // Reached when onNext has never stored a bean, for example a non-200 status or null
            // response before any success.
            elAllFinanceList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty_blance);
            allFinanceAdapter.clear();
            srlAllFinanceList.setEnableRefresh(false);
            srlAllFinanceList.setEnableLoadMore(false);
        }
    }

    @Override
    public void onNetState(boolean netWorkState, String netWorkStateName, int netWorkStateIcon) {
        if (netWorkState){
            // On reconnect the list is requested again from page 1, which replaces the rows, and
            // load-more may go on again from there.
            PageIndex = 1;
            srlAllFinanceList.setNoMoreData(false);
            RequestFinanceRecordData(PageIndex);
        }else {
            if (allFinanceAdapter != null){
                allFinanceAdapter.clear();
            }
            elAllFinanceList.showNoNet();
        }
    }
}
