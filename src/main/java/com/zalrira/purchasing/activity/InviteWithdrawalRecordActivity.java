/*
 * Shows the logged-in user's commission withdrawal records as a paged list with pull-to-refresh,
 * load-more, empty and no-network states. Every load goes through GetCommissionWithdraw, which
 * fetches one page of 10 records on the IO scheduler and passes the result on the main thread to
 * showWithdrawalRecord, which fills the adapter and switches the refresh and empty layouts.
 * PageIndex is the shared page cursor: refresh resets it to 1, load-more increments it, and the
 * retry button and network callbacks reload whatever page it holds. The activity registers as a
 * network listener in onCreate and removes itself in onDestroy, and onNetState reacts to
 * connectivity changes.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.commission.WithdrawalRecordAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.commission.WithdrawalRecordBean;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.commission.CommissionWithdrawsRtf;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

// 邀请赚钱的提现记录界面
public class InviteWithdrawalRecordActivity extends BaseActivity implements OnNetworkListener {

    // 标题栏
    private TitleBarView tbTitle;

    /**
     * Hosts the pull-to-refresh header and load-more footer around the list.
     */
    private SmartRefreshLayout srlInviteWithdrawalRecord;

    /**
     * Switches between the list, the "no records" icon and the no-network view with its retry
     * button.
     */
    private EmptyLayout elInviteWithdrawalRecord;

    private RecyclerView rvInviteWithdrawalRecord;

    // 加载框
    private Dialog dialog;

    private WithdrawalRecordAdapter withdrawalRecordAdapter;

    /**
     * Last response whose status was 200. Its page count decides whether load-more sends a
     * request, and onNext does not overwrite it on other statuses, so onComplete then renders the
     * value it already holds.
     */
    private WithdrawalRecordBean withdrawalRecordBean;

    /**
     * Records of the page most recently rendered, not the accumulated rows, which live in the
     * adapter. The field is still unassigned when initData passes it to the adapter constructor.
     */
    private List<WithdrawalRecordBean.ListBean> withdrawalRecordList;

    /**
     * 1-based number of the page last requested.
     */
    private int PageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  添加网络监听
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //  移除网络监听
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_invite_withdrawal_record;
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected void initParams(Bundle params) {

    }

    @Override
    protected void widgetClick(View v) {
        if (v.equals(tbTitle.getBack())) {
            onBackPressed();
        }
    }

    @Override
    protected void initView(View view) {
        tbTitle = findViewById(R.id.tb_title);
        srlInviteWithdrawalRecord = findViewById(R.id.srl_invite_withdrawal_record);
        elInviteWithdrawalRecord = findViewById(R.id.el_invite_withdrawal_record);
        rvInviteWithdrawalRecord = findViewById(R.id.rv_invite_withdrawal_record);
    }

    @Override
    protected void setListener() {
        tbTitle.setBackOnClickListener(this);
        srlInviteWithdrawalRecord.setOnLoadMoreListener(refreshLayout -> {
            // The page number is incremented before the check. Example: with PageIndex 2 and
            // pageCount 2 it becomes 3, and 3 > 2, so no request is sent and the footer switches
            // to its no-more-data state. With pageCount 5, page 3 is requested.
            ++PageIndex;
            if (withdrawalRecordBean == null || PageIndex > withdrawalRecordBean.getPageCount()) {
                refreshLayout.finishLoadMore(false);
                refreshLayout.setNoMoreData(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                GetCommissionWithdraw(PageIndex);
                // The footer closes as soon as the request starts, not when the page arrives; the
                // loading dialog covers the wait.
                refreshLayout.finishLoadMore();
            }
        });
        srlInviteWithdrawalRecord.setOnRefreshListener(refreshLayout -> {
            // Resetting to page 1 makes showWithdrawalRecord clear the adapter before adding rows,
            // so the list is replaced rather than appended to.
            PageIndex = 1;
            GetCommissionWithdraw(PageIndex);
            // The header closes after 300 ms, whether or not the request has returned.
            refreshLayout.finishRefresh(300);
        });
        elInviteWithdrawalRecord.setOnNoNetButtonClick(v -> {
            if (!NetUtil.isConnected(this)){
                showToast("网络已断开连接");
            } else {
                // The retry button reloads the current PageIndex, not page 1.
                GetCommissionWithdraw(PageIndex);
            }

        });

    }

    @Override
    protected void initData(Context context) {
        tbTitle.setTitleText(getString(R.string.withdrawal_record));

        rvInviteWithdrawalRecord.setLayoutManager(new LinearLayoutManager(this));

        // Rows are later added one by one through the adapter's add method, not by replacing this
        // list reference.
        withdrawalRecordAdapter = new WithdrawalRecordAdapter(withdrawalRecordList);

        rvInviteWithdrawalRecord.setAdapter(withdrawalRecordAdapter);

        // 先判断网络状态
        if (!NetUtil.isConnected(InviteWithdrawalRecordActivity.this)) {
            // Without a network only a toast appears; the list stays empty until a refresh, the
            // retry button or a reconnect callback triggers a request.
            showToast("无可用网络");
            return;
        }
        // 接口请求
        GetCommissionWithdraw(PageIndex);
    }

    /**
     * Loads page pageIndex for the current user. It stops with a login toast when the user code is
     * empty and otherwise shows a loading dialog. On status 200 the response is stored; other
     * statuses toast the message. onComplete renders through showWithdrawalRecord. onError only
     * toasts and dismisses the dialog, leaving the list as it was.
     */
    private void GetCommissionWithdraw(int pageIndex) {
        String userCode = MyApp.m_User.getUserCode();
        if (TextUtils.isEmpty(userCode)) {
            showToast("请登录");
            return;
        }
        dialog = ShowLoadingDialog.getInstance().loadingDialog(this, "加载中...", 2);
        // If the returned dialog is already showing, it is dismissed first and then shown again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog != null) {
            dialog.show();
        }
        BaseRetrofitProvider.getInstance().create(CommissionWithdrawsRtf.class)
                .GetUserCommissionWithdraws(userCode, pageIndex, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<WithdrawalRecordBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseNetBean<WithdrawalRecordBean> result) {
                        if (result != null && result.Status == 200) {
                            withdrawalRecordBean = result.getData();
                        } else {
                            showToast(result.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        showToast(getString(R.string.network_error));
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // onComplete runs only when no error was signalled, so rendering happens
                        // after every non-failing response, including non-200 ones.
                        showWithdrawalRecord(withdrawalRecordBean);
                    }
                });
    }

    /**
     * Renders one page. A non-empty page is appended, after a clear when it is page 1. An empty
     * first page or a null response clears the list, disables refresh and load-more, and shows the
     * empty icon. An empty later page keeps the rows already shown. The loading dialog is
     * dismissed at the end.
     */
    private void showWithdrawalRecord(WithdrawalRecordBean withdrawalRecordBean) {
        if (withdrawalRecordBean != null) {
            withdrawalRecordList = withdrawalRecordBean.getList();
            if (withdrawalRecordList != null && withdrawalRecordList.size() > 0) {
                elInviteWithdrawalRecord.showSuccess();

                // Only page 1 clears the adapter; later pages append below the rows already shown.
                if (PageIndex == 1) {

                    withdrawalRecordAdapter.clear();
                }

                for (WithdrawalRecordBean.ListBean bean : withdrawalRecordList) {
                    withdrawalRecordAdapter.add(bean);
                }
                withdrawalRecordAdapter.notifyDataSetChanged();

                // Load-more stays enabled in both branches; the load-more listener does the
                // page-count check itself.
                if (withdrawalRecordBean.getPageCount() > PageIndex) {
                    srlInviteWithdrawalRecord.setEnableLoadMore(true);

                } else {
                    srlInviteWithdrawalRecord.setEnableLoadMore(true);

                }

            } else {
                // 当前页面数据为空
                if (PageIndex == 1) {// 如果是第一页，要清空下列表，否则会仍显示上次的列表
                    if (withdrawalRecordAdapter != null) {
                        withdrawalRecordAdapter.clear();
                    }
                    // With no records at all, both gestures are turned off, so further loads come
                    // only from network callbacks or the retry button.
                    srlInviteWithdrawalRecord.setEnableRefresh(false);
                    srlInviteWithdrawalRecord.setEnableLoadMore(false);
                    elInviteWithdrawalRecord.showEmptyIcon("暂无记录",R.mipmap.blank_jilu);
                } else {
                    // An empty later page means the end was reached, so the rows already loaded
                    // stay visible.
                    if (elInviteWithdrawalRecord != null) {
                        elInviteWithdrawalRecord.showSuccess();
                    }
                }
            }
        } else {
            //列表为空
            if (withdrawalRecordAdapter != null) {
                withdrawalRecordAdapter.clear();
            }
            if (srlInviteWithdrawalRecord != null) {
                srlInviteWithdrawalRecord.setEnableRefresh(false);
                srlInviteWithdrawalRecord.setEnableLoadMore(false);
            }
            elInviteWithdrawalRecord.showEmptyIcon("暂无记录",R.mipmap.blank_jilu);
        }
        // This dismiss ends the loading dialog on the success path; the failure paths dismiss it
        // in onNext or onError.
        dialog.dismiss();
    }


    @Override
    protected void onPause() {
        // Dismisses the loading dialog when the screen is paused so it does not stay up over other
        // screens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onNetState(boolean isConnected, final String strType, final int nType) {
        // A reconnect reloads the current page. A disconnect clears the rows and shows the
        // no-network view, whose retry button calls GetCommissionWithdraw again.
        if (isConnected) {
            GetCommissionWithdraw(PageIndex);
        } else {
            withdrawalRecordAdapter.clear();
            elInviteWithdrawalRecord.showNoNet();
        }
    }
}
