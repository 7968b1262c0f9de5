/*
 * Shows the logged-in user's parcels as a paged list, lets the user select payable ones and pay
 * for them, and keeps the list in step with EventBus messages. onLazyLoad, pull-to-refresh,
 * load-more and events all lead to loadAllPackageData, which stores the server reply in
 * packageInfoBean and passes it to ShowData to fill or extend the adapter. The adapter reports
 * selection and payment state back through callbacks that drive the bottom pay bar and the
 * select-all box. currPageCount, searchCacheTxt and isSelectPayShow are shared by loading, refresh
 * and the pay bar. initView must run before initEvent, because the listeners are attached to views
 * and to the adapter that initView creates.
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
import com.zalrira.purchasing.activity.QRCodePackageActivity;
import com.zalrira.purchasing.adapter.parcel.AllBoxAdapter;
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
import com.google.android.material.button.MaterialButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 全部包裹
 */
public class AllPackageFragment extends BaseLazyLoadFragment {

    /**
     * Key under which newInstance stores the fragment's name in its arguments; nothing in this
     * class reads it back.
     */
    private static final String PARAM = "tag";

    /**
     * Set only in onLazyLoad, so it stays null until the first lazy load; each use checks for null
     * first.
     */
    private PackageFragment mPackageFragment;//父Fragment

    private View includeBlankBox;
    private MaterialButton mtbBlankBoxCourier;//空状态去寄包

    private EmptyLayout elFragmentAllParcelList;
    private LinearLayout llFragmentAllParcelPayShow;//底部支付
    private SmartRefreshLayout srlFragmentAllParcelList;

    private LinearLayout liFragmentAllDisWeightFreight;//差重加价
    private TextView tvFragmentAllPackageDisWeightFreight;

    private CheckBox cbFragmentAllParcelPayCheck;//全选
    private TextView tvFragmentAllParcelTotalAmount;//金额
    private TextView tvFragmentAllParcelPayConfirm;//付款
    private TextView tvFragmentAllPackagePayCount;//选中包裹个数
    private AllBoxAdapter allMyBoxAdapter;

    private PackageRtf packageRtf;
    /**
     * Last reply kept from loadAllPackageData; load-more reads its page count to decide whether
     * another page exists.
     */
    private PackageInfoBean packageInfoBean;

    /**
     * Set only when onLazyLoad finds a logged-in user; login events reload the list only after
     * this is true, so a fragment never shown does not load early.
     */
    private boolean isLazy = false;//是否已懒加载
    /**
     * Guards the first showing of the pay bar in the can-pay callback; refresh and reloadNetData
     * reset it so the next reply can show the bar again.
     */
    private boolean isSelectPayShow = false;//是否选择可支付包裹状态更新

    /**
     * Written by reloadNetData and cleared by pull-to-refresh; load-more sends it again so that
     * later pages of a search match the first page.
     */
    private String searchCacheTxt = "";//缓存搜索内容

    /**
     * One-based page number that is requested; ShowData replaces the list on page 1 and appends on
     * later pages.
     */
    private int currPageCount = 1;//当前页数

    public AllPackageFragment() {
        // Registering in the constructor means each instance receives events from creation until
        // onDestroy unregisters it, even before it is shown.
        EventBus.getDefault().register(this);
    }

    public static AllPackageFragment newInstance() {
        AllPackageFragment fragment = new AllPackageFragment();
        Bundle args = new Bundle();
        args.putString(PARAM, "AllPackageFragment");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        // The parent is read here and not in the constructor, because it is only known once the
        // fragment is attached.
        mPackageFragment = ((PackageFragment) getParentFragment());
        if (mPackageFragment != null) {
            mPackageFragment.loadAllPackageCount();
        }
        // Without a logged-in user nothing loads and isLazy stays false, so a later login event
        // does not reload this list.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            isLazy = true;
            loadAllPackageData("");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_all_package, null);
        includeBlankBox = view.findViewById(R.id.include_blank_package);
        mtbBlankBoxCourier = includeBlankBox.findViewById(R.id.mtb_blank_box_courier);

        srlFragmentAllParcelList = view.findViewById(R.id.srl_fragment_all_package_list);
        elFragmentAllParcelList = view.findViewById(R.id.el_fragment_all_package_list);

