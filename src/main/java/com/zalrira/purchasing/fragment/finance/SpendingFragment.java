/*
 * Shows the signed-in user's spending records as a paged list with pull-to-refresh and load-more.
 * The lazy load, the refresh and load-more listeners, the no-network button and the network-state
 * callback all call RequestFinanceRecordData with the shared PageIndex. Its observer keeps the
 * latest reply in spendingRecordBean, and on completion displaySpendingData fills the adapter and
 * picks the empty, success or no-network state. The fragment registers as a network listener in
 * onCreate, and onDestroy unregisters it and disposes pending requests.
 */
package com.zalrira.purchasing.fragment.finance;

import android.content.Context;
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

public class SpendingFragment extends BaseLazyLoadFragment implements OnNetworkListener {

    /**
     * Page to request next. At 1, displaySpendingData rebuilds the list from scratch; any higher
     * value appends to the rows already shown.
     */
    private int PageIndex=1;//默认起始页为第一页
    private SmartRefreshLayout srlSpendingList;
    private EmptyLayout elSpendingList;
    /**
     * Latest successful reply. It is kept between requests so load-more can compare PageIndex
     * against its page count, and its rows are cleared when a reply is null or not status 200.
     */
    private FinanceRecordBean spendingRecordBean;
    private FinanceRecordAdapter spendingAdapter;
    private List<FinanceRecordBean.UserFinanceListBean> spendingList;
    /**
     * The requests still running, disposed in onDestroy so no callback reaches a destroyed
     * fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Factory with an empty arguments bundle; no argument is read in this class.
     */
    public static SpendingFragment newInstance(){
        Bundle args=new Bundle();
        SpendingFragment fragment=new SpendingFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Runs when the base class triggers the lazy load and fetches the current page. When offline,
     * only a toast appears and the list is left unchanged.
     */
    @Override
    public void onLazyLoad(){
        Context context = MyApp.Companion.getInstance();
        if (NetUtil.isConnected(context)) {
            RequestFinanceRecordData(PageIndex);
        } else showToast("网络断开连接");
    }

    /**
     * Registering with the app-wide listener list is what makes onNetState fire on connectivity
     * changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    /**
     * Unregistering and disposing here keeps network callbacks and request results from reaching
     * the fragment after it is destroyed.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
        mDisposables.dispose();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View SpendingView=inflater.inflate(R.layout.fragment_finance_record_layout,null);
        srlSpendingList = (SmartRefreshLayout)SpendingView.findViewById(R.id.srl_fragment_finance_record_list);
        elSpendingList = (EmptyLayout) SpendingView.findViewById(R.id.el_fragment_finance_record_list);
        RecyclerView rvSpendingList=(RecyclerView) SpendingView.findViewById(R.id.rv_fragment_finance_record_list);

        // The adapter is built once. Later pages reach it through clear and add rather than by
        // swapping in a new list.
        spendingAdapter=new FinanceRecordAdapter(spendingList);
        rvSpendingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSpendingList.setAdapter(spendingAdapter);

        return SpendingView;
    }

    @Override
    public void initEvent() {
        // Refresh restarts at page 1, so displaySpendingData clears the adapter before adding. The
        // spinner closes after a fixed 1000 ms delay, not when the request finishes.
        srlSpendingList.setOnRefreshListener(refreshLayout ->{
            PageIndex = 1;
            RequestFinanceRecordData(PageIndex);
            refreshLayout.finishRefresh(1000);
        });

        srlSpendingList.setOnLoadMoreListener(refreshLayout -> {
            // PageIndex advances before the check. With a page count of 3, a load-more after page
            // 3 makes it 4, which fails the check and ends load-more with no more data. A null
            // reply bean also takes the else branch.
            PageIndex = PageIndex + 1;
            if (spendingRecordBean != null && PageIndex <= spendingRecordBean.getPageCount()) {
                RequestFinanceRecordData(PageIndex);
                refreshLayout.finishLoadMore();
            }else{
                refreshLayout.finishLoadMore(false);
                refreshLayout.setNoMoreData(false);
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        });

        // Retries the page held in PageIndex, not page 1.
        elSpendingList.setOnNoNetButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = MyApp.Companion.getInstance();
                if (NetUtil.isConnected(context)) {
                    RequestFinanceRecordData(PageIndex);//网络重连接，重新加载页面
                } else elSpendingList.showNoNet();//继续显示无网络状态
            }
        });
    }
    /**
     * 请求消费记录列表数据
     */
    private void RequestFinanceRecordData(int pageIndex){
        // The loading state is shown first. It stays on screen when there is no user code, because
        // then no request is sent.
        elSpendingList.showLoading();
        String UserCode = MyApp.m_User.getUserCode();
        if(UserCode!=null){
            BaseRetrofitProvider.getInstance().create(FinanceRecordRtf.class).financeRecordCall(UserCode,1,pageIndex,20)
                    .subscribeOn(Schedulers.io())//订阅被观察者在io线程

                    .observeOn(AndroidScheduler.mainThread())//观察者在主线程
                    .subscribe(new Observer<BaseNetBean<FinanceRecordBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding each subscription to mDisposables lets onDestroy cancel it.
                            mDisposables.add(d);
                        }
                        @Override
                        public void onNext(BaseNetBean<FinanceRecordBean> financeRecordBeanBaseNetBean) {
                            // Only status 200 replaces spendingRecordBean. Any other reply empties
                            // the previous bean's rows, so the completion step finds an empty
                            // list: on page 1 it shows the empty icon, and on a later page it
                            // keeps the rows already shown.
                            if (financeRecordBeanBaseNetBean != null && financeRecordBeanBaseNetBean.getStatus() == 200) {
                                spendingRecordBean = financeRecordBeanBaseNetBean.Data;
                            }else {
                                if (spendingRecordBean != null && spendingRecordBean.getUserFinanceList() != null) {
                                    spendingRecordBean.getUserFinanceList().clear();
                                }
                                elSpendingList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // In RxJava, onError and onComplete never both run, so after an error
                            // the list stays as it was behind the no-network state.
                            elSpendingList.showNoNet();
                        }
                        @Override
                        public void onComplete() {
                            // Display runs once the single reply has completed. It uses whatever
                            // spendingRecordBean now holds, which is the previous bean with its
                            // rows cleared when the call was not successful.
                            displaySpendingData(spendingRecordBean);
                        }
                    });
        }
    }

