/*
 * Binds each package in a list to a row that shows its code, status, weight, freight, consignee,
 * thumbnail photo and member discount. It also shows the actions that fit the package's state, and
 * passes row taps to optional callbacks that the screen registers. Selection for payment is kept
 * in the beans' own check flags. The click handlers change those flags and then call
 * setPackageCanPay, which rebuilds the shared selection list (capped at MaxCount) and reports the
 * totals. After that, setPackageAllSelect reports whether every payable package is checked. The
 * images list and the isMaxCount flag are shared by all rows.
 */
package com.zalrira.purchasing.adapter.parcel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.parcel.ExpressPackageInfoBean;
import com.zalrira.purchasing.bean.parcel.PackagePhotoBean;
import com.zalrira.purchasing.engine.GlideImageEngine;
import com.zalrira.purchasing.utils.GlideUtils;
import com.zalrira.purchasing.utils.ToastUtil;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包裹-全部-适配器
 */
public class AllBoxAdapter extends BaseRVAdapter<ExpressPackageInfoBean> {

    /**
     * Used for Glide thumbnail loads and to open the photo browser; the cap toasts go through
     * mContext instead.
     */
    private final Context mCtx;

    /**
     * Rebuilt from scratch by setPackageCanPay from every bean whose check flag is set, holding at
     * most MaxCount entries. The click handlers only ever remove from it directly, so between
     * rebuilds its size is that of the last recomputation.
     */
    private final List<ExpressPackageInfoBean> selectPayExpressPackageList;//本次用来支付的包裹对象集合
    /**
     * Every callback is optional: each click handler checks for null first, so an unset callback
     * makes that action do nothing.
     */
    private CopyPackageInfoCallback copyPackageInfoCallback;
    private RemarkPackageInfoCallback remarkPackageInfoCallback;
    private ShowPackageInfoCallback showPackageInfoCallback;
    private DelPackageInfoCallback delPackageInfoCallback;
    private PackageLogisticsDetailsCallback packageLogisticsDetailsCallback;
    private PackageConsigneeEditCallback packageConsigneeEditCallback;
    /**
     * Receives whether anything can be paid, the freight and discount totals, and the member flag
     * after each recomputation.
     */
    private CanPayCallback canPayCallback;
    /**
     * Receives whether every payable package is currently checked.
     */
    private SelectPackageCallback selectPackageCallback;

    /**
     * Set when a check attempt or a rebuild runs into the cap; when a click leaves it true, the
     * totals and select-all state are not recomputed.
     */
    private boolean isMaxCount;//是否超出支付数量上限

    /**
     * One list reused by every row's photo tap: cleared and refilled with the tapped package's
     * full-size photo URLs just before the browser opens.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Cap on packages in one payment; once the selection list holds 50, a further check is undone
     * and a toast is shown.
     */
    private final int MaxCount = 50;//单次支付包裹数量上限
    /**
     * Member flag sent to CanPayCallback: 1 when any selected package has user level 1, otherwise
     * 0. It keeps its value between recomputations and is not touched when nothing is selected.
     */
    private Integer UserLevel=0;//1:会员

    /**
     * Keeps the context and starts with an empty selection; the selection is filled only by
     * setPackageCanPay.
     */
    public AllBoxAdapter(Context context, List<ExpressPackageInfoBean> data, int userLevel) {
        super(data);
        mCtx = context;
        selectPayExpressPackageList = new ArrayList<>();
    }

    @Override
    protected BaseViewHolder setViewHolder(View view) {
        // Each inflated row view gets its own holder; the layout comes from setResourcesId.
        return new PackageInfoViewHolder(view);
    }

    /**
     * Finds the row's views once in initView and rebinds them in setData for each package shown;
     * its listeners capture the bean passed to the latest setData.
     */
    class PackageInfoViewHolder extends BaseViewHolder<ExpressPackageInfoBean> {

