/*
 * Shows a paged list of the user's invited customers from GetUserFinanceCommissions, fetched ten
 * at a time once the base fragment calls onLazyLoad. initView sets up the list and adapter, and
 * initEvent attaches pull-to-refresh and load-more. The first load, both listeners and a reconnect
 * all go through getUserFinanceCommission with a page number. Each response is kept in
 * mUserFinanceCommissionBean by onNext and drawn in onComplete by displayUserFinanceCommission,
 * which replaces the rows for page 1 and appends them for later pages. PageIndex is shared by all
 * of these: the listeners advance or reset it, onError steps it back, and the renderer reads it to
 * pick replace or append.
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
import com.zalrira.purchasing.adapter.commission.InviteCustomersAdapter;
import com.zalrira.purchasing.base.BaseLazyLoadFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.commission.UserFinanceCommissionBean;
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
 * @ClassName InviteCustomersFragment
 * 邀请客户
 */
public class InviteCustomersFragment extends BaseLazyLoadFragment implements OnNetworkListener {

    private SmartRefreshLayout srlFragmentInvite;
    private InviteCustomersAdapter inviteCustomersAdapter;
    private EmptyLayout elFragmentInvite;
    /**
     * Page cursor starting at 1; load-more raises it before the request, while refresh and
     * reconnect set it back to 1.
     */
    private int PageIndex = 1;
    /**
     * Holds the body of the last response. A failed response clears it, so onComplete displays
     * nothing and an earlier page is not shown again.
     */
    private UserFinanceCommissionBean mUserFinanceCommissionBean;
    /**
     * Holds just the rows of the page drawn last.
     */
    private List<UserFinanceCommissionBean.ListBean> UserFinanceCommissionList;
    /**
     * The requests still running, disposed in onDestroy so no callback reaches a destroyed
     * fragment.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Creates the fragment with an empty argument Bundle, which this class never reads.
     */
    public static InviteCustomersFragment newInstance() {
        Bundle args = new Bundle();
        InviteCustomersFragment fragment = new InviteCustomersFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onLazyLoad() {
        // Offline, no request is made and the no-network state shows; reloadNetData fetches page 1
        // once onNetState reports a connection.
        if (NetUtil.isConnected(getActivity())) {
            //获取邀请客户列表
            getUserFinanceCommission(PageIndex);
        } else {
            elFragmentInvite.showNoNet();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment to the app-wide network listener list so connectivity changes reach
        // onNetState; the matching removal in onDestroy stops the list holding a destroyed
        // fragment.
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
        // Disposing cancels requests still in flight, so their callbacks cannot reach views of a
        // destroyed fragment.
        mDisposables.dispose();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // A null parent means the root's layout_ attributes are not resolved against container.
        View view = inflater.inflate(R.layout.fragment_invite, null);
        srlFragmentInvite = view.findViewById(R.id.srl_fragment_invite);
        elFragmentInvite = view.findViewById(R.id.el_fragment_invite);
        RecyclerView rvFragmentInviteList = view.findViewById(R.id.rv_fragment_invite_list);
        rvFragmentInviteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first time this runs, UserFinanceCommissionList is still null, since only
        // displayUserFinanceCommission assigns it.
        inviteCustomersAdapter = new InviteCustomersAdapter(UserFinanceCommissionList);
        rvFragmentInviteList.setAdapter(inviteCustomersAdapter);
        return view;
    }

    @Override
    public void initEvent() {
        srlFragmentInvite.setOnLoadMoreListener(refreshLayout -> {
            // Needs srlFragmentInvite, set in initView, so initView has to come first. The counter
            // is raised before the check so it names the page requested: with a page count of 2,
            // the first pull fetches page 2, and the next makes it 3, which ends as no more data.
            PageIndex += 1;
            // The page count comes from the previous response. Before any response, or after a
            // failed one, load-more always ends as no more data.
            if (mUserFinanceCommissionBean != null && PageIndex <= mUserFinanceCommissionBean.getPageCount()) {
                getUserFinanceCommission(PageIndex);
                // The footer closes straight away; the rows of the new page appear only when
                // onComplete draws them.
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore(false);//传入false表示加载失败
                refreshLayout.setNoMoreData(false); //恢复上拉状态
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        });
        //下拉刷新
        srlFragmentInvite.setOnRefreshListener(refreshLayout -> {
            // With PageIndex at 1 the renderer clears the adapter before adding the fresh rows.
            PageIndex = 1;
            getUserFinanceCommission(1);
            // The header closes after 300 ms no matter how the request ends; it does not wait for
            // the response.
            refreshLayout.finishRefresh(300);
        });
    }

    /**
     * 获取邀请客户列表
     */
    private void getUserFinanceCommission(int pageIndex) {
        // The request carries the user code from MyApp.m_User, the page and a page size of 10; it
        // runs on an io thread and delivers on the main thread so the callbacks can update views.
        String userCode = MyApp.m_User.getUserCode();

        BaseRetrofitProvider.getInstance().create(CommissionWithdrawsRtf.class).GetUserFinanceCommissions(userCode, pageIndex, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<UserFinanceCommissionBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription lets onDestroy cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseNetBean<UserFinanceCommissionBean> data) {
                        // Only a 200 status stores the body; any other status clears it. The list
                        // is drawn in onComplete.
                        if (data != null && data.Status == 200) {
                            // The load-more listener reads this stored body's page count to decide
                            // whether another page exists.
                            mUserFinanceCommissionBean = data.Data;
                        } else {
                            mUserFinanceCommissionBean = null;
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not follow onError, so the list stays as it was. A failed
                        // later page steps the counter back, so the next load-more asks for it
                        // again.
                        if (PageIndex > 1) {
                            PageIndex -= 1;
                        }
                        showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onComplete() {
                        // Displays the body of this response; after a failed one nothing is
                        // displayed and the list stays as it was.
                        if (mUserFinanceCommissionBean != null) {
                            displayUserFinanceCommission(mUserFinanceCommissionBean);
                        }
                    }
                });
    }

    /**
     * 邀请客户
     */
    private void displayUserFinanceCommission(UserFinanceCommissionBean UserFinanceCommission) {
        if (UserFinanceCommission != null) {
            // The field is replaced by this page's rows; the adapter receives them one at a time
            // through add.
            UserFinanceCommissionList = UserFinanceCommission.getList();
            if (UserFinanceCommissionList != null && UserFinanceCommissionList.size() > 0) {
                if (elFragmentInvite != null) {
                    elFragmentInvite.showSuccess();
                }
                if (inviteCustomersAdapter != null) {
                    if (PageIndex == 1) {
                        // Page 1 starts the list afresh and later pages add to it: with 14
                        // customers, page 1 shows 10 and page 2 brings the total to 14.
                        inviteCustomersAdapter.clear();
                    }
                    for (UserFinanceCommissionBean.ListBean listBean : UserFinanceCommissionList) {
                        inviteCustomersAdapter.add(listBean);
                        inviteCustomersAdapter.notifyDataSetChanged();
                    }
                    if (UserFinanceCommissionList != null) {
                        //设置上拉刷新是否打开
                        if (mUserFinanceCommissionBean.getPageCount() > PageIndex) {
                            srlFragmentInvite.setEnableLoadMore(true);
                        } else {
                            srlFragmentInvite.setEnableLoadMore(true);
                        }
                        // Re-enables refresh, which an earlier empty first page had switched off.
                        srlFragmentInvite.setEnableRefresh(true);
                    }
                }
            } else {
                // An empty first page means no customers: rows are cleared, the empty icon shown,
                // and refresh and load-more disabled. An empty later page leaves the rows already
                // shown.
                if (PageIndex == 1) {
                    if (inviteCustomersAdapter != null) {
                        inviteCustomersAdapter.clear();
                    }
                    if (srlFragmentInvite != null) {
                        srlFragmentInvite.setEnableRefresh(false);
                        srlFragmentInvite.setEnableLoadMore(false);
                    }
                    elFragmentInvite.showEmptyIcon("您还未邀请过客户", R.mipmap.icon_kehu);
                } else {
                    if (elFragmentInvite != null) {
                        elFragmentInvite.showSuccess();
                    }
                }
            }
        } else {
            if (inviteCustomersAdapter != null) {
                inviteCustomersAdapter.clear();
            }
            if (srlFragmentInvite != null) {
                srlFragmentInvite.setEnableRefresh(false);
                srlFragmentInvite.setEnableLoadMore(false);
            }
            elFragmentInvite.showEmptyIcon("您还未邀请过客户", R.mipmap.icon_kehu);
        }
    }

    @Override
    public void onNetState(boolean isNet, String netName, int netWorkType) {
        if (isNet) {
            // A regained connection refetches from page 1; a lost one puts the no-network state
            // over the list.
            reloadNetData();
        } else {
            elFragmentInvite.showNoNet();
        }
    }

    private void reloadNetData() {
        // Clears the adapter, then refetches from page 1, and load-more may go on again from
        // there.
        if (inviteCustomersAdapter != null && inviteCustomersAdapter.getItemCount() > 0) {
            // Clearing now removes the old rows from view while the first page is fetched again.
            inviteCustomersAdapter.clear();
            inviteCustomersAdapter.notifyDataSetChanged();
        }
        PageIndex = 1;
        // Reverses the no-more-data state that finishLoadMoreWithNoMoreData set, so pulling up can
        // load pages again.
        srlFragmentInvite.setNoMoreData(false);
        getUserFinanceCommission(PageIndex);
    }
}
