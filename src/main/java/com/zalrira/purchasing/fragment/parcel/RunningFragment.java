/*
 * Shows a paged list of the user's packages fetched from a remote box-list call, with
 * pull-to-refresh, load-more and per-row actions wired through adapter callbacks. Loading starts
 * in onLazyLoad once a user is logged in. Each request runs on an IO thread, onNext stores the
 * page in packageInfoBean, and onComplete hands it to ShowData, which replaces the rows for page 1
 * or appends later pages and sets load-more from the returned page count. currPageCount is shared
 * state: refresh and reloadNetData reset it to 1, load-more raises it, and a failed request steps
 * it back. Deletes go to the server and then ask the parent PackageFragment to recount, while
 * remark edits travel as EventBus messages that MessageEvent applies to the matching row.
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

/**
 * Child fragment of PackageFragment, which its parent fragment is cast to on lazy load, listing
 * packages for one fixed list kind and reacting to remark events from the EventBus.
 */
public class RunningFragment extends BaseLazyLoadFragment {
    public static final String TAG = "RunningFragment";
    /**
     * Argument key under which newInstance stores TAG.
     */
    private static final String PARAM = "tag";

    private SmartRefreshLayout srlFragmentRunningList;

    private PackageRtf packageRtf;
    private EmptyLayout elFragmentRunningList;
    private PackageFragment mPackageFragment;

    /**
     * Last page response, written by onNext and read by onComplete and by the load-more listener
     * to compare against the server's page count.
     */
    private PackageInfoBean packageInfoBean;
    private PackageInfoAdapter runningPackageAdapter;

    /**
     * One-based page index sent with each request; ShowData also uses it to choose between
     * replacing and appending rows.
     */
    private int currPageCount = 1;

    public RunningFragment() {
        // Registering in the constructor subscribes the fragment before any view exists, so
        // MessageEvent must tolerate a null adapter; onDestroy removes the registration.
        EventBus.getDefault().register(this);
    }