        private LinearLayout llPackageShowContainer;//整个item
        private LinearLayout llPackageShowState;//左侧状态主布局
        private CheckBox cbPackageShowCheck;//状态选择框
        private TextView tvPackageShowNumber;//单号
        private TextView tvPackageShowRouteDesc;//状态描述
        private LinearLayout llPackageShowImg;
        private AppCompatImageView ivPackageShowImg;//包裹缩略图
        private TextView tvPackageShowCode;//标签
        private LinearLayout llPackageShowUserInfo;//派件信息布局
        private TextView tvPackageShowName;
        private TextView tvPackageShowTel;
        private TextView tvPackageShowAddress;
        private RelativeLayout rlPackageShowFreight;//运费布局
        private TextView tvPackageShowWeight;
        private TextView tvPackageShowFreight;
        private TextView tvPackageShowRemark;
        private TextView tvPackageShowDelete;//删除操作
        private TextView tvPackageShowLogisticsDetails;//查看物流详情
        private TextView tvPackageShowIdCard;//添加身份证
        private TextView tvPackageShowAddressAdd;//补充地址信息
        private LinearLayout liPackageShowDisWeightFreight;//会员显示
        private TextView tvPackageShowDisWeightFreight;
        private PackageInfoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            llPackageShowContainer = view.findViewById(R.id.ll_package_show_container);
            llPackageShowState = view.findViewById(R.id.ll_package_show_state);
            cbPackageShowCheck = view.findViewById(R.id.cb_package_show_check);
            tvPackageShowNumber = view.findViewById(R.id.tv_package_show_number);
            tvPackageShowRouteDesc = view.findViewById(R.id.tv_package_show_route_desc);
            llPackageShowImg = view.findViewById(R.id.ll_package_show_img);
            ivPackageShowImg = view.findViewById(R.id.iv_package_show_img);
            tvPackageShowCode = view.findViewById(R.id.tv_package_show_code);
            llPackageShowUserInfo = view.findViewById(R.id.ll_package_show_user_info);
            tvPackageShowName = view.findViewById(R.id.tv_package_show_name);
            tvPackageShowTel = view.findViewById(R.id.tv_package_show_tel);
            tvPackageShowAddress = view.findViewById(R.id.tv_package_show_address);
            rlPackageShowFreight = view.findViewById(R.id.rl_package_show_freight);
            tvPackageShowWeight = view.findViewById(R.id.tv_package_show_weight);
            tvPackageShowFreight = view.findViewById(R.id.tv_package_show_freight);
            tvPackageShowRemark = view.findViewById(R.id.tv_package_show_remark);
            tvPackageShowDelete = view.findViewById(R.id.tv_package_show_delete);
            tvPackageShowLogisticsDetails = view.findViewById(R.id.tv_package_show_logistics_details);
            tvPackageShowIdCard = view.findViewById(R.id.tv_package_show_idCard);
            tvPackageShowAddressAdd = view.findViewById(R.id.tv_package_show_address_add);
            liPackageShowDisWeightFreight = view.findViewById(R.id.li_package_show_disWeightFreight);
            TextView tvPackageShowVip= view.findViewById(R.id.tv_package_show_vip);
            tvPackageShowDisWeightFreight = view.findViewById(R.id.tv_package_show_disWeightFreight);
        }

