/*
 * Shows the user's received parcels as a paged list that loads lazily and supports pull-to-refresh
 * and load-more. Each request goes through loadReceivedPackageData, whose observer stores the page
 * in packageInfoBean and then hands it to ShowData, which either replaces or appends adapter rows
 * and switches the empty/loading/error layout. currPageCount and packageInfoBean are shared among
 * the request, ShowData and the refresh and load-more listeners. Adapter callbacks handle
 * deleting, copying, remark editing, consignee or ID editing, and opening detail or logistics
 * screens. Remark edits are posted on EventBus and applied back to the matching row by this
 * fragment's own subscriber.
 */
package com.zalrira.purchasing.fragment.parcel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.AddressFillActivity;
import com.zalrira.purchasing.activity.LogisticsDetailsActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.PackageDetailsActivity;
import com.zalrira.purchasing.adapter.parcel.PackageInfoAdapter;
import com.zalrira.purchasing.base.BaseLazyLoadFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.ExpressPackageInfoBean;
import com.zalrira.purchasing.bean.parcel.PackageInfoBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.listener.OnDialogClickListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.zalrira.purchasing.view.dialog.CustomAlertDialog;
import com.zalrira.purchasing.view.dialog.IdCardInfoDialog;
import com.zalrira.purchasing.view.dialog.RemarkDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReceivedFragment extends BaseLazyLoadFragment{
    private static final String PARAM = "tag";
    private static final String TAG = "ReceivedFragment";
    private SmartRefreshLayout srlFragmentReceivedList;
    private EmptyLayout elFragmentReceivedList;

    /**
     * Page number of the next or most recent request, starting at 1. Refresh and reloadNetData
     * reset it to 1; load-more raises it; a failed load-more lowers it again.
     */
    private int currPageCount = 1;
    /**
     * Set on every list load and reused by DelPackage, so a delete relies on a list load having
     * run first.
     */
    private PackageRtf packageRtf;
    private PackageInfoAdapter receivedPackageAdapter;

    /**
     * Latest page returned with status 200, or null after a non-200 reply. The load-more listener
     * reads its page count to decide whether another page exists.
     */
    private PackageInfoBean packageInfoBean;

    /**
     * 获取实例
     */
    public static ReceivedFragment newInstance() {
        ReceivedFragment fragment = new ReceivedFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, TAG);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers with EventBus at construction, before any view exists, so remark events can arrive
     * early; the subscriber null-checks the adapter for that reason. onDestroy undoes the
     * registration.
     */
    public ReceivedFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLazyLoad() {
        // Loads the first page, with no search code, only when a user object exists and the
        // account reports logged in.
        if (MyApp.m_User!=null && AccountUtil.getIsLogin())
            loadReceivedPackageData("");
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_received, null);
        srlFragmentReceivedList = view.findViewById(R.id.srl_fragment_received_list);
        elFragmentReceivedList = view.findViewById(R.id.el_fragment_received_list);

        RecyclerView rvFragmentReceivedList = view.findViewById(R.id.rv_fragment_received_list);
        // Starts with an empty list so the emptiness check in loadReceivedPackageData shows the
        // loading view on the first load.
        receivedPackageAdapter = new PackageInfoAdapter(getContext(), new ArrayList<>(), 0);

        rvFragmentReceivedList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvFragmentReceivedList.setAdapter(receivedPackageAdapter);


        return view;
    }

    @Override
    public void initEvent() {
        // Must run after initView, because it attaches callbacks to the adapter and refresh layout
        // created there.
        LoadReceivedListener();

        elFragmentReceivedList.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry buttons of both the error and no-network states restart from page 1
                // with no search code.
                reloadNetData("");
            }
        });
        elFragmentReceivedList.setOnNoNetButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadNetData("");
            }
        });
    }

    /**
     * 已接收列表
     */
    private void loadReceivedPackageData(String searchCode) {

        // Refresh and reloadNetData come here too, so the login check of onLazyLoad is made here.
        String userCode = MyApp.m_User != null && AccountUtil.getIsLogin() ? MyApp.m_User.getUserCode() : null;

        // Without a logged-in user code, no request is sent and no loading view is shown.
        if (null == userCode)   return;
        if (null != elFragmentReceivedList && null != receivedPackageAdapter) {
            // The loading view replaces the list only when it has no rows, so a refresh or
            // load-more keeps the current rows visible while the request runs.
            if (receivedPackageAdapter.getList().size() == 0) {
                elFragmentReceivedList.showLoading("努力加载中...");
            }
        }
        packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);

        // Sends the user code, the current page number and the search code. The other numeric
        // arguments are fixed values. The request runs on the io scheduler and its results are
        // delivered on the main thread.
        packageRtf.getBoxList(userCode,999,currPageCount,10,searchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<PackageInfoBean>>() {
                    @Override
                    public void onNext(BaseNetBean<PackageInfoBean> packageInfoBeanBaseNetBean) {
                        // A status other than 200 clears packageInfoBean and is told, so onComplete
                        // draws no earlier page again.
                        if (packageInfoBeanBaseNetBean != null && packageInfoBeanBaseNetBean.Status == 200) {
                            // Stored in the field, not passed along directly, so that onComplete
                            // and the load-more listener see the same page.
                            packageInfoBean = packageInfoBeanBaseNetBean.Data;
                        } else if (packageInfoBeanBaseNetBean != null) {
                            packageInfoBean = null;
                            showToast(packageInfoBeanBaseNetBean.Msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more steps the page back, so the next one asks again.
                        if (currPageCount > 1) {
                            currPageCount--;
                        }
                        // onComplete does not follow onError, so ShowData is skipped and the
                        // layout shows the error state with the existing rows left in the adapter.
                        showToast("网络请求出错！");
                        if (null != elFragmentReceivedList) {
                            elFragmentReceivedList.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext for a successful stream. A null body leaves
                        // packageInfoBean unchanged, so the previous page would be shown again.
                        ShowData(packageInfoBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * The parameter shadows the field; callers pass the field itself. Page 1 replaces all rows,
     * later pages append. An empty page 1 shows the empty state, an empty later page keeps the
     * rows, and a null page only stops load-more.
     */
    private void ShowData(PackageInfoBean packageInfoBean){

        if (packageInfoBean != null) {
            List<ExpressPackageInfoBean> datas = packageInfoBean.getExpressBoxInfos();
            if (datas != null && datas.size() > 0) {
                if (null != elFragmentReceivedList) {
                    elFragmentReceivedList.showSuccess();
                }
                if (null != receivedPackageAdapter) {
                    if (currPageCount == 1) {
                        receivedPackageAdapter.getList().clear();
                        receivedPackageAdapter.getList().addAll(datas);
                        receivedPackageAdapter.notifyDataSetChanged();
                    } else {
                        // The row count before appending is the insert position. For example, 10
                        // rows plus a 10-item page notifies an insert of 10 items starting at
                        // index 10.
                        int lastIndex = receivedPackageAdapter.getList().size();
                        receivedPackageAdapter.getList().addAll(datas);
                        receivedPackageAdapter.notifyItemRangeInserted(lastIndex, datas.size());
                    }
                }
                if (null != srlFragmentReceivedList) {
                    // Load-more stays on only while the server reports more pages than the current
                    // one. For example, pageCount 3 at page 3 turns it off.
                    if (packageInfoBean.getPageCount() > currPageCount) {
                        srlFragmentReceivedList.setEnableLoadMore(true);
                    } else {
                        srlFragmentReceivedList.setEnableLoadMore(false);
                    }
                    srlFragmentReceivedList.setEnableRefresh(true);
                }
            } else {
                // Only an empty first page means the user has no parcels. An empty later page just
                // leaves the loaded rows in place.
                if (currPageCount == 1) {
                    if (null != receivedPackageAdapter) {
                        receivedPackageAdapter.clear();
                    }
                    if (null != srlFragmentReceivedList) {
                        srlFragmentReceivedList.setEnableRefresh(true);
                        srlFragmentReceivedList.setEnableLoadMore(false);
                    }
                    if (null != elFragmentReceivedList) {
                        elFragmentReceivedList.showEmpty("暂无包裹");
                    }
                } else {
                    if (null != elFragmentReceivedList) {
                        elFragmentReceivedList.showSuccess();
                    }
                }
            }
        }else {
            // A null page comes from a non-200 reply, whose message was already shown. Load-more
            // is turned off so no further page is asked for on stale data.
            if (null != srlFragmentReceivedList) {
                srlFragmentReceivedList.setEnableRefresh(true);
                srlFragmentReceivedList.setEnableLoadMore(false);
            }
            elFragmentReceivedList.showSuccess();
        }
    }

    /**
     * 事件监听
     */
    private void LoadReceivedListener() {
        // 删除
        receivedPackageAdapter.setDelPackageInfoCallback(packageCode -> {
            // Confirming runs DelPackage for the tapped code; cancelling does nothing. The title
            // and button texts are set after construction.
            CustomAlertDialog dialog = new CustomAlertDialog(getContext(), new OnDialogClickListener() {
                @Override
                public void OnConfirmClick() {
                    DelPackage(packageCode);
                }

                @Override
                public void OnCancelClick() {
                }
            });
            dialog.setCancelText("取消");
            dialog.setConfirmText("确定");
            dialog.setTitleText("确定删除所选包裹？");
        });
        // 复制快递单号
        receivedPackageAdapter.setCopyPackageInfoCallback(packageCode -> {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is null and the text is the package code; the toast is shown even
            // when no clipboard service is returned.
            ClipData clip = ClipData.newPlainText(null, packageCode);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }
            showToast("单号已复制！");
        });
        // 修改备注
        receivedPackageAdapter.setRemarkPackageInfoCallback((packageCode, packageRemark) -> {
            RemarkDialog dialog = new RemarkDialog(getContext(), packageCode, packageRemark);
            dialog.setNewRemarkCallback(new RemarkDialog.NewRemarkCallback() {
                @Override
                public void newRemarkMethod(String newRemark) {
                    showToast("修改备注成功！");
                    // Joins the code and the new remark with a comma. The MessageEvent subscriber
                    // splits on the first comma, so a remark that contains commas survives intact.
                    String msg=packageCode + "," + newRemark;
                    // Posted on the default bus, so every registered subscriber receives it, this
                    // fragment included, which updates the row there.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.remark, msg));
                    dialog.onDismiss();
                }
            });
        });
        //包裹 修改/补充 收件人信息
        receivedPackageAdapter.setPackageConsigneeEditCallback((userType, packageCode, receiverName) -> {
            // userType 1 opens the address form for this package code. Every other type asks for
            // ID card details in a dialog.
            if (userType == 1) {
                Intent intent = new Intent(getContext(), AddressFillActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_address", packageCode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                IdCardInfoDialog dialog = new IdCardInfoDialog(getContext(), packageCode, receiverName);
                dialog.setIdCardInfoCallback(new IdCardInfoDialog.IdCardInfoCallback() {
                    @Override
                    public void idCardInfoMethod(String idCardCode) {
                        showToast("补充身份证信息成功!");
                        // After the ID details are saved, the list restarts from page 1 so the
                        // changed rows are fetched again.
                        reloadNetData("");
                        dialog.onDismiss();
                    }
                });
            }
        });
        // 查询包裹详情
        receivedPackageAdapter.setShowPackageInfoCallback(packageCode -> {
            // The details screen opens only when there is a package code to pass.
            if (!TextUtils.isEmpty(packageCode)) {
                Intent intent = new Intent(getActivity(), PackageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_details", packageCode);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 查询物流轨迹
        receivedPackageAdapter.setPackageLogisticsDetailsCallback(packageCode -> {
            Intent intent = new Intent(getActivity(), LogisticsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_all_package_route", packageCode);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // 刷新
        srlFragmentReceivedList.setOnRefreshListener(refreshLayout -> {
            // A refresh always starts over at page 1 with no search code. The spinner is closed
            // after a short delay without waiting for the response.
            currPageCount = 1;
            loadReceivedPackageData("");
            refreshLayout.finishRefresh(100);
        });
        // 加载更多
        srlFragmentReceivedList.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before the check. With pageCount 3 and currPageCount 2, it
            // becomes 3, and 3 >= 3 loads page 3. At 3 it would become 4 and load-more is switched
            // off instead.
            currPageCount++;
            if (packageInfoBean != null && packageInfoBean.getPageCount() >= currPageCount) {
                loadReceivedPackageData("");
                refreshLayout.finishLoadMore(50);
            } else {
                refreshLayout.finishLoadMore(100);
                srlFragmentReceivedList.setEnableLoadMore(false);
            }
        });
    }

    /**
     * 查询数据
     */
    public void reloadNetData(String searchCode) {
        // Clearing the rows makes the list empty, so loadReceivedPackageData shows the loading
        // view and ShowData takes the page 1 path for the new search.
        currPageCount = 1;
        if (null != receivedPackageAdapter && receivedPackageAdapter.getItemCount() > 0) {
            receivedPackageAdapter.clear();
            receivedPackageAdapter.notifyDataSetChanged();
        }
        loadReceivedPackageData(searchCode);
    }


    /**
     * 清除包裹
     **/
    final void DelPackage(String packageCode) {
        // Reads the user code without a login check; the delete callback is only reachable from
        // rows loaded for a logged-in user.
        String userCode = MyApp.m_User.getUserCode();
        packageRtf.PackageDel(userCode, packageCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {

                    // Stays false unless a status 200 reply carries true. A non-200 reply only
                    // shows its message, and no row is removed.
                    private boolean result = false;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> booleanBaseNetBean) {
                        if (null != booleanBaseNetBean) {
                            if (booleanBaseNetBean.Status == 200) {
                                result = booleanBaseNetBean.Data;
                            } else {
                                showToast(booleanBaseNetBean.Msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求出错！" + TAG);
                    }

                    @Override
                    public void onComplete() {
                        if (result) {
                            // Removes only the first row whose code matches. The loop breaks at
                            // once because continuing to iterate the list after removing from it
                            // would throw.
                            for (ExpressPackageInfoBean bean : receivedPackageAdapter.getList()) {
                                if (bean.getPackageCode().equals(packageCode)) {
                                    receivedPackageAdapter.remove(bean);
                                    receivedPackageAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void MessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.msgCodeType.remark) {
            // package code, then the remark (which may itself contain commas or be empty)
            String[] strMsg = event.getMsg().split(",", 2);
            if (null != receivedPackageAdapter && receivedPackageAdapter.getList().size() > 0) {
                for (ExpressPackageInfoBean bean : receivedPackageAdapter.getList()) {
                    // Only the first row with a matching package code is updated; rows not loaded
                    // yet are fetched with their saved remark later.
                    if (bean.getPackageCode().equals(strMsg[0])) {
                        bean.setUserRemark(strMsg[1]);
                        receivedPackageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first, so that unregistering a fragment that is no longer registered is avoided.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
