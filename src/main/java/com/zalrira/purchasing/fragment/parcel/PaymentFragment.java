/*
 * Shows the parcels waiting for payment as a paged list, with a bottom bar for selecting packages
 * and paying for them together. Each request through PackageRtf sends currPageCount. onComplete
 * hands the last good response to ShowData, which replaces the adapter rows on page 1 and appends
 * them on later pages, then asks the adapter to recompute what can be paid. The adapter reports
 * back through callbacks: the can-pay callback drives the totals and the bar, the select-state
 * callback keeps the select-all box in step, and the others open dialogs or screens. EventBus
 * messages update or remove rows, or reload the list. initView must run before initEvent, because
 * the listeners are attached to the views and the adapter that initView creates.
 */
package com.zalrira.purchasing.fragment.parcel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.AddressFillActivity;
import com.zalrira.purchasing.activity.LogisticsDetailsActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.PackageDetailsActivity;
import com.zalrira.purchasing.activity.PaymentActivity;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 *
 * 待支付包裹列表
 * */


public class PaymentFragment extends BaseLazyLoadFragment {

    /**
     * Argument key under which newInstance stores the fragment's own name.
     */
    private static final String PARAM = "tag";
    private static final String TAG = "PaymentFragment";
    //无数据显示接口
    private EmptyLayout elFragmentPaymentList;
    //加载更多
    private SmartRefreshLayout srlFragmentPaymentList;
    //包裹支付重量运费
    private LinearLayout liFragmentPaymentDisWeightFreight;
    private TextView tvFragmentPaymentPackageDisWeightFreight;
    //待支付区域
    private LinearLayout llFragmentPaymentPackagePayShow;
    //全选
    private CheckBox cbFragmentPaymentPackagePayCheck;
    //选择包裹数量
    private TextView tvFragmentPaymentPackagePayCount;
    //选择包裹总金额
    private TextView tvFragmentPaymentPackageTotalAmount;
    //去支付
    private TextView tvFragmentPaymentPackagePayConfirm;
    //待支付
    private  PackageInfoAdapter PaymentPackageAdapter;
    /**
     * Latch set once the pay bar has been shown with a positive total, so later can-pay callbacks
     * leave its visibility and the select-all box alone. Refresh and reloadNetData clear it, so
     * the next load decides again.
     */
    private boolean isSelectPayShow = false;
    private PackageRtf packageRtf;
    /**
     * Last response with status 200. onComplete renders it, and load-more reads its page count to
     * decide whether another page exists. A non-200 status sets it to null.
     */
    private PackageInfoBean packageInfoBean;
    /**
     * Page to request, starting at 1. Page 1 replaces the rows and higher pages append. Refresh
     * and reloadNetData reset it to 1, load-more increments it, and a failed request steps it back
     * once.
     */
    private int currPageCount = 1;



    //初始化
    public PaymentFragment() {
        // Registration happens at construction, so events can arrive before initView has created
        // the adapter. That is why the event paths check PaymentPackageAdapter for null.
        EventBus.getDefault().register(this);
    }