        /**
         * Binding runs in a fixed order: reset, label and freight by weight, consignee, text
         * fields, photo, state-dependent actions, then listeners. The checkbox block at the end
         * must come last because it depends on the enabled state chosen by the state logic. The
         * allow flag set here is what setPackageAllSelect reads.
         */
        @Override
        public void setData(final ExpressPackageInfoBean expressPackageInfoBean) {
            // Every flag and action view is reset first because view holders are recycled; without
            // this a row would keep the checkbox, buttons or member price of the package it showed
            // before.
            expressPackageInfoBean.setAllow(false);
            cbPackageShowCheck.setVisibility(View.GONE);
            cbPackageShowCheck.setEnabled(false);
            tvPackageShowDelete.setVisibility(View.GONE);//删除操作
            tvPackageShowLogisticsDetails.setVisibility(View.GONE);//查看物流详情
            tvPackageShowIdCard.setVisibility(View.GONE);//添加身份证
            tvPackageShowAddressAdd.setVisibility(View.GONE);//补充地址信息
            liPackageShowDisWeightFreight.setVisibility(View.GONE);//会员显示
            //非入库状体—标签
            if (expressPackageInfoBean.getWeight().compareTo(BigDecimal.ZERO) == 0) {//判断是否入库状体,0:非入库状体,>0:已入库
                // A weight of exactly zero marks a package that is not yet weighed in: the freight
                // area is hidden, and only source "0" shows a temporary waybill label with the box
                // number.
                rlPackageShowFreight.setVisibility(View.GONE);
                //来源(0:临时运单,包裹下集联运国内段运单,1:补单)
                if (expressPackageInfoBean.getSource().equals("0")) {
                    tvPackageShowCode.setText("临时运单号 " + expressPackageInfoBean.getBoxNo());
                    tvPackageShowCode.setVisibility(View.VISIBLE);
                } else {
                    tvPackageShowCode.setVisibility(View.GONE);
                }
            } else {
                // Any non-zero weight shows the freight area and hides the label, clearing its
                // text so a recycled row drops an old box number.
                rlPackageShowFreight.setVisibility(View.VISIBLE);//运费布局
                tvPackageShowCode.setText("");//标签
                tvPackageShowCode.setVisibility(View.GONE);
            }
            //派件信息布局
            if (!TextUtils.isEmpty(expressPackageInfoBean.getName())) {
                // The phone falls back to the fixed-line number when the mobile is empty; with no
                // name the whole consignee block is hidden and its texts are cleared.
                tvPackageShowName.setText(expressPackageInfoBean.getName());
                if (!TextUtils.isEmpty(expressPackageInfoBean.getMobile()) ) {
                    tvPackageShowTel.setText(expressPackageInfoBean.getMobile());
                } else {
                    tvPackageShowTel.setText(expressPackageInfoBean.getFixedPhone());
                }
                llPackageShowUserInfo.setVisibility(View.VISIBLE);
            } else {
                tvPackageShowName.setText("");//用户名
                tvPackageShowTel.setText("");//电话
                llPackageShowUserInfo.setVisibility(View.GONE);
            }
            //地址显示
            if (!TextUtils.isEmpty(expressPackageInfoBean.getAddresses())) {
                tvPackageShowAddress.setText(expressPackageInfoBean.getAddresses());
            } else {
                // An empty or null address shows a placeholder instead of a blank line.
                tvPackageShowAddress.setText("未填写地址");
            }
            //单号
            tvPackageShowNumber.setText(expressPackageInfoBean.getPackageCode());
            //物流状态
            tvPackageShowRouteDesc.setText(expressPackageInfoBean.getPackageStateStr());
            //重量
            tvPackageShowWeight.setText(expressPackageInfoBean.getWeight() + "磅");
            //运费
            if (expressPackageInfoBean.getWeightFreight() != null) {
                // Freight is rounded half-up to two places, e.g. 12.345 shows "$12.35". Zero or
                // negative freight keeps its space (INVISIBLE) rather than collapsing the layout.
                // A null freight leaves this view untouched.
                if (expressPackageInfoBean.getWeightFreight().compareTo(BigDecimal.ZERO) > 0) {
                    tvPackageShowFreight.setText("$" + expressPackageInfoBean.getWeightFreight().setScale(2, BigDecimal.ROUND_HALF_UP));
                    tvPackageShowFreight.setVisibility(View.VISIBLE);
                } else {//隐藏
                    tvPackageShowFreight.setVisibility(View.INVISIBLE);
                }
            }
            //备注
            if (TextUtils.isEmpty(expressPackageInfoBean.getUserRemark())) {
                tvPackageShowRemark.setText("备注");
            } else {
                tvPackageShowRemark.setText(expressPackageInfoBean.getUserRemark());
            }

            //包裹图片
            String packageImg = "";
            // Only the first photo's small version becomes the thumbnail; with no photos the
            // loader gets an empty string.
            if (expressPackageInfoBean.getPackagePhotos() != null && expressPackageInfoBean.getPackagePhotos().size() > 0) {
                packageImg = expressPackageInfoBean.getPackagePhotos().get(0).getSmallPhoto();
            }

            GlideUtils.loadCircleBorderImage(mCtx, packageImg, ivPackageShowImg);
            //查看大图
            if (expressPackageInfoBean.getPackagePhotos() != null && expressPackageInfoBean.getPackagePhotos().size() > 0) {
                // The photo list is stored in the container's tag and read back on tap, so the
                // handler shows the photos of the package bound when the tap happens.
                llPackageShowImg.setTag(expressPackageInfoBean.getPackagePhotos());
                llPackageShowImg.setOnClickListener(view -> {
                    // Cleared first because the list is shared, so photos of an earlier tapped
                    // package don't pile up.
                    images.clear();
                    List<PackagePhotoBean> list = (List<PackagePhotoBean>) llPackageShowImg.getTag();
                    for (PackagePhotoBean item : list) {
                        images.add(item.getPhoto());
                    }
                    // Opens full screen at the first photo with a numeric page indicator, starting
                    // from the thumbnail view.
                    MNImageBrowser
                            .with(mCtx)
                            .setCurrentPosition(0)
                            .setImageEngine(new GlideImageEngine())
                            .setImageList(images)
                            .setTransformType(ImageBrowserConfig.TransformType.Transform_Default)
                            .setIndicatorType(ImageBrowserConfig.IndicatorType.Indicator_Number)
                            .setIndicatorHide(false)
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default)
                            .setFullScreenMode(true)
                            .show(ivPackageShowImg);
                });
            } else {
                // Without photos the tag and listener are removed, so tapping a recycled row's
                // image area opens nothing.
                llPackageShowImg.setTag(null);
                llPackageShowImg.setOnClickListener(null);
                images.clear();
            }

