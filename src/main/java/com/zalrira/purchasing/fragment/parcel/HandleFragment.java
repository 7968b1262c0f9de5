/*
 * Shows a paged, pull-to-refresh list of the user's parcels from the getBoxList request and keeps
 * it in step with EventBus messages. initView builds the list and adapter, initEvent wires the
 * adapter callbacks and the refresh, load-more and retry handlers, and onLazyLoad makes the first
 * request once a logged-in user exists. Every load goes through loadHandlePackageData, whose reply
 * is stored in packageInfoBean and drawn by ShowData according to currPageCount, the page shared
 * by refresh, load-more and reload. Deletes, remark edits and changes from other screens arrive as
 * MessageEvent posts and either patch the adapter list in place or reload from page 1.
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
import com.zalrira.purchasing.fragment.PackageFragment;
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

public class HandleFragment extends BaseLazyLoadFragment {

    private static final String TAG = "HandleFragment";
    private SmartRefreshLayout srlFragmentHandleList;
    private EmptyLayout elFragmentHandleList;
    private PackageInfoAdapter handlePackageAdapter;
    /**
     * Page sent with each request, starting at 1. Refresh and reloadNetData reset it to 1,
     * load-more raises it before asking, and a failed request above page 1 steps it back; ShowData
     * replaces the list on page 1 and appends on any later page.
     */
    private int currPageCount = 1;
    /**
     * Set in onLazyLoad and null before that, so every use checks it; its loadAllPackageCount runs
     * after a refresh and after a successful delete.
     */
    private PackageFragment mPackageFragment;
    /**
     * Created again by each loadHandlePackageData call; DelPackage uses it without creating one,
     * so a load must have run before a delete.
     */
    private PackageRtf packageRtf;
    /**
     * Last page data from a status 200 reply, or null after any other status; load-more reads its
     * page count to decide whether another page exists.
     */
    private PackageInfoBean packageInfoBean;
    /**
     * Registering here means events can arrive from creation on, before any view or adapter
     * exists, which is why the handler checks the adapter for null; onDestroy undoes the
     * registration.
     */
    public HandleFragment() {
        //EventBus注册
        EventBus.getDefault().register(this);
    }
    private static final String PARAM = "tag";
    public static HandleFragment newInstance() {
        HandleFragment fragment = new HandleFragment();
        // 传参
        Bundle bundle = new Bundle();
        bundle.putString(PARAM, TAG);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onLazyLoad() {
        // A fragment with no parent leaves this field null, which the null checks at each use
        // allow for.
        mPackageFragment = (PackageFragment) getParentFragment();
        if (MyApp.m_User!=null&&AccountUtil.getIsLogin()) {
            loadHandlePackageData("");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View childView = inflater.inflate(R.layout.fragment_handle, null);
        srlFragmentHandleList = childView.findViewById(R.id.srl_fragment_handle_list);
        elFragmentHandleList = childView.findViewById(R.id.el_fragment_handle_list);
        RecyclerView handleListRv = childView.findViewById(R.id.rv_fragment_handle_list);
        // ShowData and the event handler change the list returned by getList directly and then
        // notify the adapter themselves.
        handlePackageAdapter = new PackageInfoAdapter(getContext(), new ArrayList<>(), 0);
        LinearLayoutManager ptLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        handleListRv.setLayoutManager(ptLinearLayoutManager);
        handleListRv.setAdapter(handlePackageAdapter);
        return childView;
    }

    @Override
    public void initEvent(){
        LoadHandleListener();
        // Both empty-layout buttons, for the error state and the no-network state, reload from
        // page 1 with an empty condition.
        elFragmentHandleList.setOnButtonClick(view -> {
           reloadNetData("");
        });
        elFragmentHandleList.setOnNoNetButtonClick(view -> {
            reloadNetData("");
        });
    }

    /**
     * Applies select-all to packages in state 1 only: those with consignee state 3 take
     * isCheckedAll, the rest of state 1 are unchecked, and packages in other states keep their
     * check. The adapter is then redrawn and asked to recompute which packages can be paid.
     */
    private void CheckAllPackage(boolean isCheckedAll) {
        List<ExpressPackageInfoBean> expressBoxInfos = handlePackageAdapter.getList();
        for (ExpressPackageInfoBean bean :expressBoxInfos ) {
            if (bean.getPackageState() == 1) {
                if (bean.getConsigneeCompleteState()==3) {
                    bean.setCheck(isCheckedAll);
                }else {
                    bean.setCheck(false);
                }
            }
        }
        handlePackageAdapter.notifyDataSetChanged();
        handlePackageAdapter.setPackageCanPay();
    }

    private void loadHandlePackageData(String condition) {
        // Refresh, retry and events come here too, so the login check of onLazyLoad is made here.
        String UserCode = MyApp.m_User != null && AccountUtil.getIsLogin() ? MyApp.m_User.getUserCode() : null;
        if(UserCode == null) return;
        // The loading view appears only over an empty list, so a load-more or a refresh over
        // existing rows keeps them visible; reloadNetData clears the list first so that this view
        // shows.
        if (elFragmentHandleList != null && handlePackageAdapter != null && handlePackageAdapter.getList().size() == 0) {
            elFragmentHandleList.showLoading("努力加载中...");
        }
        packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        // The current page and the caller's condition go into the request; the other arguments are
        // fixed.
        packageRtf.getBoxList(UserCode, 0, currPageCount, 10, condition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<PackageInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // packageInfoBean is replaced on status 200. Any other status clears it and is
                    // told, so onComplete shows no earlier page again.
                    @Override
                    public void onNext(BaseNetBean<PackageInfoBean> packageInfoBeanBaseNetBean) {
                        if (packageInfoBeanBaseNetBean != null&&packageInfoBeanBaseNetBean.Status==200) {
                            packageInfoBean  = packageInfoBeanBaseNetBean.Data;
                        } else if (packageInfoBeanBaseNetBean != null) {
                            packageInfoBean = null;
                            showToast(packageInfoBeanBaseNetBean.Msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request switches the empty layout to its error state; both of
                        // its buttons reload from page 1. A failed load-more steps the page back.
                        if (currPageCount > 1) {
                            currPageCount--;
                        }
                        showToast("网络请求出错！");
                        if (elFragmentHandleList!=null) {
                            elFragmentHandleList.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete runs only after a stream that did not fail, so after an error
                        // ShowData is skipped and the error state stays shown.
                        ShowData(packageInfoBean);
                    }
                });
    }


    /**
     * Draws one reply against currPageCount: non-empty items replace the list on page 1 and are
     * appended on later pages; an empty page 1 shows the empty state while an empty later page
     * keeps the rows; a null reply shows the content and turns load-more off.
     */
    private void ShowData(PackageInfoBean packageInfoBean){
        if (packageInfoBean!=null) {
            List<ExpressPackageInfoBean> expressBoxInfos = packageInfoBean.getExpressBoxInfos();
            if (expressBoxInfos != null && expressBoxInfos.size() > 0) {
                if (elFragmentHandleList!=null) {
                    elFragmentHandleList.showSuccess();
                }
                if (handlePackageAdapter != null) {
                    if (currPageCount == 1) {
                        handlePackageAdapter.getList().clear();
                        handlePackageAdapter.getList().addAll(expressBoxInfos);
                        handlePackageAdapter.notifyDataSetChanged();
                    } else {
                        // Example: 10 rows are shown and 4 arrive on page 2, so positions 10 to 13
                        // are reported as inserted and earlier rows keep their place.
                        int refreshCount = handlePackageAdapter.getList().size();
                        handlePackageAdapter.getList().addAll(expressBoxInfos);
                        handlePackageAdapter.notifyItemRangeInserted(refreshCount, expressBoxInfos.size());
                    }
                    // New state-1 packages start checked only when their consignee state is 3, so
                    // a fresh page comes pre-selected for payment; rows from earlier pages keep
                    // their check.
                    for (ExpressPackageInfoBean bean :expressBoxInfos ) {
                        if (bean.getPackageState() == 1) {
                            if (bean.getConsigneeCompleteState()==3) {
                                bean.setCheck(true);
                            }else {
                                bean.setCheck(false);
                            }
                        }
                    }
                }
                if (srlFragmentHandleList != null) {
                    // Load-more stays on while pages remain: with a page count of 3, page 2 leaves
                    // it on and page 3 turns it off.
                    if (packageInfoBean.getPageCount() > currPageCount) {
                        srlFragmentHandleList.setEnableLoadMore(true);
                    } else {
                        srlFragmentHandleList.setEnableLoadMore(false);
                    }
                    srlFragmentHandleList.setEnableRefresh(true);
                }
            } else {//无数据
                if (currPageCount == 1) {
                    if (handlePackageAdapter != null) {
                        handlePackageAdapter.clear();
                    }
                    if (srlFragmentHandleList != null) {
                        srlFragmentHandleList.setEnableRefresh(true);
                        srlFragmentHandleList.setEnableLoadMore(false);
                    }
                    if (elFragmentHandleList!=null) {
                        elFragmentHandleList.showEmpty("暂无包裹");
                    }
                } else {
                    if (elFragmentHandleList!=null) {
                        elFragmentHandleList.showSuccess();
                    }
                }
            }
        } else {
            if (srlFragmentHandleList != null) {
                srlFragmentHandleList.setEnableRefresh(true);
                srlFragmentHandleList.setEnableLoadMore(false);
            }
            elFragmentHandleList.showSuccess();
        }
        // Runs after the checks above are set, so the payable packages are worked out from the new
        // selection.
        if (handlePackageAdapter != null && handlePackageAdapter.getList().size() > 0) {
            handlePackageAdapter.setPackageCanPay();  //判断可以支付的包裹
        }
    }


    private void LoadHandleListener() {
        // Confirming the dialog deletes the package through DelPackage; cancelling does nothing.
        handlePackageAdapter.setDelPackageInfoCallback(packageCode -> {
            CustomAlertDialog customAlertHintDialog = new CustomAlertDialog(getContext(), new OnDialogClickListener() {
                @Override
                public void OnConfirmClick() {
                    DelPackage(packageCode);
                }

                @Override
                public void OnCancelClick() {

                }
            });
            customAlertHintDialog.setCancelText("取消");
            customAlertHintDialog.setConfirmText("确定");
            customAlertHintDialog.setTitleText("确定删除所选包裹？");
        });
        handlePackageAdapter.setCopyPackageInfoCallback(packageCode -> {
            ClipboardManager cm = (ClipboardManager) (getContext().getSystemService(Context.CLIPBOARD_SERVICE));
            // The package code is copied as plain text with no label; the toast appears whether or
            // not a clipboard service was found.
            ClipData clip = ClipData.newPlainText(null, packageCode);
            if (cm != null) {
                cm.setPrimaryClip(clip);
            }
            showToast("单号已复制！");
        });
        handlePackageAdapter.setRemarkPackageInfoCallback((packageCode, remarkTxt) -> {
            RemarkDialog remarkDialog = new RemarkDialog(getContext(), packageCode, remarkTxt);
            remarkDialog.setNewRemarkCallback(new RemarkDialog.NewRemarkCallback() {
                @Override
                public void newRemarkMethod(String newRemark) {
                    showToast("修改备注成功！");
                    // Code and new remark are joined with a comma and posted; the MessageEvent
                    // handler splits only at the first comma, so P1,a,b gives code P1 and remark
                    // a,b.
                    String packageCodeData = packageCode + "," + newRemark;
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.remark, packageCodeData));
                    remarkDialog.onDismiss();
                }
            });
        });
        handlePackageAdapter.setPackageConsigneeEditCallback((flag, packageCode, recipient) -> {
            // Flag 1 opens the address form with the package code. Any other flag opens the ID card
            // dialog, and a successful save reloads from page 1.
            if (flag == 1) {
                Intent toAddressManagerIn = new Intent(getContext(), AddressFillActivity.class);
                Bundle addPackageAddressBundle = new Bundle();
                addPackageAddressBundle.putString("bundle_key_all_package_address", packageCode);
                toAddressManagerIn.putExtras(addPackageAddressBundle);
                startActivity(toAddressManagerIn);
            } else {
                IdCardInfoDialog idCardInfoDialog = new IdCardInfoDialog(getContext(), packageCode, recipient);
                idCardInfoDialog.setIdCardInfoCallback(callback -> {
                    showToast("补充身份证信息成功！");
                    reloadNetData("");
                    idCardInfoDialog.onDismiss();
                });
            }
        });
        handlePackageAdapter.setShowPackageInfoCallback(packageDetails -> {
            // An empty details string opens nothing.
            if (!TextUtils.isEmpty(packageDetails)) {
                Intent toPackageDetailsIn = new Intent(getActivity(), PackageDetailsActivity.class);
                Bundle packageDetailsBundle = new Bundle();
                packageDetailsBundle.putString("bundle_key_all_package_details", packageDetails);
                toPackageDetailsIn.putExtras(packageDetailsBundle);
                startActivity(toPackageDetailsIn);
            }
        });
        handlePackageAdapter.setPackageLogisticsDetailsCallback(packageRoute -> {
            // The route string is passed on as it is, with no empty check.
            Intent toLogisticsDetailsIn = new Intent(getActivity(), LogisticsDetailsActivity.class);
            Bundle packageRouteBundle = new Bundle();
            packageRouteBundle.putString("bundle_key_all_package_route", packageRoute);
            toLogisticsDetailsIn.putExtras(packageRouteBundle);
            startActivity(toLogisticsDetailsIn);
        });

        srlFragmentHandleList.setOnRefreshListener(refreshLayout -> {

            // Refresh restarts at page 1 and also refreshes the parent's counts;
            // finishRefresh(1000) ends the spinner after a one-second delay whatever the request
            // returns.
            currPageCount = 1;
            loadHandlePackageData("");
            if (mPackageFragment != null) {
                mPackageFragment.loadAllPackageCount();
            }
            refreshLayout.finishRefresh(1000);
        });
        srlFragmentHandleList.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before the check. With a page count of 2, going from page 1 to 2
            // loads it, while going from 2 to 3 fails the check and turns load-more off; a null
            // packageInfoBean after a non-200 reply also stops load-more.
            currPageCount++;
            if (packageInfoBean!=null&&packageInfoBean.getPageCount()>=currPageCount) {
                loadHandlePackageData("");
                refreshLayout.finishLoadMore(100);
            } else {
                refreshLayout.finishLoadMore(100);
                srlFragmentHandleList.setEnableLoadMore(false);
            }
        });

    }

    /**
     * Reset used by the empty layout, the ID card dialog and events: page 1 and an emptied list
     * make loadHandlePackageData show its loading view and ShowData replace rather than append.
     */
    public void reloadNetData(String condition) {
        currPageCount = 1;
        if (handlePackageAdapter != null && handlePackageAdapter.getItemCount() > 0) {
            handlePackageAdapter.clear();
            handlePackageAdapter.notifyDataSetChanged();
        }
        loadHandlePackageData(condition);
    }

    final void DelPackage(String packageCode) {
        // Needs a logged-in user and an earlier load, since it reads MyApp.m_User and packageRtf
        // directly.
        String UserCode = MyApp.m_User.getUserCode();
        packageRtf.PackageDel(UserCode, packageCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    // Set only by a status 200 reply; onComplete acts on it, so a failed or
                    // non-200 delete leaves the list as it is.
                    boolean result = false;
                    @Override
                    public void onNext(BaseNetBean<Boolean> booleanBaseNetBean) {
                        if (booleanBaseNetBean!=null) {
                              if (booleanBaseNetBean.Status==200) {
                                result = booleanBaseNetBean.Data;
                            } else {
                                showToast(booleanBaseNetBean.Msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求出错！HandleFragment");
                    }

                    @Override
                    public void onComplete() {
                        if (result) {
                            //通知刷新界面
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.delete, packageCode));
                            if (mPackageFragment != null) {
                                mPackageFragment.loadAllPackageCount();
                            }
                        }
                    }
                });
    }

    /**
     * EventBus calls this in its default thread mode, on the posting thread; the posts made in
     * this file come from main-thread callbacks.
     */
    @Subscribe
    public void MessageEvent(MessageEvent messageEvent) {
        // 改备注
        if (messageEvent.getCode() == MessageEvent.msgCodeType.remark) {
            String msg = messageEvent.getMsg();
            // Limit 2 keeps everything after the first comma as the remark; a message with no
            // comma sets an empty remark.
            String[] remarks = msg.split(",", 2);
            if (handlePackageAdapter != null && handlePackageAdapter.getList().size() > 0) {
                for (ExpressPackageInfoBean bean : handlePackageAdapter.getList()) {
                    // Only the first package with the matching code is updated, then the handler
                    // returns.
                    if (bean.getPackageCode().equals(remarks[0])) {
                        bean.setUserRemark(remarks.length > 1 ? remarks[1] : "");
                        handlePackageAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.createPackageWin) {
            reloadNetData("");
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.packageInfoOfAddress) {
            reloadNetData("");
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.delete) {
            if (handlePackageAdapter != null && handlePackageAdapter.getList().size() > 0) {
                // When one row is left, the list is reloaded from the server instead of removing
                // it, so ShowData can show the empty state or the next rows, and refreshPackage is
                // posted.
                if (handlePackageAdapter != null && handlePackageAdapter.getList().size() == 1) {
                    reloadNetData("");
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.refreshPackage,""));
                } else {
                    if (handlePackageAdapter != null) {
                        for (ExpressPackageInfoBean bean : handlePackageAdapter.getList()) {
                            // The first row whose code matches the message is removed, and
                            // iteration stops right after the list changes.
                            if (bean.getPackageCode().equals(messageEvent.getMsg())) {
                                handlePackageAdapter.remove(bean);
                                handlePackageAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration started in the constructor; the check skips unregistering when it has
        // already ended.
        if (EventBus.getDefault().isRegistered(this)) {
            // 取消EventBus注册
            EventBus.getDefault().unregister(this);
        }
    }

}
