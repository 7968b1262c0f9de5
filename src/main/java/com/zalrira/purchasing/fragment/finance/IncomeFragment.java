/*
 * Pages through the current user's income records into a pull-to-refresh list, with an EmptyLayout
 * for the loading, empty and no-network states. Lazy load, refresh, load-more, the retry button
 * and network changes all request the shared PageIndex through RequestFinanceRecordData. onNext
 * keeps the response in mIncomeRecordBean and onComplete renders it with displayIncomeData, which
 * replaces rows on page 1 and appends them on later pages. The fragment is a network listener from
 * onCreate until onDestroy, which also cancels pending requests.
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

import java.util.List;

public class IncomeFragment  extends BaseLazyLoadFragment implements OnNetworkListener {
    /**
     * One-based page read by every request and by displayIncomeData. It is reset to 1 on refresh
     * and reconnect and raised by load-more.
     */
    private int PageIndex = 1;
    public static IncomeFragment newInstance(){

        Bundle bundle = new Bundle();
        IncomeFragment fragment = new IncomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private FinanceRecordBean mIncomeRecordBean;
    private FinanceRecordAdapter mIncomeAdapter;
    /**
     * Starts null, so the first adapter is given null; displayIncomeData later reassigns this
     * field to each response's row list.
     */
    private List<FinanceRecordBean.UserFinanceListBean> mInComeList;
    private SmartRefreshLayout srlInComeList;
    private EmptyLayout elInComeList;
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
            elInComeList.showNoNet();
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
        // Later additions to a disposed CompositeDisposable are disposed at once, so no request
        // callback runs after this.
        mDisposables.dispose();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Each call inflates fresh views and builds a new adapter from mInComeList as it stands at
        // that moment; nothing is cached between calls.
        View view = inflater.inflate(R.layout.fragment_finance_record_layout, null);
        srlInComeList = view.findViewById(R.id.srl_fragment_finance_record_list);
        elInComeList = view.findViewById(R.id.el_fragment_finance_record_list);
        RecyclerView rvInComeList = view.findViewById(R.id.rv_fragment_finance_record_list);
        mIncomeAdapter = new FinanceRecordAdapter(mInComeList);
        rvInComeList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInComeList.setAdapter(mIncomeAdapter);
        return view;
    }

    @Override
    public void initEvent() {
        srlInComeList.setOnRefreshListener(refreshLayout -> {
            PageIndex = 1;
            RequestFinanceRecordData(PageIndex);
            // The refresh animation ends after a fixed 100 ms delay, independent of when the
            // request answers.
            refreshLayout.finishRefresh(100);
        });

        srlInComeList.setOnLoadMoreListener(refreshLayout -> {
            // The increment happens before the check and is kept in the else branch. With a page
            // count of 2 and PageIndex 2, it becomes 3 and stays 3 until a refresh or reconnect
            // resets it.
            ++PageIndex;
            // A null bean means no successful response has been stored yet, and that case also
            // ends load-more here.
            if (mIncomeRecordBean != null && PageIndex <= mIncomeRecordBean.getPageCount()){
                //请求加载更多
                RequestFinanceRecordData(PageIndex);
                refreshLayout.finishLoadMore();
            }else {
                refreshLayout.finishLoadMore(false);
                refreshLayout.setNoMoreData(false);
                // Leaves the footer showing no more data; onNetState calls setNoMoreData(false) on
                // reconnect to allow load-more again.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        elInComeList.setOnNoNetButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isConnected(MyApp.Companion.getInstance())){
                    // Retries the current PageIndex, which after a failed load-more is that later
                    // page.
                    RequestFinanceRecordData(PageIndex);
                }else {
                    showToast("网络断开连接");
                }
            }
        });
    }

    private void RequestFinanceRecordData(int pageIndex) {
        elInComeList.showLoading();
        String mUserCode = MyApp.m_User.getUserCode();
        if (mUserCode != null){
            // Matches AllFinanceFragment's call except for the second argument. The work runs on
            // the io scheduler, and callbacks arrive on the main thread so the views can be
            // updated.
            BaseRetrofitProvider.getInstance().create(FinanceRecordRtf.class).financeRecordCall(mUserCode, 0, pageIndex, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<FinanceRecordBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onDestroy can cancel this request.
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseNetBean<FinanceRecordBean> financeRecordBeanBaseNetBean) {
                            // Any status other than 200 empties the previously stored bean's rows,
                            // and onComplete then renders that emptied bean. On page 1, this
                            // clears the adapter, disables both gestures and swaps the empty icon
                            // for icon_empty_blance.
                            if (financeRecordBeanBaseNetBean != null && financeRecordBeanBaseNetBean.getStatus() == 200){
                                mIncomeRecordBean = financeRecordBeanBaseNetBean.Data;
                            }else {
                                if (mIncomeRecordBean != null && mIncomeRecordBean.getUserFinanceList() != null){
                                    mIncomeRecordBean.getUserFinanceList().clear();
                                }
                                elInComeList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // After onError, RxJava skips onComplete, so displayIncomeData does
                            // not run and the adapter keeps its rows.
                            elInComeList.showNoNet();
                        }

                        @Override
                        public void onComplete() {
                            displayIncomeData(mIncomeRecordBean);
                        }
                    });
        }
    }

    private void displayIncomeData(FinanceRecordBean financeRecordBean) {
        if (financeRecordBean != null){
            mInComeList = financeRecordBean.getUserFinanceList();
            if (mInComeList != null && mInComeList.size() > 0){
                if (elInComeList != null){
                    elInComeList.showSuccess();
                }
                // Page 1 starts from an empty adapter, while later pages add to it.
                if (PageIndex == 1){
                    if (mIncomeAdapter != null){
                        mIncomeAdapter.clear();
                    }
                }

                for (FinanceRecordBean.UserFinanceListBean userFinanceListBean : mInComeList){
                    if (mIncomeAdapter != null){
                        mIncomeAdapter.add(userFinanceListBean);
                        mIncomeAdapter.notifyDataSetChanged();
                    }
                }

                // Load-more is enabled either way, so the end of the pages is detected only by the
                // check in the load-more listener.
                if (financeRecordBean.getPageCount() > PageIndex){
                    srlInComeList.setEnableLoadMore(true);
                }else {
                    srlInComeList.setEnableLoadMore(true);
                }
                srlInComeList.setEnableRefresh(true);

            }else {
                // An empty first page turns off both gestures and shows the empty view, while an
                // empty later page leaves the loaded rows showing.
                if (PageIndex == 1){
                    mIncomeAdapter.clear();
                    srlInComeList.setEnableRefresh(false);
                    srlInComeList.setEnableLoadMore(false);
                    elInComeList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty_blance);
                }else {
                    elInComeList.showSuccess();
                }
            }
        }else {
            // Reached when no bean was ever stored, such as a failing status or null response
            // before any success.
            elInComeList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty_blance);
            mIncomeAdapter.clear();
            srlInComeList.setEnableRefresh(false);
            srlInComeList.setEnableLoadMore(false);
        }
    }

    @Override
    public void onNetState(boolean netWorkState, String netWorkStateName, int netWorkStateIcon) {
        if (netWorkState){
            // A reconnect restarts from page 1, so the reloaded first page replaces existing
            // rows, and load-more may go on again from there.
            PageIndex = 1;
            srlInComeList.setNoMoreData(false);
            RequestFinanceRecordData(PageIndex);
        }else {
            if (mIncomeAdapter != null){
                // Going offline removes every shown row before the no-network view appears.
                mIncomeAdapter.clear();
            }
            elInComeList.showNoNet();
        }
    }
}