            //补充身份证/详细地址,待支付
            if (expressPackageInfoBean.getPackageState() == 0) {
                // State 0: no checkbox, delete is offered, and at most one completion button is
                // shown, chosen by consignee state (0 gives add address, 1 gives add ID card, 2
                // and 3 give neither).
                cbPackageShowCheck.setVisibility(View.GONE);
                cbPackageShowCheck.setEnabled(false);
                tvPackageShowDelete.setVisibility(View.VISIBLE);//删除操作
                // 0无其他信息，1收货信息不完善，2收货信息已完善，3收货信息已完善且身份证已录入
                switch (expressPackageInfoBean.getConsigneeCompleteState()) {
                    // The consignee states not listed here keep both completion buttons hidden
                    // from the reset.
                    case 0://0无其他信息
                        tvPackageShowAddressAdd.setVisibility(View.VISIBLE);
                        break;
                    case 1://1收货信息不完善
                        tvPackageShowIdCard.setVisibility(View.VISIBLE);
                        break;
                }
            } else if (expressPackageInfoBean.getPackageState() == 1) {
                // State 1 is the only state where a package can become payable. That needs
                // consignee state 3 and freight above zero, which enables the checkbox and sets
                // the allow flag.
                cbPackageShowCheck.setVisibility(View.VISIBLE);
                if (expressPackageInfoBean.getConsigneeCompleteState() == 3) {
                    // With a null freight neither branch runs, so the checkbox stays visible but
                    // disabled and the package is not allowed.
                    if (expressPackageInfoBean.getWeightFreight() != null) {
                        if (expressPackageInfoBean.getWeightFreight().compareTo(BigDecimal.ZERO) > 0) {
                            cbPackageShowCheck.setEnabled(true);
                            expressPackageInfoBean.setAllow(true);
                            cbPackageShowCheck.setVisibility(View.VISIBLE);
                        } else {
                            // Zero or negative freight makes the package unpayable: the checkbox
                            // is unchecked, disabled and hidden.
                            cbPackageShowCheck.setChecked(false);
                            cbPackageShowCheck.setEnabled(false);
                            cbPackageShowCheck.setVisibility(View.GONE);
                            expressPackageInfoBean.setAllow(false);
                        }
                    }

                    //会员支持
                    BigDecimal disWeightFreight = expressPackageInfoBean.getDisWeightFreight();
                    // A null level counts as non-member; the discount text is set in both
                    // branches, but only the member branch makes it visible.
                    Integer userLevel = expressPackageInfoBean.getUserLevel();//1:会员
                    if (disWeightFreight != null) {
                        // Discount is rounded like freight, e.g. 7.5 gives "$7.50"; a null
                        // discount leaves the row hidden from the reset.
                        String disWeightFreightStr = "$" + disWeightFreight.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        // A package without a user level is not a member's. The discount row is
                        // shown only to members with a discount above zero.
                        if (userLevel != null && userLevel == 1 && disWeightFreight.compareTo(BigDecimal.ZERO) > 0) {//是会员 优惠价格>0
                            liPackageShowDisWeightFreight.setVisibility(View.VISIBLE);
                            tvPackageShowDisWeightFreight.setText(disWeightFreightStr);
                        } else {
                            liPackageShowDisWeightFreight.setVisibility(View.GONE);
                            tvPackageShowDisWeightFreight.setText(disWeightFreightStr);
                        }
                    }
                } else {
                    // Incomplete consignee info in state 1 blocks payment and offers one
                    // completion button: add address for state 0, add ID card for any other value.
                    cbPackageShowCheck.setEnabled(false);
                    cbPackageShowCheck.setChecked(false);
                    cbPackageShowCheck.setVisibility(View.GONE);
                    if (expressPackageInfoBean.getConsigneeCompleteState() == 0) {
                        tvPackageShowAddressAdd.setVisibility(View.VISIBLE);
                    } else {
                        tvPackageShowIdCard.setVisibility(View.VISIBLE);
                    }

                }
                // Logistics details are offered in state 1 whether or not the package is payable.
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);//查看物流详情
            } else if (expressPackageInfoBean.getPackageState() == 2) {
                // State 2 hides the checkbox but marks it checked; it stays disabled, so the
                // checkbox block below skips it.
                cbPackageShowCheck.setVisibility(View.GONE);
                cbPackageShowCheck.setChecked(true);
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);//查看物流详情
            } else if (expressPackageInfoBean.getPackageState() == 3) {
                // States 3 and 999 only add the logistics button; any other state keeps everything
                // the reset hid.
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);//查看物流详情
            } else if (expressPackageInfoBean.getPackageState() == 999) {
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);//查看物流详情
            }
            //点击事件
            tvPackageShowNumber.setOnClickListener(v -> {
                // Tapping the package code passes the code to the copy callback.
                if (null != copyPackageInfoCallback) {
                    copyPackageInfoCallback.copyPackageInfoMethods(expressPackageInfoBean.getPackageCode());
                }
            });

            tvPackageShowRemark.setOnClickListener(v -> {
                if (null != remarkPackageInfoCallback) {
                    // Passes the current remark along with the code; it can be null or empty when
                    // the row shows the "备注" placeholder.
                    remarkPackageInfoCallback.remarkPackageInfoMethod(expressPackageInfoBean.getPackageCode(), expressPackageInfoBean.getUserRemark());
                }
            });

            llPackageShowContainer.setOnClickListener(v -> {
                if (null != showPackageInfoCallback) {
                    // Taps elsewhere on the row open the package's details by code; child views
                    // with their own listeners take their taps before this one.
                    showPackageInfoCallback.showPackageInfoMethod(expressPackageInfoBean.getPackageCode());
                }
            });

            tvPackageShowDelete.setOnClickListener(v -> {
                if (null != delPackageInfoCallback) {
                    // Delete is only visible in state 0, but the listener is attached on every
                    // binding.
                    delPackageInfoCallback.delPackageInfoMethod(expressPackageInfoBean.getPackageCode());
                }
            });

            //查看物流详情
            tvPackageShowLogisticsDetails.setOnClickListener(v -> {
                if (null != packageLogisticsDetailsCallback) {
                    packageLogisticsDetailsCallback.packageLogisticsDetailsMethod(expressPackageInfoBean.getPackageCode());
                }
            });

            //添加/修补身份证
            tvPackageShowIdCard.setOnClickListener(v -> {
                if (null != packageConsigneeEditCallback) {
                    // Edit type 2 (ID card) passes the consignee name with the code.
                    packageConsigneeEditCallback.packageConsigneeEditMethod(2, expressPackageInfoBean.getPackageCode(), expressPackageInfoBean.getName());
                }
            });

            //补充地址
            tvPackageShowAddressAdd.setOnClickListener(v -> {
                if (null != packageConsigneeEditCallback) {
                    // Edit type 1 (address) passes an empty name.
                    packageConsigneeEditCallback.packageConsigneeEditMethod(1, expressPackageInfoBean.getPackageCode(), "");
                }
            });

            //包裹图片点击事件,以下不响应父级点击事件
            ivPackageShowImg.setOnClickListener(new View.OnClickListener() {
                // A clickable child consumes its own taps, so this empty listener makes taps on
                // the thumbnail do nothing instead of reaching a parent's listener.
                @Override
                public void onClick(View v) {

                }
            });
            // The state column is not the checkbox, so it toggles the selection by hand, and only
            // while the checkbox is enabled (a payable state-1 package).
            llPackageShowState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbPackageShowCheck.isEnabled()) {
                        isMaxCount = false;
                        // Unchecking removes the bean from the selection at once. Checking does
                        // not add it; the rebuild in setPackageCanPay below does.
                        if (cbPackageShowCheck.isChecked()) {
                            expressPackageInfoBean.setCheck(false);
                            selectPayExpressPackageList.remove(expressPackageInfoBean);
                            cbPackageShowCheck.setChecked(false);
                            isMaxCount = false;
                        } else {//选中
                            // The cap is measured against the list from the last rebuild. With 49
                            // selected a tap succeeds and the rebuild makes 50; the next tap is
                            // refused with a toast and nothing is recomputed.
                            if (selectPayExpressPackageList.size() < MaxCount) {
                                cbPackageShowCheck.setChecked(true);
                                expressPackageInfoBean.setCheck(true);
                            } else {
                                isMaxCount = true;
                                cbPackageShowCheck.setChecked(false);
                                expressPackageInfoBean.setCheck(false);
                                ToastUtil.show(mContext, "已选中" + MaxCount + "个包裹,达到单次支付数量上限!");
                            }
                        }
                        //刷新数据
                        for (ExpressPackageInfoBean item : getList()) {
                            // Copies the new flag onto the first list entry with the same package
                            // code, then rebinds every row so all checkboxes follow their beans'
                            // flags.
                            if (item.getPackageCode().equals(expressPackageInfoBean.getPackageCode())) {
                                item.setCheck(expressPackageInfoBean.isCheck());
                                notifyDataSetChanged();
                                break;
                            }
                        }
                        // The totals and select-all state are only recomputed when the cap was not
                        // hit.
                        if (!isMaxCount) {
                            setPackageCanPay();
                            setPackageAllSelect();
                        }
                    }
                }
            });
            // Only an enabled checkbox takes its state from the bean and gets a listener; a
            // disabled one keeps what the state logic set.
            if (cbPackageShowCheck.isEnabled()) {
                cbPackageShowCheck.setChecked(expressPackageInfoBean.isCheck());
                cbPackageShowCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isMaxCount = false;
                        // A CheckBox toggles before its click listener runs, so isChecked() here
                        // is already the new state; checking past the cap reverts it.
                        if (cbPackageShowCheck.isChecked()) {
                            if (selectPayExpressPackageList.size() < MaxCount) {
                                expressPackageInfoBean.setCheck(cbPackageShowCheck.isChecked());
                            } else {
                                isMaxCount = true;
                                cbPackageShowCheck.setChecked(false);
                                expressPackageInfoBean.setCheck(false);
                                ToastUtil.show(mContext, "已选中" + MaxCount + "个包裹,达到单次支付数量上限!");
                            }
                        } else {
                            expressPackageInfoBean.setCheck(false);
                            selectPayExpressPackageList.remove(expressPackageInfoBean);
                            isMaxCount = false;
                        }
                        if (!isMaxCount) {
                            setPackageCanPay();
                            setPackageAllSelect();
                        }
                    }
                });
            }
        }
    }

    public void setCopyPackageInfoCallback(CopyPackageInfoCallback copyPackageInfoCallback) {
        this.copyPackageInfoCallback = copyPackageInfoCallback;
    }

    public void setRemarkPackageInfoCallback(RemarkPackageInfoCallback remarkPackageInfoCallback) {
        this.remarkPackageInfoCallback = remarkPackageInfoCallback;
    }

    public void setShowPackageInfoCallback(ShowPackageInfoCallback showPackageInfoCallback) {
        this.showPackageInfoCallback = showPackageInfoCallback;
    }

    public void setDelPackageInfoCallback(DelPackageInfoCallback delPackageInfoCallback) {
        this.delPackageInfoCallback = delPackageInfoCallback;
    }

    public void setPackageLogisticsDetailsCallback(PackageLogisticsDetailsCallback packageLogisticsDetailsCallback) {
        this.packageLogisticsDetailsCallback = packageLogisticsDetailsCallback;
    }

    public void setPackageConsigneeEditCallback(PackageConsigneeEditCallback packageConsigneeEditCallback) {
        this.packageConsigneeEditCallback = packageConsigneeEditCallback;
    }

    public void setCanPayCallback(CanPayCallback canPayCallback) {
        this.canPayCallback = canPayCallback;
    }

    public void setSelectPackageStateCallback(SelectPackageCallback selectPackageCallback) {
        this.selectPackageCallback = selectPackageCallback;
    }

    /**
     * Reads only the beans' check flags, clears the selection and refills it in list order, then
     * reports the totals to canPayCallback.
     */
    public void setPackageCanPay() {
        selectPayExpressPackageList.clear();
        BigDecimal totalFreight = BigDecimal.ZERO;
        BigDecimal disTotalFreight = BigDecimal.ZERO;
        isMaxCount = false;
        for (ExpressPackageInfoBean item : getList()) {
            if (item.isCheck()) {
                // The 51st and later checked beans are unchecked and the rows refreshed. For
                // example, 53 checked keeps the first 50, unchecks 3, and shows a single toast.
                if (selectPayExpressPackageList.size() < MaxCount) {
                    selectPayExpressPackageList.add(item);
                } else {
                    isMaxCount = true;
                    item.setCheck(false);
                    notifyDataSetChanged();
                }
            }
        }

        if (isMaxCount) {
            ToastUtil.show(mContext, "已选中" + MaxCount + "个包裹,达到单次支付数量上限!");
        }
        // An empty selection reports not payable with zero totals and level 0.
        if (selectPayExpressPackageList.size() == 0) {
            if (null != canPayCallback) {
                canPayCallback.canPayMethod(false, BigDecimal.ZERO, BigDecimal.ZERO,0);
            }
        } else {
            BigDecimal sum=BigDecimal.ZERO;
            BigDecimal disSum=BigDecimal.ZERO;
            for (int i = 0; i < selectPayExpressPackageList.size(); i++) {
                //原价
                BigDecimal weightFreight = selectPayExpressPackageList.get(i).getWeightFreight();
                //会员优惠价
                BigDecimal disWeightFreight = selectPayExpressPackageList.get(i).getDisWeightFreight();
                // Only positive amounts are summed. For example, freights 10.00 and 5.50 with
                // discounts 8.00 and null give sum 15.50 and disSum 8.00.
                if (disWeightFreight != null && disWeightFreight.compareTo(BigDecimal.ZERO)>0) {
                    disSum = disSum.add(selectPayExpressPackageList.get(i).getDisWeightFreight());
                }
                if (weightFreight != null && weightFreight.compareTo(BigDecimal.ZERO)>0) {
                    sum = sum.add(selectPayExpressPackageList.get(i).getWeightFreight());
                }

                //按会员等级分组,含会员包裹时按会员等级回调
                Map<Integer, List<ExpressPackageInfoBean>> map = new HashMap<>();
                for (ExpressPackageInfoBean packageInfo : selectPayExpressPackageList) {
                    Integer userLevel = packageInfo.getUserLevel();
                    if (userLevel != null && map.containsKey(userLevel)) {
                        map.get(userLevel).add(packageInfo);
                    }else {
                        List<ExpressPackageInfoBean> list = new ArrayList<>();
                        list.add(packageInfo);
                        map.put(userLevel,list);
                    }
                }
                if (!map.isEmpty()){
                    // Only the level-1 group is read: any selected member package sets UserLevel
                    // to 1, otherwise 0. The map always has entries here because the selection is
                    // non-empty.
                    List<ExpressPackageInfoBean> expressPackageInfoBeans = map.get(1);
                    if (expressPackageInfoBeans!=null && expressPackageInfoBeans.size()>0){
                        UserLevel=1;
                    }else {
                        UserLevel=0;
                    }
                }
            }
            // The totals are passed unrounded, as plain sums of the beans' values.
            if (null != canPayCallback) {
                canPayCallback.canPayMethod(true, sum, disSum,UserLevel);
            }
        }
    }

    public List<ExpressPackageInfoBean> getSelectPayPackageList() {
        // Returns the selection list itself, not a copy, as of the last setPackageCanPay, so a
        // caller's changes also affect the cap checks.
        return selectPayExpressPackageList;
    }

    /**
     * Reports true unless some allowed bean is unchecked, so a list with no allowed beans reports
     * true. The allow flag is only set when a row is bound, so the result follows the beans that
     * have been bound.
     */
    private void setPackageAllSelect() {
        boolean isSelectAll = true;
        for (ExpressPackageInfoBean item : getList()) {
            if (item.isAllow() && !item.isCheck()) {
                isSelectAll = false;
                break;
            }
        }
        if (null != selectPackageCallback) {
            selectPackageCallback.selectPackageMethod(isSelectAll);
        }
    }

    @Override
    protected int setResourcesId() {
        // Row layout that the base adapter inflates for every package.
        return R.layout.item_package_info_show;
    }

    public interface SelectPackageCallback {
        /**
         * Receives true when no payable package is left unchecked.
         */
        void selectPackageMethod(Boolean isSelectAll);
    }

    public interface CanPayCallback {
        /**
         * Receives whether anything is selected, the freight sum, the discount sum, and 1 when any
         * selected package is a member's, otherwise 0.
         */
        void canPayMethod(Boolean canPay, BigDecimal weightFreight, BigDecimal disWeightFreight, Integer userLevel);
    }

    public interface CopyPackageInfoCallback {
        void copyPackageInfoMethods(String packageCode);
    }

    public interface RemarkPackageInfoCallback {
        void remarkPackageInfoMethod(String packageCode, String userRemark);
    }

    public interface ShowPackageInfoCallback {
        void showPackageInfoMethod(String packageCode);
    }

    public interface DelPackageInfoCallback {
        void delPackageInfoMethod(String packageCode);
    }

    public interface PackageLogisticsDetailsCallback {
        void packageLogisticsDetailsMethod(String packageCode);
    }

    public interface PackageConsigneeEditCallback {
        /**
         * editType is 1 for adding an address (empty name) and 2 for adding an ID card (consignee
         * name).
         */
        void packageConsigneeEditMethod(int editType, String packageCode, String name);
    }

}