    public static RunningFragment newInstance() {
        RunningFragment fragment = new RunningFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, TAG);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        // Kept so a successful delete can make the parent refresh its package counts; the cast
        // throws if the parent is some other fragment type.
        mPackageFragment = (PackageFragment) getParentFragment();
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            loadRunningPackageData("");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_running, container, false);
        srlFragmentRunningList = rootView.findViewById(R.id.srl_fragment_running_list);
        elFragmentRunningList = rootView.findViewById(R.id.el_fragment_running_list);
        RecyclerView rvFragmentRunningList = rootView.findViewById(R.id.rv_fragment_running_list);
        // The adapter starts with an empty list, which lets loadRunningPackageData show the
        // loading state on the first request.
        runningPackageAdapter = new PackageInfoAdapter(getActivity(), new ArrayList<>(), 0);
        rvFragmentRunningList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvFragmentRunningList.setAdapter(runningPackageAdapter);

        return rootView;
    }

    @Override
    public void initEvent() {
        LoadRunningListener();
        // Both the retry button and the no-network button restart from page 1 with an empty
        // keyword.
        elFragmentRunningList.setOnButtonClick(v -> {
            reloadNetData("");
        });
        elFragmentRunningList.setOnNoNetButtonClick(v -> {
            reloadNetData("");
        });
    }

    private void loadRunningPackageData(final String keyword) {
        // Refresh and retry come here too, so the login check of onLazyLoad is made here.
        String userCode = MyApp.m_User != null && AccountUtil.getIsLogin() ? MyApp.m_User.getUserCode() : null;
        if (userCode != null) {
            // The loading state appears only while the list is empty, so refresh and load-more
            // over existing rows don't hide them.
            if (elFragmentRunningList != null && runningPackageAdapter != null && runningPackageAdapter.getList().size() == 0) {
                elFragmentRunningList.showLoading("努力加载中...");
            }
            // The created service is kept in the field and reused by DelPackage.
            packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
            // Requests the page given by currPageCount and passes the keyword through unchanged;
            // reloadNetData is the only caller that can supply a non-empty keyword.
            packageRtf.getBoxList(userCode, 3, currPageCount, 10, keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<PackageInfoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BaseNetBean<PackageInfoBean> packagePageBeanBaseNetBean) {
                            // packageInfoBean is replaced by a 200 response. Any other status clears
                            // it and is told, so onComplete renders no earlier page again.
                            if (packagePageBeanBaseNetBean != null && packagePageBeanBaseNetBean.Status == 200) {
                                packageInfoBean = packagePageBeanBaseNetBean.Data;
                            } else if (packagePageBeanBaseNetBean != null) {
                                packageInfoBean = null;
                                showToast(packagePageBeanBaseNetBean.Msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load-more steps the page back, so the next one asks again.
                            if (currPageCount > 1) {
                                currPageCount--;
                            }
                            // onError and onComplete are exclusive in RxJava, so after a failure
                            // ShowData is not called and the error view stays up.
                            showToast("网络请求出错！");
                            if (elFragmentRunningList != null) {
                                elFragmentRunningList.showError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Renders whatever onNext left in packageInfoBean, including null
                            // after a non-200 status.
                            ShowData(packageInfoBean);
                        }
                    });
        }
    }

    /**
     * Chooses one of three outcomes: a non-empty page is shown, an empty page either shows the
     * empty state (page 1) or keeps the current rows, and a null bean just disables load-more.
     */
    private void ShowData(PackageInfoBean packageInfoBean) {
        if (packageInfoBean != null) {
            List<ExpressPackageInfoBean> expressPackageInfoBeanList = packageInfoBean.getExpressBoxInfos();

            if (expressPackageInfoBeanList != null && expressPackageInfoBeanList.size() > 0) {
                if (elFragmentRunningList != null) {
                    elFragmentRunningList.showSuccess();
                }
                if (runningPackageAdapter != null) {
                    // Page 1 replaces all rows; later pages are appended and only the new range is
                    // announced. Example: 10 rows shown and page 2 returns 10, so startIndex is 10
                    // and rows 10 to 19 are inserted.
                    if (currPageCount == 1) {
                        runningPackageAdapter.getList().clear();
                        runningPackageAdapter.getList().addAll(expressPackageInfoBeanList);
                        runningPackageAdapter.notifyDataSetChanged();
                    } else {
                        int startIndex = runningPackageAdapter.getList().size();
                        runningPackageAdapter.getList().addAll(expressPackageInfoBeanList);
                        runningPackageAdapter.notifyItemRangeInserted(startIndex, expressPackageInfoBeanList.size());
                    }
                }
                if (srlFragmentRunningList != null) {
                    // Load-more stays on while pages remain. Example: pageCount 3 with
                    // currPageCount 2 enables it, while currPageCount 3 disables it.
                    if (packageInfoBean.getPageCount() > currPageCount) {
                        srlFragmentRunningList.setEnableLoadMore(true);
                    } else {
                        srlFragmentRunningList.setEnableLoadMore(false);
                    }
                    srlFragmentRunningList.setEnableRefresh(true);
                }
            } else {
                // An empty first page clears stale rows and shows the empty state, but an empty
                // later page leaves the rows already loaded.
                if (currPageCount == 1) {
                    if (runningPackageAdapter != null) {
                        runningPackageAdapter.clear();
                    }
                    if (srlFragmentRunningList != null) {
                        srlFragmentRunningList.setEnableRefresh(true);
                        srlFragmentRunningList.setEnableLoadMore(false);
                    }
                    if (elFragmentRunningList != null) {
                        elFragmentRunningList.showEmpty("暂无包裹");
                    }
                } else {
                    if (elFragmentRunningList != null) {
                        elFragmentRunningList.showSuccess();
                    }
                }
            }
        } else {
            // Reached when the last response had a non-200 status or the bean was never set;
            // refresh stays available so the user can try again.
            if (srlFragmentRunningList != null) {
                srlFragmentRunningList.setEnableRefresh(true);
                srlFragmentRunningList.setEnableLoadMore(false);
            }
            elFragmentRunningList.showSuccess();
        }
    }

    private void LoadRunningListener() {
        // Deletion goes through a confirmation dialog, and the server call is made only from the
        // confirm button.
        runningPackageAdapter.setDelPackageInfoCallback(packageCode -> {
            CustomAlertDialog dialog = new CustomAlertDialog(getActivity(), new OnDialogClickListener() {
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

        runningPackageAdapter.setCopyPackageInfoCallback(packageCode -> {
            ClipboardManager systemService = ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
            // The copied clip is plain text holding just the package code, with no label.
            ClipData textCd = ClipData.newPlainText(null, packageCode);
            if (systemService != null) {
                systemService.setPrimaryClip(textCd);
            }
            showToast("单号已复制！");
        });

        runningPackageAdapter.setRemarkPackageInfoCallback((packageCode, userRemark) -> {
            RemarkDialog dialog = new RemarkDialog(getActivity(), packageCode, userRemark);
            dialog.setNewRemarkCallback(new RemarkDialog.NewRemarkCallback() {
                @Override
                public void newRemarkMethod(String newRemark) {
                    showToast("修改备注成功！");
                    // Joins code and remark with a comma; MessageEvent splits with a limit of 2,
                    // so commas inside the remark survive. Example: code P1 with remark "a,b"
                    // becomes "P1,a,b", which is read back as P1 and "a,b".
                    String msg = packageCode + "," + newRemark;
                    // The edit is not applied here directly: the fragment receives its own event
                    // and updates the row in MessageEvent, as does any other registered
                    // subscriber.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.remark, msg));
                    dialog.onDismiss();
                }
            });
        });

        runningPackageAdapter.setPackageConsigneeEditCallback((type, packageCode, recipient) -> {
            // A type of 1 opens address entry. Any other value opens the ID card dialog.
            if (type == 1) {
                Intent intent = new Intent(getActivity(), AddressFillActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_address", packageCode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {//提交证件
                IdCardInfoDialog dialog = new IdCardInfoDialog(getActivity(), packageCode, recipient);
                dialog.setIdCardInfoCallback(new IdCardInfoDialog.IdCardInfoCallback() {
                    @Override
                    public void idCardInfoMethod(String idCardCode) {
                        showToast("补充身份证信息成功！");
                        // After ID card details are supplied the whole list is fetched again from
                        // page 1 so the row shows the server's new state.
                        reloadNetData("");
                        dialog.onDismiss();
                    }
                });
            }
        });
        runningPackageAdapter.setShowPackageInfoCallback(packageDetails -> {
            // The details screen opens only when the adapter passes a non-empty string.
            if (!TextUtils.isEmpty(packageDetails)) {
                Intent intent = new Intent(getActivity(), PackageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_details", packageDetails);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        runningPackageAdapter.setPackageLogisticsDetailsCallback(route -> {
            Intent intent = new Intent(getActivity(), LogisticsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_all_package_route", route);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        srlFragmentRunningList.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh starts again at page 1; finishRefresh(100) ends the indicator after
            // a 100 ms delay without waiting for the response.
            currPageCount = 1;
            loadRunningPackageData("");
            refreshLayout.finishRefresh(100);
        });
        srlFragmentRunningList.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before the check. Example: pageCount 3 and currPageCount 3 become
            // 4, which exceeds 3, so no request is made and load-more is switched off until a
            // refresh resets the page.
            ++currPageCount;
            if (packageInfoBean != null && packageInfoBean.getPageCount() >= currPageCount) {
                loadRunningPackageData("");
                refreshLayout.finishLoadMore(50);
            } else {
                refreshLayout.finishLoadMore(100);
                srlFragmentRunningList.setEnableLoadMore(false);
            }
        });
    }

    public void reloadNetData(final String keyword) {
        // Clearing the rows first makes the list empty, so loadRunningPackageData shows the
        // loading state for the fresh request.
        currPageCount = 1;
        if (runningPackageAdapter != null && runningPackageAdapter.getItemCount() > 0) {
            runningPackageAdapter.clear();
            runningPackageAdapter.notifyDataSetChanged();
        }
        loadRunningPackageData(keyword);
    }

    final void DelPackage(String packageCode) {
        String userCode = MyApp.m_User.getUserCode();
        packageRtf.PackageDel(userCode, packageCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {

                    // Starts false, and only a 200 response can set it from the server's data, so
                    // a failed or rejected delete leaves the list untouched.
                    private boolean result = false;

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> booleanBaseNetBean) {
                        if (booleanBaseNetBean != null) {
                            if (booleanBaseNetBean.Status == 200) {
                                result = booleanBaseNetBean.Data;
                            } else {
                                showToast(booleanBaseNetBean.Msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (result) {
                            // Removes only the first row whose package code matches, then stops
                            // looping.
                            for (ExpressPackageInfoBean expressPackageInfoBean : runningPackageAdapter.getList()) {
                                if (expressPackageInfoBean.getPackageCode().equals(packageCode)) {
                                    runningPackageAdapter.remove(expressPackageInfoBean);
                                    runningPackageAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                            if (mPackageFragment != null) {
                                // The parent's counts are refreshed only after a row was actually
                                // deleted.
                                mPackageFragment.loadAllPackageCount();
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void MessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getCode() == MessageEvent.msgCodeType.remark) { //更新备注
            String msg = messageEvent.getMsg();
            // The limit of 2 keeps everything after the first comma as the remark.
            String[] array = msg.split(",", 2);
            if (runningPackageAdapter != null && runningPackageAdapter.getList().size() > 0) {
                for (ExpressPackageInfoBean expressPackageInfoBean : runningPackageAdapter.getList()) {
                    // The matching bean is changed in place, so the row shows the new remark
                    // without a reload.
                    if (expressPackageInfoBean.getPackageCode().equals(array[0])) {
                        expressPackageInfoBean.setUserRemark(array[1]);
                        runningPackageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps the unregister call from being made for a fragment that is no longer
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