        liFragmentAllDisWeightFreight = view.findViewById(R.id.li_fragment_all_disWeightFreight);
        tvFragmentAllPackageDisWeightFreight = view.findViewById(R.id.tv_fragment_all_package_disWeightFreight);

        RecyclerView rvFragmentAllParcelList = view.findViewById(R.id.rv_fragment_all_package_list);
        llFragmentAllParcelPayShow = view.findViewById(R.id.ll_fragment_all_package_pay_show);
        cbFragmentAllParcelPayCheck = view.findViewById(R.id.cb_fragment_all_package_pay_check);
        tvFragmentAllParcelTotalAmount = view.findViewById(R.id.tv_fragment_all_package_total_amount);
        tvFragmentAllParcelPayConfirm = view.findViewById(R.id.tv_fragment_all_package_pay_confirm);
        tvFragmentAllPackagePayCount = view.findViewById(R.id.tv_fragment_all_package_pay_count);

        //全部
        allMyBoxAdapter = new AllBoxAdapter(getActivity(), new ArrayList<>(),111);
        rvFragmentAllParcelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvFragmentAllParcelList.setAdapter(allMyBoxAdapter);
        return view;
    }

    @Override
    public void initEvent() {
        includeBlankBox.setVisibility(View.GONE);
        // The blank-box view and the pay bar both start hidden; ShowData and the can-pay callback
        // decide when they appear.
        llFragmentAllParcelPayShow.setVisibility(View.GONE);
        LoadAllParcelListener();
        elFragmentAllParcelList.setOnButtonClick(v -> reloadNetData(""));
        elFragmentAllParcelList.setOnNoNetButtonClick(v -> reloadNetData(""));
        elFragmentAllParcelList.setOnEmptyEditClick(v -> startActivity(new Intent(getActivity(), QRCodePackageActivity.class)));
        tvFragmentAllParcelPayConfirm.setOnClickListener(v -> {
            StringBuilder builder = new StringBuilder();
            // Joins the codes of the selected packages with commas and no trailing comma, e.g. A,
            // B, C gives "A,B,C"; with nothing selected, PaymentActivity still opens with an empty
            // string.
            for (int i = 0; i < allMyBoxAdapter.getSelectPayPackageList().size(); i++) {
                if (i == allMyBoxAdapter.getSelectPayPackageList().size() - 1) {
                    builder.append(allMyBoxAdapter.getSelectPayPackageList().get(i).getPackageCode());
                } else {
                    builder.append(allMyBoxAdapter.getSelectPayPackageList().get(i).getPackageCode()).append(",");
                }
            }
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_all_package_pay", builder.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // The listener is detached while the box is set to checked, so this first setChecked does
        // not run CheckAllPackage on the still-empty list.
        cbFragmentAllParcelPayCheck.setOnCheckedChangeListener(null);
        cbFragmentAllParcelPayCheck.setChecked(true);
        cbFragmentAllParcelPayCheck.setOnCheckedChangeListener((view, isCheck) -> {
            CheckAllPackage(isCheck);
        });
    }

    /**
     * 全选包裹
     * @param isCheck
     */
    private void CheckAllPackage(boolean isCheck) {
        // Only packages in state 1 are touched: those with consignee state 3 follow isCheck, and
        // the rest are forced off. Packages in any other state keep their check flag.
        for (ExpressPackageInfoBean bean : allMyBoxAdapter.getList()) {
            if (bean.getPackageState() == 1) {
                if (bean.getConsigneeCompleteState() == 3) {
                    if (isCheck) {
                        bean.setCheck(true);
                    } else {
                        bean.setCheck(false);
                    }
                } else {
                    bean.setCheck(false);
                }
            }
        }
        allMyBoxAdapter.notifyDataSetChanged();
        // After the flags change, the adapter is asked to recompute the payable selection.
        allMyBoxAdapter.setPackageCanPay();
    }

    /**
     * 加载数据
     */
    private void loadAllPackageData(String searchTxt) {
        // Refresh, retry and events come here too, so the login check of onLazyLoad is made here.
        String userCode = MyApp.m_User != null && AccountUtil.getIsLogin() ? MyApp.m_User.getUserCode() : null;
        // Without a user code the method does nothing, so the loading view, request and callbacks
        // are all skipped.
        if (userCode != null) {
            if (elFragmentAllParcelList != null && allMyBoxAdapter != null) {
                // The loading view appears only when the list is empty, so refresh and load-more
                // over existing rows do not hide them.
                if (allMyBoxAdapter.getList().size() == 0) {
                    elFragmentAllParcelList.showLoading("努力加载中...");
                }
            }
            // DelPackage uses this field, so a list load must have run before a delete can be
            // sent.
            packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
            // Asks for page currPageCount with 10 items per page, filtered by searchTxt. The
            // network call runs on the io scheduler and the callbacks run on the main thread.
            packageRtf.getBoxList(userCode, 111, currPageCount, 10, searchTxt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<PackageInfoBean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<PackageInfoBean> returnObj) {
                            // A null reply leaves the previous packageInfoBean in place, and
                            // onComplete then renders that earlier data again.
                            if (returnObj != null) {
                                if (returnObj.Status == 200) {
                                    packageInfoBean = returnObj.Data;

                                } else {
                                    packageInfoBean = null;
                                    showToast(returnObj.Msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load-more steps the page back, so the next one asks again.
                            if (currPageCount > 1) {
                                currPageCount--;
                            }
                            if (elFragmentAllParcelList != null) {
                                elFragmentAllParcelList.showError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // A non-200 reply has cleared packageInfoBean, so no earlier page is
                            // shown again and load-more stops until a refresh. After onError,
                            // onComplete is not called, so nothing is rendered.
                            ShowData(packageInfoBean);
                        }
                    });
        }
    }

    private void ShowData(PackageInfoBean packageInfoBean) {
        if (packageInfoBean != null) {
            // Three cases: the reply has rows, the reply has no rows, or there is no reply object
            // at all. Each case sets the list view, the refresh and load-more switches, and the
            // pay bar.
            List<ExpressPackageInfoBean> mList = packageInfoBean.getExpressBoxInfos();
            if (mList != null && mList.size() > 0) {
                if (elFragmentAllParcelList != null) {
                    elFragmentAllParcelList.showSuccess();
                }
                if (allMyBoxAdapter != null) {
                    // Page 1 replaces the whole list. A later page is appended with a range
                    // insert, e.g. 10 existing rows plus a page of 10 gives
                    // notifyItemRangeInserted(10, 10).
                    if (currPageCount == 1) {
                        allMyBoxAdapter.getList().clear();
                        allMyBoxAdapter.getList().addAll(mList);
                        allMyBoxAdapter.notifyDataSetChanged();
                    } else {
                        int pos = allMyBoxAdapter.getList().size();
                        allMyBoxAdapter.getList().addAll(mList);
                        allMyBoxAdapter.notifyItemRangeInserted(pos, mList.size());
                    }
                    // Both branches clear the flag, so every state-1 package of the new page
                    // starts unchecked, whatever its consignee state.
                    for (ExpressPackageInfoBean bean : mList) {
                        if (bean.getPackageState() == 1) {
                            if (bean.getConsigneeCompleteState() == 3) {
                                bean.setCheck(false);
                            } else {
                                bean.setCheck(false);
                            }
                        }
                    }
                }
                if (srlFragmentAllParcelList != null) {
                    // Load-more stays on while pages remain, e.g. pageCount 3 with currPageCount 2
                    // enables it and currPageCount 3 disables it.
                    if (packageInfoBean.getPageCount() > currPageCount) {
                        srlFragmentAllParcelList.setEnableLoadMore(true);
                    } else {
                        srlFragmentAllParcelList.setEnableLoadMore(false);
                    }
                    srlFragmentAllParcelList.setEnableRefresh(true);
                }
            } else {
                // An empty first page clears the adapter and hides the pay bar. An empty later
                // page only shows success, so rows already loaded stay.
                if (currPageCount == 1) {
                    if (allMyBoxAdapter != null) {
                        allMyBoxAdapter.clear();
                    }
                    if (srlFragmentAllParcelList != null) {
                        srlFragmentAllParcelList.setEnableRefresh(true);
                        srlFragmentAllParcelList.setEnableLoadMore(false);
                    }
                    if (elFragmentAllParcelList != null) {
                        //判断是否处于搜索状态
                        if (mPackageFragment != null) {
                            // The parent's isSearch flag picks the empty text, so an empty search
                            // result reads differently from an account with no parcels.
                            if (mPackageFragment.isSearch) {
                                elFragmentAllParcelList.showEmpty("未搜索到包裹");
                            } else {
                                elFragmentAllParcelList.showEmpty("暂无包裹");
                            }
                        } else {
                            elFragmentAllParcelList.showEmpty("暂无包裹");
                        }
                    }
                    if (llFragmentAllParcelPayShow != null) {
                        llFragmentAllParcelPayShow.setVisibility(View.GONE);
                    }
                } else {
                    if (elFragmentAllParcelList != null) {
                        elFragmentAllParcelList.showSuccess();
                    }
                }
            }
        } else {
            // With no reply data, the pay bar is hidden and load-more is turned off until a
            // refresh gets a page again.
            if (llFragmentAllParcelPayShow != null) {
                llFragmentAllParcelPayShow.setVisibility(View.GONE);
            }
            if (srlFragmentAllParcelList != null) {
                srlFragmentAllParcelList.setEnableRefresh(true);
                srlFragmentAllParcelList.setEnableLoadMore(false);
            }

            if (elFragmentAllParcelList != null) {
                elFragmentAllParcelList.showSuccess();
            }
        }

        // The payable state is recomputed only when rows exist; an empty list leaves the pay bar
        // as the branches above set it.
        if (allMyBoxAdapter != null && allMyBoxAdapter.getList().size() > 0) {
            allMyBoxAdapter.setPackageCanPay();
        }
    }

    private void LoadAllParcelListener() {
        //空状态 去寄包
        mtbBlankBoxCourier.setOnClickListener(view -> {
            // Button inside the blank-box view; it opens the same screen as the empty layout's
            // edit action.
            getActivity().startActivity(new Intent(getActivity(), QRCodePackageActivity.class));
        });
        //删除包裹
        allMyBoxAdapter.setDelPackageInfoCallback(packageCode -> {
            // Deleting goes through a confirm dialog; only OnConfirmClick calls DelPackage, and
            // cancelling does nothing.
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
        //复制
        allMyBoxAdapter.setCopyPackageInfoCallback(packageCode -> {
            // The package code is copied as plain text with no label. If the clipboard service is
            // null nothing is copied, but the toast still shows.
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            //创建ClipData对象
            ClipData clipData = ClipData.newPlainText(null, packageCode);
            if (cm != null) {
                cm.setPrimaryClip(clipData);
            }
            showToast("运单号已复制！");
        });
        //修改备注
        allMyBoxAdapter.setRemarkPackageInfoCallback((packageCode, userRemark) -> {
            // The dialog gets the current remark. On save, the change reaches this list and any
            // other subscriber only through the posted event.
            RemarkDialog dialog = new RemarkDialog(getActivity(), packageCode, userRemark);
            dialog.setNewRemarkCallback(newRemark -> {
                showToast("修改备注成功！");
                // Message format is "packageCode,remark". The remark handler splits at the first ','
                // and takes piece 0 as the code and piece 1 as the remark.
                String msg = packageCode + "," + newRemark;
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.remark, msg));
                dialog.onDismiss();
            });
        });
        //地址填写，身份证补充
        allMyBoxAdapter.setPackageConsigneeEditCallback((type, packageCode, recipient) -> {
            // Type 1 opens address entry for the package; any other type opens the ID card dialog
            // for the package's recipient.
            if (type == 1) {
                Intent intent = new Intent(getActivity(), AddressFillActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_address", packageCode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                IdCardInfoDialog dialog = new IdCardInfoDialog(getActivity(), packageCode, recipient);
                dialog.setIdCardInfoCallback(idCardCallback -> {
                    // This fragment is itself subscribed, so the packageInfoOfAddress handler also calls
                    // reloadNetData, in addition to the direct call below.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.packageInfoOfAddress, ""));
                    showToast("补充身份证信息成功！");
                    reloadNetData("");
                    dialog.onDismiss();
                });
            }
        });
        //查看包裹详情
        allMyBoxAdapter.setShowPackageInfoCallback(packageDetails -> {
            // Details open only for a non-empty value, so a row without details does nothing when
            // tapped.
            if (!TextUtils.isEmpty(packageDetails)) {
                Intent intent = new Intent(getActivity(), PackageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_all_package_details", packageDetails);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //查看物流状态
        allMyBoxAdapter.setPackageLogisticsDetailsCallback(route -> {
            Intent intent = new Intent(getActivity(), LogisticsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_all_package_route", route);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        //选中包裹状态
        allMyBoxAdapter.setSelectPackageStateCallback(isAllSelect -> {
            // Mirrors the adapter's all-selected state onto the box. The listener is detached
            // first so this update does not call CheckAllPackage and change every row in turn.
            cbFragmentAllParcelPayCheck.setOnCheckedChangeListener(null);
            cbFragmentAllParcelPayCheck.setChecked(isAllSelect);
            cbFragmentAllParcelPayCheck.setOnCheckedChangeListener((view, isCheck) -> {
                CheckAllPackage(isCheck);
            });
        });

        //差重加价，支付包裹信息
        allMyBoxAdapter.setCanPayCallback((isCanPayment, payAmount, disWeightFreight, userLevel) -> {
            //如果选择不是弹出状态
            if (!isSelectPayShow) {
                // The first amount above zero shows the bar and hides the select-all box. Later
                // calls skip this block until a refresh or reload resets isSelectPayShow.
                if (payAmount.compareTo(BigDecimal.ZERO) > 0) {
                    llFragmentAllParcelPayShow.setVisibility(View.VISIBLE);
                    cbFragmentAllParcelPayCheck.setVisibility(View.GONE);
                    // The listener is attached here, so if the box was checked this unchecking
                    // runs CheckAllPackage(false) and clears the payable selections.
                    cbFragmentAllParcelPayCheck.setChecked(false);
                    isSelectPayShow = true;
                } else {
                    llFragmentAllParcelPayShow.setVisibility(View.GONE);
                }
            }
            // Rounded half-up to two places, e.g. 12.345 becomes " $ 12.35" and 7 becomes " $
            // 7.00".
            String amount = payAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            tvFragmentAllParcelTotalAmount.setText(" $ " + amount);
            //当前已选个数
            int selectCount = allMyBoxAdapter.getSelectPayPackageList().size();
            // The selection count has the last word on the bar: zero hides it even if it was just
            // shown above, and any selection shows it with the count in red, e.g. 3 gives 已选3个.
            if (selectCount == 0) {
                tvFragmentAllPackagePayCount.setText("");
                llFragmentAllParcelPayShow.setVisibility(View.GONE);
            } else {
                llFragmentAllParcelPayShow.setVisibility(View.VISIBLE);
                String countStr = "已选<font color=#CA353A >" + selectCount + "</font>个";
                tvFragmentAllPackagePayCount.setText(Html.fromHtml(countStr));
            }
            // The confirm button follows the adapter's payability, so a selection that cannot be
            // paid stays visible but cannot be submitted.
            tvFragmentAllParcelPayConfirm.setEnabled(isCanPayment);
            //差重加价
            if (userLevel != null && userLevel.equals(1)) {
                if (disWeightFreight != null && disWeightFreight.compareTo(BigDecimal.ZERO) > 0) {
                    liFragmentAllDisWeightFreight.setVisibility(View.VISIBLE);
                    tvFragmentAllPackageDisWeightFreight.setText(" $ " + disWeightFreight.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    liFragmentAllDisWeightFreight.setVisibility(View.GONE);
                }
            } else {
                liFragmentAllDisWeightFreight.setVisibility(View.GONE);
            }
            //当包裹不能支付时，取消全选
            if (!isCanPayment) {
                // Unchecking goes through the attached listener, so CheckAllPackage(false) also
                // runs and clears the payable selections.
                cbFragmentAllParcelPayCheck.setChecked(false);
            }
        });

        //下拉刷新
        srlFragmentAllParcelList.setOnRefreshListener(refreshLayout -> {
            // Refresh drops the cached search and asks for page 1 again. Old rows stay until
            // ShowData replaces them, and the refresh indicator is finished after 1000 ms whether
            // or not the request has returned.
            currPageCount = 1;
            isSelectPayShow = false;
            searchCacheTxt = "";
            loadAllPackageData("");
            refreshLayout.finishRefresh(1000);
        });

        //上拉加载
        srlFragmentAllParcelList.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before the check, e.g. with pageCount 3 and page 2 it becomes 3
            // and loads, and with page 3 it becomes 4, and load-more is turned off.
            currPageCount++;
            if (packageInfoBean != null && packageInfoBean.getPageCount() >= currPageCount) {
                if (TextUtils.isEmpty(searchCacheTxt)) {
                    loadAllPackageData("");
                } else {
                    loadAllPackageData(searchCacheTxt);
                }
                refreshLayout.finishLoadMore(100);
            } else {
                refreshLayout.finishLoadMore(100);
                srlFragmentAllParcelList.setEnableLoadMore(false);
            }
        });
    }

    public void reloadNetData(String searchTxt) {
        // Unlike pull-to-refresh, this empties the list at once, and it keeps searchTxt as the
        // search that load-more uses.
        currPageCount = 1;
        isSelectPayShow = false;
        //清空列表
        if (allMyBoxAdapter != null && allMyBoxAdapter.getItemCount() > 0) {
            allMyBoxAdapter.clear();
            allMyBoxAdapter.notifyDataSetChanged();
        }
        searchCacheTxt = searchTxt;
        loadAllPackageData(searchTxt);
    }

    /**
     * 删除包裹
     */
    final void DelPackage(String packageCode) {
        // Reads MyApp.m_User without a null check and uses packageRtf from loadAllPackageData, so
        // a user must be logged in and a list load must have happened before this is called.
        String userCode = MyApp.m_User.getUserCode();
        packageRtf.PackageDel(userCode, packageCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    // Stays false unless a 200 reply carries true, so a failed or rejected delete
                    // neither removes the row nor reloads the count.
                    boolean result = false;

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> returnObj) {
                        if (returnObj != null) {
                            if (returnObj.Status == 200) {
                                result = returnObj.Data;
                            } else {
                                showToast(returnObj.Msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求出错！");
                    }

                    @Override
                    public void onComplete() {
                        // The delete event also reaches this fragment's own handler, which removes
                        // the row locally; the parent then reloads the package counts.
                        if (result) {
                            //通知全部删除
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.delete, packageCode));
                            //刷新数量
                            if (mPackageFragment != null) {
                                mPackageFragment.loadAllPackageCount();
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void MessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getCode() == MessageEvent.msgCodeType.remark) {//修改备注
            // The limit of 2 keeps commas inside the remark, e.g. "P1,fragile, top" gives code
            // "P1" and remark "fragile, top".
            String[] arr = messageEvent.getMsg().split(",", 2);
            if (allMyBoxAdapter != null && allMyBoxAdapter.getList().size() > 0) {
                for (ExpressPackageInfoBean bean : allMyBoxAdapter.getList()) {
                    // Only the first row with a matching code is updated before the loop stops.
                    if (bean.getPackageCode().equals(arr[0])) {
                        bean.setUserRemark(arr[1]);
                        allMyBoxAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.createPackageWin) {//更新数据
            reloadNetData("");
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.packageInfoOfAddress) {//补充身份证信息后刷新
            reloadNetData("");
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.searchPackage) {//按消息内容刷新列表
            reloadNetData(messageEvent.getMsg());
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.login) {//全局刷新
            // A login event reloads only after a lazy load has already run; otherwise the first
            // lazy load does the loading.
            if (isLazy) {
                reloadNetData("");
            }
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.delete) {//删除包裹
            // At most one row is removed, since the loop stops at the first matching code right
            // after the adapter changes.
            if (allMyBoxAdapter != null && allMyBoxAdapter.getList().size() > 0) {
                for (ExpressPackageInfoBean bean : allMyBoxAdapter.getList()) {
                    if (bean.getPackageCode().equals(messageEvent.getMsg())) {
                        allMyBoxAdapter.remove(bean);
                        allMyBoxAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.refreshPackage) {//更新数据
            reloadNetData("");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the constructor's register; the isRegistered check avoids
        // unregistering twice.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