    /**
     * The arguments carry only the fragment's name under PARAM. The constructor has already
     * registered the instance with EventBus.
     */
    public static PaymentFragment newInstance() {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, "PaymentFragment");
        fragment.setArguments(args);
        return fragment;
    }


    private PackageFragment mPackageFragment;

    @Override
    public void onLazyLoad() {

        // The parent is cast to PackageFragment, so this fragment must be its child or the cast
        // throws ClassCastException. The reference is used after a refresh or a delete to reload
        // the package counts.
        mPackageFragment = (PackageFragment) getParentFragment();
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {

            // First load, with an empty search value. While logged out nothing is requested and
            // the list keeps its initial state.
            loadPaymentPackageData("");
        }
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_payment, null);
        //下拉刷新区域
        srlFragmentPaymentList = view.findViewById(R.id.srl_fragment_payment_list);
        //无数据显示接口
        elFragmentPaymentList = view.findViewById(R.id.el_fragment_payment_list);
        RecyclerView rvFragmentPaymentList = view.findViewById(R.id.rv_fragment_payment_list);

        //包裹支付重量运费
        liFragmentPaymentDisWeightFreight = view.findViewById(R.id.li_fragment_payment_disWeightFreight);
        TextView tvFragmentPaymentDisWeightFreightName = view.findViewById(R.id.tv_fragment_payment_disWeightFreight_name);
        //包裹支付重量运费
        tvFragmentPaymentPackageDisWeightFreight = view.findViewById(R.id.tv_fragment_payment_package_disWeightFreight);
        //待支付区域
        llFragmentPaymentPackagePayShow = view.findViewById(R.id.ll_fragment_payment_package_pay_show);
        //选择框
        cbFragmentPaymentPackagePayCheck = view.findViewById(R.id.cb_fragment_payment_package_pay_check);
        //选择包裹数量
        tvFragmentPaymentPackagePayCount = view.findViewById(R.id.tv_fragment_payment_package_pay_count);
        //选择包裹总金额
        tvFragmentPaymentPackageTotalAmount = view.findViewById(R.id.tv_fragment_payment_package_total_amount);
        //去支付
        tvFragmentPaymentPackagePayConfirm = view.findViewById(R.id.tv_fragment_payment_package_pay_confirm);

        // The adapter holds the row list and each row's check flag. This fragment changes
        // getList() directly and calls the matching notify method itself after every change.
        PaymentPackageAdapter = new PackageInfoAdapter(getContext(), new ArrayList<>(),1);
        rvFragmentPaymentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvFragmentPaymentList.setAdapter(PaymentPackageAdapter);
        return view;
    }


    @Override
    public void initEvent() {
        //隐藏支付区域
        llFragmentPaymentPackagePayShow.setVisibility(View.GONE);
        //LoadPaymentListener监听器
        LoadPaymentListener();
        //无数据显示接口重新加载
        elFragmentPaymentList.setOnButtonClick(view -> reloadNetData(""));
        elFragmentPaymentList.setOnNoNetButtonClick(view -> reloadNetData(""));
        //选择按钮
        cbFragmentPaymentPackagePayCheck.setOnCheckedChangeListener(null);
        cbFragmentPaymentPackagePayCheck.setChecked(true);
        cbFragmentPaymentPackagePayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> CheckAllPackage(isChecked));
        //支付
        tvFragmentPaymentPackagePayConfirm.setOnClickListener(view -> {
            // Joins the selected package codes with commas and no trailing comma. For example,
            // codes A1, B2 and C3 give "A1,B2,C3". With nothing selected, the string is empty.
            StringBuilder PackageCode = new StringBuilder();
            for (int i = 0; i < PaymentPackageAdapter.getSelectPayPackageList().size(); i++) {
                if (i == PaymentPackageAdapter.getSelectPayPackageList().size() -1) {
                    PackageCode.append(PaymentPackageAdapter.getSelectPayPackageList().get(i).getPackageCode());
                } else {
                    PackageCode.append(PaymentPackageAdapter.getSelectPayPackageList().get(i).getPackageCode());
                    PackageCode.append(",");
                }
            }
            // PaymentActivity receives only the joined codes under bundle_key_all_package_pay. No
            // amounts are passed.
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_all_package_pay", PackageCode.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        });

    }

    /*
     *全部包裹选择
     */
    void CheckAllPackage(boolean isChecked) {
        // Only rows whose package state is 1 are touched. Those whose consignee state is 3 follow
        // the box, and the rest are forced unchecked, so they cannot be selected in bulk. Rows in
        // other states keep their flag.
        for (ExpressPackageInfoBean packageInfoEntity : PaymentPackageAdapter.getList()) {
            if (packageInfoEntity.getPackageState() == 1) {
                if (packageInfoEntity.getConsigneeCompleteState() == 3) {
                    packageInfoEntity.setCheck(isChecked);
                } else {
                    packageInfoEntity.setCheck(false);
                }
            }
        }
        PaymentPackageAdapter.notifyDataSetChanged();

        // Runs after the flags change so the adapter can recompute what is payable from the new
        // selection.
        PaymentPackageAdapter.setPackageCanPay();
    }


    /**
     * 获取待支付的包裹列表
     *
     * @param searchVal
     */
    private void loadPaymentPackageData(String searchVal) {
        // reloadNetData, refresh and the event handlers call this too, so the login check of
        // onLazyLoad is made here.
        String userCode = MyApp.m_User != null && AccountUtil.getIsLogin() ? MyApp.m_User.getUserCode() : null;
        // Without a user code nothing is requested, so the empty layout and the refresh settings
        // stay as they were.
        if (userCode != null) {
            //显示加载窗口
            if (elFragmentPaymentList != null && PaymentPackageAdapter != null && PaymentPackageAdapter.getList().size() == 0) {
                // The loader shows only over an empty list. reloadNetData empties the adapter
                // first, so it does show the loader, while load-more over existing rows does not.
                elFragmentPaymentList.showLoading("努力加载中...");
            }
            //请求待支付包裹列表
            packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
            // The request runs on the io scheduler and its results are delivered on the main
            // thread, so the callbacks may touch views.
            packageRtf.getBoxList(userCode, 1, currPageCount, 100, searchVal).subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<PackageInfoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BaseNetBean<PackageInfoBean> bean) {
                            // A null body leaves packageInfoBean unchanged, so onComplete would
                            // render the previous response again.
                            if (bean != null) {
                                if (bean.Status == 200) {
                                    packageInfoBean = bean.Data;
                                } else {
                                    // Cleared, so onComplete shows no earlier page again.
                                    packageInfoBean = null;
                                    showToast(bean.Msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load-more steps the page back, so the next one asks again.
                            if (currPageCount > 1) {
                                currPageCount--;
                            }
                            // After onError, RxJava does not call onComplete, so ShowData does not
                            // run. The error view takes the place of the content.
                            showToast("网络请求出错！");
                            if (elFragmentPaymentList != null) {
                                elFragmentPaymentList.showError();
                            }
                        }

                        // Called after onNext when the stream succeeds. It renders whatever
                        // packageInfoBean holds, which for load-more is just the new page.
                        @Override
                        public void onComplete() {
                            //显示包裹信息
                            ShowData(packageInfoBean);
                        }
                    });
        }
    }

    /*
     *显示包裹信息
     */
    private void ShowData(PackageInfoBean packageInfoBean) {
        // There are three outcomes. A null response keeps the rows, hides the pay bar and stops
        // load-more. An empty page shows the empty state on page 1 and keeps the rows on later
        // pages. A page with rows replaces or extends the list.
        if (packageInfoBean != null) {
            List<ExpressPackageInfoBean> packageInfoEntities = packageInfoBean.getExpressBoxInfos();
            if(packageInfoEntities == null|| packageInfoEntities.size()<=0){
                //显示空包裹
                if (currPageCount == 1) {
                    //清除列表
                    if (PaymentPackageAdapter != null) {
                        PaymentPackageAdapter.clear();
                    }
                    //是否可刷新
                    if (srlFragmentPaymentList != null) {
                        srlFragmentPaymentList.setEnableRefresh(true);
                        srlFragmentPaymentList.setEnableLoadMore(false);
                    }
                    if (elFragmentPaymentList != null) {
                        elFragmentPaymentList.showEmpty("暂无包裹");
                    }

                }else{
                    // An empty later page changes nothing in the list. It only switches the layout
                    // back to showing content.
                    if (elFragmentPaymentList != null) {
                        elFragmentPaymentList.showSuccess();
                    }
                }
                //隐藏支付区域
                if (llFragmentPaymentPackagePayShow != null) {
                    llFragmentPaymentPackagePayShow.setVisibility(View.GONE);
                }

            }else{
                if (elFragmentPaymentList != null) {
                    elFragmentPaymentList.showSuccess();
                }
                //更新界面数据
                if (PaymentPackageAdapter != null) {
                    if (currPageCount == 1) {
                        // Page 1 replaces the rows in place in the adapter's own list, then
                        // redraws everything.
                        PaymentPackageAdapter.getList().clear();
                        PaymentPackageAdapter.getList().addAll(packageInfoEntities);
                        PaymentPackageAdapter.notifyDataSetChanged();
                    } else {
                        // New rows are appended after the current last index. For example, 100
                        // rows plus 30 more notify an insert at positions 100 to 129.
                        int oldCount = PaymentPackageAdapter.getList().size();
                        PaymentPackageAdapter.getList().addAll(packageInfoEntities);
                        PaymentPackageAdapter.notifyItemRangeInserted(oldCount, packageInfoEntities.size());
                    }
                    // This applies the same rule as CheckAllPackage with the box checked, but only
                    // to the rows just received. Rows from earlier pages keep their current flags.
                    for (ExpressPackageInfoBean packageInfoEntity : packageInfoEntities) {
                        if (packageInfoEntity.getPackageState() == 1) {
                            if (packageInfoEntity.getConsigneeCompleteState() == 3) packageInfoEntity.setCheck(true);
                            else packageInfoEntity.setCheck(false);
                        }
                    }
                }
                //是否可刷新
                if (srlFragmentPaymentList != null) {
                    // Load-more stays on only while the server's page count is above the current
                    // page. For example, a page count of 3 keeps it on for pages 1 and 2 and turns
                    // it off on page 3.
                    if (packageInfoBean.getPageCount() > currPageCount) {
                        srlFragmentPaymentList.setEnableLoadMore(true);
                    } else {
                        srlFragmentPaymentList.setEnableLoadMore(false);
                    }
                    srlFragmentPaymentList.setEnableRefresh(true);
                }
            }




        } else {
            //隐藏支付区域
            if (llFragmentPaymentPackagePayShow != null) {
                // This branch is reached after a non-200 status, or when nothing has loaded yet.
                // Existing rows stay, but the pay bar is hidden and load-more is disabled.
                llFragmentPaymentPackagePayShow.setVisibility(View.GONE);
            }
            //是否可刷新
            if (srlFragmentPaymentList != null) {
                srlFragmentPaymentList.setEnableRefresh(true);
                srlFragmentPaymentList.setEnableLoadMore(false);
            }

            if (elFragmentPaymentList != null) {
                elFragmentPaymentList.showSuccess();
            }
        }

        //如果存在包裹，则初始化包裹
        if (PaymentPackageAdapter != null && PaymentPackageAdapter.getList().size() > 0) {
            // Runs only when rows are present. For an empty list, the branches above have already
            // hidden the pay bar.
            PaymentPackageAdapter.setPackageCanPay();
        }
    }


    /*
     *LoadPaymentListener监听器
     */
    private void LoadPaymentListener() {
        //删除包裹
        PaymentPackageAdapter.setDelPackageInfoCallback(code -> {
            // Confirming passes the code from the adapter on to DelPackage. Cancelling does
            // nothing.
            CustomAlertDialog notifyDialog = new CustomAlertDialog(getContext(), new OnDialogClickListener() {
                @Override
                public void OnConfirmClick() {
                    DelPackage(code);
                }

                @Override
                public void OnCancelClick() {
                }
            });

            notifyDialog.setCancelText("取消");
            notifyDialog.setConfirmText("确定");
            notifyDialog.setTitleText("确定删除所选包裹？");
        });

        //复制包裹单号
        PaymentPackageAdapter.setCopyPackageInfoCallback(packageCode -> {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is copied as plain text with no label. The toast below shows even when the
            // clipboard service is null.
            ClipData myClip = ClipData.newPlainText(null, packageCode);
            if (cmb != null) {
                cmb.setPrimaryClip(myClip);
            }
            showToast("单号已复制！");
        });


        PaymentPackageAdapter.setRemarkPackageInfoCallback((PackageCode, PackageRemark) -> {
            // The dialog opens with the row's current code and remark. The new remark is not
            // written to the row here.
            RemarkDialog remarkDialog = new RemarkDialog(getContext(), PackageCode, PackageRemark);
            remarkDialog.setNewRemarkCallback(newRemark -> {
                showToast("修改备注成功！");
                // This must stay "code,remark" to match the split in the remark handler. The event
                // also reaches this fragment, which updates its own row there.
                String msg = PackageCode + "," + newRemark;
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.remark, msg));
                // With EventBus's default posting mode, the subscriber runs on the posting thread
                // during post, so the row is already updated when the dialog closes.
                remarkDialog.onDismiss();
            });
        });


        //收货人信息回调
        PaymentPackageAdapter.setPackageConsigneeEditCallback((type, packageCode, recipient) -> {
            // Type 1 goes to the address form. Others open the ID card dialog, and a
            // successful submit reloads the list from page 1.
            if (type == 1) {
                // Only the package code is passed, under bundle_key_all_package_address.
                Intent intent = new Intent(getContext(), AddressFillActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_address", packageCode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                IdCardInfoDialog idCardInfoDialog = new IdCardInfoDialog(getContext(), packageCode, recipient);
                // The returned idCardId is not used. A successful submit only reloads from page 1
                // and closes the dialog.
                idCardInfoDialog.setIdCardInfoCallback(idCardId -> {
                    showToast("补充身份证信息成功！");
                    reloadNetData("");
                    idCardInfoDialog.onDismiss();
                });
            }
        });

        //包裹详情
        PaymentPackageAdapter.setShowPackageInfoCallback(id -> {
            // An empty or null id is ignored, so the details screen opens only with an id.
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent(getActivity(), PackageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_details", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        //包裹物流详情
        PaymentPackageAdapter.setPackageLogisticsDetailsCallback(id -> {
            // The id is passed on as it comes from the adapter, under
            // bundle_key_all_package_route.
            Intent intent = new Intent(getActivity(), LogisticsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_all_package_route", id);
            intent.putExtras(bundle);
            startActivity(intent);
        });


        //待支付区域显示/统一支付区域
        PaymentPackageAdapter.setCanPayCallback((showAble, sumAmount, disWeightFreight, userLevel) -> {
            // Visibility is decided only until the bar is first shown. After that the bar stays
            // visible and only the texts and the enabled state change, even if the total drops to
            // zero. If the box was unchecked, setChecked(true) here fires its listener and so runs
            // CheckAllPackage(true).
            if (!isSelectPayShow) {
                if (sumAmount.compareTo(BigDecimal.ZERO) > 0) {
                    llFragmentPaymentPackagePayShow.setVisibility(View.VISIBLE);
                    //默认选中支付
                    cbFragmentPaymentPackagePayCheck.setChecked(true);
                    isSelectPayShow = true;
                } else {
                    llFragmentPaymentPackagePayShow.setVisibility(View.GONE);
                }
            }

            // Amounts are rounded half up to two decimals for display. For example, 12.345 shows
            // as " $ 12.35" and 7 shows as " $ 7.00".
            String amount = sumAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tvFragmentPaymentPackageTotalAmount.setText(" $ " + amount);
            // The count comes from the adapter's selected list, not from the callback's values.
            // Html.fromHtml turns the font tag into colour, so only the number is tinted.
            String payCount = "(已选<font color=#CA353A >" + PaymentPackageAdapter.getSelectPayPackageList().size() + "</font>个)";
            tvFragmentPaymentPackagePayCount.setText(Html.fromHtml(payCount));
            tvFragmentPaymentPackagePayConfirm.setEnabled(showAble);

            // The weight-freight row appears only when the user level equals 1 and the amount is
            // above zero; otherwise it is hidden.
            if (userLevel != null && userLevel.equals(1)) {
                if (disWeightFreight != null && disWeightFreight.compareTo(BigDecimal.ZERO) > 0) {
                    liFragmentPaymentDisWeightFreight.setVisibility(View.VISIBLE);
                    // Rounded the same way as the total, for example 3.005 shows as " $ 3.01".
                    String sAmount = disWeightFreight.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    tvFragmentPaymentPackageDisWeightFreight.setText(" $ " + sAmount);
                } else {
                    liFragmentPaymentDisWeightFreight.setVisibility(View.GONE);
                }
            } else {
                liFragmentPaymentDisWeightFreight.setVisibility(View.GONE);
            }

            // If the box was checked, unchecking it here fires the select-all listener. That runs
            // CheckAllPackage(false) and clears every row in state 1.
            if (!showAble) {
                cbFragmentPaymentPackagePayCheck.setChecked(false);
            }

        });
        //有包裹处于被选中状态
        PaymentPackageAdapter.setSelectPackageStateCallback(isSelect -> {
            // The listener is removed while the box mirrors the adapter's selection, so setChecked
            // does not run CheckAllPackage and overwrite the rows the user picked one by one. It
            // is then attached again.
            cbFragmentPaymentPackagePayCheck.setOnCheckedChangeListener(null);
            cbFragmentPaymentPackagePayCheck.setChecked(isSelect);
            cbFragmentPaymentPackagePayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CheckAllPackage(isChecked);
                }
            });
        });


        //加载刷新
        srlFragmentPaymentList.setOnRefreshListener(refreshLayout -> {
            // Refresh starts again at page 1 and lets the pay bar be decided again. The indicator
            // closes after 1000 ms whether or not the request has finished.
            currPageCount = 1;
            isSelectPayShow = false;
            loadPaymentPackageData("");
            if (mPackageFragment != null) {
                mPackageFragment.loadAllPackageCount();
            }
            refreshLayout.finishRefresh(1000);
        });
        //加载更多
        srlFragmentPaymentList.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before the check. For example, with a page count of 2 while on
            // page 2, the next pull makes it 3, which is above the count, so no request is sent
            // and load-more is turned off.
            currPageCount++;
            if (packageInfoBean == null || packageInfoBean.getPageCount() < currPageCount) {
                refreshLayout.finishLoadMore(100);
                srlFragmentPaymentList.setEnableLoadMore(false);
            } else {
                loadPaymentPackageData("");
                refreshLayout.finishLoadMore(100);
            }
        });
    }

    /*
     *重新加载网络数据
     */
    public void reloadNetData(String searchVal) {
        // Resets paging and the pay-bar latch and empties the adapter so the loader shows, then
        // requests page 1 with the given search value.
        currPageCount = 1;
        isSelectPayShow = false;
        if (PaymentPackageAdapter != null && PaymentPackageAdapter.getItemCount() > 0) {
            PaymentPackageAdapter.clear();
            PaymentPackageAdapter.notifyDataSetChanged();
        }
        loadPaymentPackageData(searchVal);
    }


    /*
     *删除包裹
     */
    void DelPackage(final String ExpressId) {
        // Needs a user in MyApp.m_User and at least one earlier list load, because packageRtf is
        // only created in loadPaymentPackageData.
        String UserCode = MyApp.m_User.getUserCode();

        packageRtf.PackageDel(UserCode, ExpressId).subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    // Stays false unless a status 200 response carries true. Errors and other
                    // statuses therefore post no delete event and leave the counts as they are.
                    private boolean result = false;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> bean) {
                        if (bean != null) {
                            if (bean.Status == 200) {
                                result = bean.Data;
                            } else {
                                showToast(bean.Msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求出错！PaymentFragment");
                    }

                    @Override
                    public void onComplete() {
                        //发送数据
                        if (result) {
                            // Every subscriber, this fragment included, removes the row whose
                            // package code equals this value in its delete handler.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.delete, ExpressId));
                            if (mPackageFragment != null) {
                                mPackageFragment.loadAllPackageCount();
                            }
                        }
                    }
                });
    }


    @Subscribe
    public void MessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.msgCodeType.remark) {
            // 消息格式：包裹单号,备注（备注可为空或含逗号）
            String[] msg = event.getMsg().split(",", 2);
            if (PaymentPackageAdapter != null) {
                if (PaymentPackageAdapter.getList().size() > 0) {
                    for (ExpressPackageInfoBean packageInfoEntity : PaymentPackageAdapter.getList()) {
                        // Only the first row with a matching code is updated, and the loop stops
                        // right after the redraw.
                        if (packageInfoEntity.getPackageCode().equals(msg[0])) {
                            packageInfoEntity.setUserRemark(msg[1]);
                            PaymentPackageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        } else if (event.getCode() == MessageEvent.msgCodeType.createPackageWin) {
            // A newly created package reloads the list from page 1, as does the address branch
            // below.
            reloadNetData("");
        } else if(event.getCode() == MessageEvent.msgCodeType.packageInfoOfAddress){
            reloadNetData("");
        }else if (event.getCode() == MessageEvent.msgCodeType.delete) {
            if (PaymentPackageAdapter != null && PaymentPackageAdapter.getList().size() > 0) {
                for (ExpressPackageInfoBean packageInfoEntity : PaymentPackageAdapter.getList()) {
                    if (packageInfoEntity.getPackageCode().equals(event.getMsg())) {
                        // The row is removed inside the for-each loop and break follows at once,
                        // so the iterator never moves on after the list has changed.
                        PaymentPackageAdapter.remove(packageInfoEntity);
                        PaymentPackageAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check makes unregister run only while this object is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