    /**
     * Picks the view state from the bean. If there are rows, it shows success; page 1 replaces the
     * adapter contents and later pages append. If page 1 has no rows, it shows the empty icon and
     * disables refresh and load-more. If a later page has no rows, the rows already shown stay. A
     * null bean shows the empty icon and clears everything.
     */
    private void displaySpendingData(FinanceRecordBean data) {
        if (data != null) {
            spendingList = data.getUserFinanceList();
            if (spendingList != null && spendingList.size() > 0) {
                if (elSpendingList != null)
                    elSpendingList.showSuccess();
                // Clearing only on page 1 is what makes refresh replace rows while load-more
                // appends them.
                if(PageIndex==1){
                    if(spendingAdapter!=null){
                        spendingAdapter.clear();
                    }
                }
                for (FinanceRecordBean.UserFinanceListBean spendingRecord : spendingList) {
                    if (spendingAdapter != null) {
                        spendingAdapter.add(spendingRecord);
                        spendingAdapter.notifyDataSetChanged();
                    }
                }
                if(data.getPageCount()>PageIndex){
                    srlSpendingList.setEnableLoadMore(true);
                }else
                    srlSpendingList.setEnableLoadMore(true);

                srlSpendingList.setEnableRefresh(true);
            } else {
                if(PageIndex==1) {
                    if (spendingAdapter != null)
                        spendingAdapter.clear();
                    if (srlSpendingList != null) {
                        srlSpendingList.setEnableRefresh(false);
                        srlSpendingList.setEnableLoadMore(false);
                    }
                    elSpendingList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty_blance);

                }else{
                    if (elSpendingList != null)
                        elSpendingList.showSuccess();
                }
            }
        }else{
            elSpendingList.showEmptyIcon(getString(R.string.empty_finance),R.mipmap.icon_empty_blance);
            spendingAdapter.clear();
            srlSpendingList.setEnableRefresh(false);
            srlSpendingList.setEnableLoadMore(false);
        }
    }
    /**
     * 网络状态变化回调
     */

    @Override
    public void onNetState(boolean isConnected, String message, int type) {
        // A reconnect reloads from page 1, and load-more may go on again from there. A
        // disconnect drops all rows and shows the no-network state.
        if(isConnected){
            PageIndex = 1;
            srlSpendingList.setNoMoreData(false);
            RequestFinanceRecordData(PageIndex);
        }else{
            if(spendingAdapter!=null){
                spendingAdapter.clear();
            }
            elSpendingList.showNoNet();
        }
    }
}
