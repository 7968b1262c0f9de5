/*
 * Binds a list of express packages to RecyclerView rows, shows each row's actions by package
 * state, and forwards row clicks to optional listener interfaces. Ticking rows builds a payment
 * selection: each tap updates the package's check flag, then setPackageCanPay rebuilds
 * selectPayExpressPackageList from the whole list, capped at 50. It then sums the normal and
 * discounted freight and reports them through CanPayCallback. setPackageAllSelect then tells
 * SelectPackageCallback whether every allowed package is ticked. The allow and check flags live on
 * the package beans and are written during binding, so both calculations depend on rows having
 * been bound.
 */
package com.zalrira.purchasing.adapter.parcel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class PackageInfoAdapter extends BaseRVAdapter<ExpressPackageInfoBean> {

    /**
     * Each listener is optional: every use is null-checked, so an event with no listener set is
     * dropped.
     */
    private RemarkPackageInfoCallback remarkPackageInfoCallback;
    private ShowPackageInfoCallback showPackageInfoCallback;
    private DelPackageInfoCallback delPackageInfoCallback;
    private PackageLogisticsDetailsCallback packageLogisticsDetailsCallback;
    private PackageConsigneeEditCallback packageConsigneeEditCallback;
    private SelectPackageCallback selectPackageCallback;
    private CanPayCallback canPayCallback;
    public boolean isSelectAllOrEmpty = false;

    private final Context mCtx;

    public void setCopyPackageInfoCallback(CopyPackageInfoCallback copyPackageInfoCallback) {
        this.copyPackageInfoCallback = copyPackageInfoCallback;
    }

    private CopyPackageInfoCallback copyPackageInfoCallback;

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

    private BigDecimal totalWeightFreight;
    /**
     * Payable selection, rebuilt from the check flags by setPackageCanPay; the row click handlers
     * only ever remove from it directly, and additions happen on the next rebuild.
     */
    private final List<ExpressPackageInfoBean> selectPayExpressPackageList;
    /**
     * Set when a tick would pass MaxCount; while set, the tick handlers skip the totals and
     * all-select recalculation.
     */
    private boolean isMaxCount;
    /**
     * Upper limit on packages in one payment; the limit toast hard-codes the same count, 50.
     */
    private final int MaxCount = 50;

    /**
     * One list shared by every row, cleared and refilled with full-size photo URLs each time a
     * thumbnail is tapped.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Level reported with a non-empty selection: 1 when any selected package has user level 1,
     * otherwise 0. An empty selection reports a literal 0 and leaves this field unchanged.
     */
    private Integer UserLevel=0;

    public PackageInfoAdapter(Context context, List<ExpressPackageInfoBean> postageCalculateList, int type) {
        super(postageCalculateList);
        this.mCtx = context;
        selectPayExpressPackageList = new ArrayList<>();
    }

    @Override
    protected BaseViewHolder setViewHolder(View view) {
        // Every row created from item_package_info_show gets a PackageInfoViewHolder.
        return new PackageInfoViewHolder(view);
    }

    /**
     * Recomputes the payable selection from scratch, so it can be called after any check flag
     * changes. Packages qualify in list order when checked and with freight above zero. For
     * example, with 52 qualifying packages the first 50 are kept, and the 51st and 52nd are
     * unchecked, set isMaxCount and trigger a full rebind. Checked packages with null or zero
     * freight never enter the selection.
     */
    public void setPackageCanPay() {
        selectPayExpressPackageList.clear();
        this.isMaxCount = false;
        for (ExpressPackageInfoBean expressPackageInfoBean : getList()) {
            // This unbraced if governs the whole inner if/else, so only qualifying packages touch
            // the cap.
            if (expressPackageInfoBean.isCheck() && expressPackageInfoBean.getWeightFreight() != null && expressPackageInfoBean.getWeightFreight().compareTo(BigDecimal.ZERO) > 0)
                if (selectPayExpressPackageList.size() < MaxCount) {
                    selectPayExpressPackageList.add(expressPackageInfoBean);
                } else {
                    this.isMaxCount = true;
                    expressPackageInfoBean.setCheck(false);
                    notifyDataSetChanged();
                }
        }

        // With nothing payable the callback gets canPay false and zero totals, and the totals loop
        // is skipped.
        if (selectPayExpressPackageList.size() == 0) {
            if (canPayCallback != null) canPayCallback.canPayMethod(false, BigDecimal.ZERO, BigDecimal.ZERO,0);
        } else {
            // weightFreightSum totals the normal freight and weightFreightPay totals the
            // discounted freight. For packages with freight 10 and 20 and discounted freight 8 and
            // null, the callback receives (true, 30, 8, level).
            BigDecimal weightFreightPay = BigDecimal.ZERO, weightFreightSum = BigDecimal.ZERO, disWeightFreight;
            for (int i = 0; i < selectPayExpressPackageList.size(); i++) {
                BigDecimal weightFreight = selectPayExpressPackageList.get(i).getWeightFreight();
                disWeightFreight = selectPayExpressPackageList.get(i).getDisWeightFreight();
                if (disWeightFreight != null && disWeightFreight.compareTo(BigDecimal.ZERO) > 0) {
                    weightFreightPay = weightFreightPay.add(selectPayExpressPackageList.get(i).getDisWeightFreight());
                }

                // Every selected package already passed the positive-freight filter above, so each
                // one adds to this sum.
                if (weightFreight != null && weightFreight.compareTo(BigDecimal.ZERO) > 0) {
                    weightFreightSum = weightFreightSum.add(selectPayExpressPackageList.get(i).getWeightFreight());
                }

                // Groups the whole selection by user level, so the result does not depend on which
                // package the outer loop is at. A package without a user level is grouped under
                // null.
                Map<Integer, List<ExpressPackageInfoBean>> map = new HashMap<>();
                for (ExpressPackageInfoBean packageInfo : selectPayExpressPackageList) {
                    Integer key = packageInfo.getUserLevel();
                    List<ExpressPackageInfoBean> value = new ArrayList<>();
                    // HashMap accepts a null key, so packages without a user level share one
                    // bucket instead of failing.
                    if (map.containsKey(key)) {
                        map.get(key).add(packageInfo);
                    } else {
                        value.add(packageInfo);
                        map.put(key, value);
                    }
                }

                // The map holds at least one entry whenever the selection is non-empty. For levels
                // {0, 1, null} the level-1 bucket exists, so UserLevel becomes 1; for {0, null} it
                // becomes 0.
                if(!map.isEmpty()){
                    List<ExpressPackageInfoBean> level1List = map.get(1);
                    if(level1List!=null&&level1List.size()>0){
                        UserLevel = 1;
                    }else {
                        UserLevel = 0;
                    }
                }
            }
            if (canPayCallback != null) canPayCallback.canPayMethod(true, weightFreightSum, weightFreightPay,UserLevel);
        }
    }

    /**
     * Returns the adapter's own list, so a caller that changes it changes the selection the
     * adapter works from.
     */
    public List<ExpressPackageInfoBean> getSelectPayPackageList() {
        return selectPayExpressPackageList;
    }

    /**
     * Reports true unless some allowed package is unticked, so a list with no allowed packages
     * reports true. Allow is written in setData, so the result reflects each package's state at
     * its last bind.
     */
    private void setPackageAllSelect() {
        boolean isAllSelect = true;
        for (ExpressPackageInfoBean packageInfo : getList()) {
            if (packageInfo.isAllow() && !packageInfo.isCheck()) {
                isAllSelect = false;
                break;
            }
        }
        if (selectPackageCallback != null) selectPackageCallback.selectPackageMethod(isAllSelect);
    }

    @Override
    protected int setResourcesId() {
        return R.layout.item_package_info_show;
    }

    class PackageInfoViewHolder extends BaseViewHolder<ExpressPackageInfoBean> {
        private LinearLayout llPackageShowContainer, llPackageShowUserInfo,
                llPackageShowImg, llPackageShowState,liPackageShowDisWeightFreight;
        private CheckBox cbPackageShowCheck;
        private TextView tvPackageShowNumber, tvPackageShowRouteDesc,
                tvPackageShowCode, tvPackageShowName, tvPackageShowTel, tvPackageShowAddress, tvPackageShowWeight, tvPackageShowRemark,
                tvPackageShowFreight,tvPackageShowDisWeightFreight, tvPackageShowDelete, tvPackageShowLogisticsDetails, tvPackageShowIdCard, tvPackageShowAddressAdd;

        private RelativeLayout rlPackageShowFreight;

        private AppCompatImageView ivPackageShowImg;

        public PackageInfoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Looks up every child view once per holder; setData then only writes into these
         * references.
         */
        @Override
        protected void initView(View itemView) {
            llPackageShowContainer = itemView.findViewById(R.id.ll_package_show_container);
            llPackageShowState = itemView.findViewById(R.id.ll_package_show_state);
            cbPackageShowCheck = itemView.findViewById(R.id.cb_package_show_check);
            tvPackageShowNumber = itemView.findViewById(R.id.tv_package_show_number);
            tvPackageShowRouteDesc = itemView.findViewById(R.id.tv_package_show_route_desc);
            llPackageShowImg = itemView.findViewById(R.id.ll_package_show_img);
            ivPackageShowImg = itemView.findViewById(R.id.iv_package_show_img);
            tvPackageShowCode = itemView.findViewById(R.id.tv_package_show_code);
            llPackageShowUserInfo = itemView.findViewById(R.id.ll_package_show_user_info);
            tvPackageShowName = itemView.findViewById(R.id.tv_package_show_name);
            tvPackageShowTel = itemView.findViewById(R.id.tv_package_show_tel);
            tvPackageShowAddress = itemView.findViewById(R.id.tv_package_show_address);
            rlPackageShowFreight = itemView.findViewById(R.id.rl_package_show_freight);
            tvPackageShowWeight = itemView.findViewById(R.id.tv_package_show_weight);
            tvPackageShowFreight = itemView.findViewById(R.id.tv_package_show_freight);
            tvPackageShowRemark = itemView.findViewById(R.id.tv_package_show_remark);
            tvPackageShowDelete = itemView.findViewById(R.id.tv_package_show_delete);
            tvPackageShowLogisticsDetails = itemView.findViewById(R.id.tv_package_show_logistics_details);
            tvPackageShowIdCard = itemView.findViewById(R.id.tv_package_show_idCard);
            tvPackageShowAddressAdd = itemView.findViewById(R.id.tv_package_show_address_add);
            liPackageShowDisWeightFreight =itemView.findViewById(R.id.li_package_show_disWeightFreight);
            TextView tvPackageShowVip = itemView.findViewById(R.id.tv_package_show_vip);
            tvPackageShowDisWeightFreight =itemView.findViewById(R.id.tv_package_show_disWeightFreight);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setData(ExpressPackageInfoBean packageInfo) {

            // View holders are reused, so allow, the checkbox, every action link and the discounted
            // freight row are reset first. The branches below turn on only what this package's
            // state needs.
            packageInfo.setAllow(false);
            cbPackageShowCheck.setVisibility(View.GONE);
            cbPackageShowCheck.setEnabled(false);
            tvPackageShowDelete.setVisibility(View.GONE);
            tvPackageShowLogisticsDetails.setVisibility(View.GONE);
            tvPackageShowIdCard.setVisibility(View.GONE);
            tvPackageShowAddressAdd.setVisibility(View.GONE);
            liPackageShowDisWeightFreight.setVisibility(View.GONE);

            // Weight must be non-null here because it is compared directly. A zero weight hides
            // the freight block, and for source "0" shows a temporary waybill label with the box
            // number, so source must also be non-null in that case.
            if (packageInfo.getWeight().compareTo(BigDecimal.ZERO) == 0) {
                rlPackageShowFreight.setVisibility(View.GONE);
                if (packageInfo.getSource().equals("0")) {
                    tvPackageShowCode.setText("临时运单号 " + packageInfo.getBoxNo());
                    tvPackageShowCode.setVisibility(View.VISIBLE);
                } else {
                    tvPackageShowCode.setVisibility(View.GONE);
                }
            } else {
                rlPackageShowFreight.setVisibility(View.VISIBLE);
                tvPackageShowCode.setText("");
                tvPackageShowCode.setVisibility(View.GONE);
            }

            // Name and phone show only when a name exists; the mobile number is preferred and the
            // fixed phone is the fallback.
            if (!TextUtils.isEmpty(packageInfo.getName())) {
                tvPackageShowName.setText(packageInfo.getName());
                if (!TextUtils.isEmpty(packageInfo.getMobile())) {
                    tvPackageShowTel.setText(packageInfo.getMobile());
                } else {
                    tvPackageShowTel.setText(packageInfo.getFixedPhone());
                }
                llPackageShowUserInfo.setVisibility(View.VISIBLE);
            } else {
                tvPackageShowName.setText("");
                tvPackageShowTel.setText("");
                llPackageShowUserInfo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(packageInfo.getAddresses())) {
                tvPackageShowAddress.setText(packageInfo.getAddresses());
            } else {
                tvPackageShowAddress.setText(R.string.no_fill_address);
            }

            tvPackageShowNumber.setText(packageInfo.getPackageCode());
            tvPackageShowRouteDesc.setText(packageInfo.getPackageStateStr());
            // The weight is printed through BigDecimal.toString, so its scale comes from the data,
            // followed by the unit string.
            tvPackageShowWeight.setText(packageInfo.getWeight() + mCtx.getString(R.string.m_weight));
            // A null freight leaves the freight text and visibility as the reused view last had
            // them. A positive value is shown with two decimals rounded half up, e.g. 12.345
            // becomes $12.35. Zero or less uses INVISIBLE so the row keeps its layout space.
            if (packageInfo.getWeightFreight() != null) {
                if (packageInfo.getWeightFreight().compareTo(BigDecimal.ZERO) > 0) {
                    String weightFreightStr = "$" + packageInfo.getWeightFreight().setScale(2, BigDecimal.ROUND_HALF_UP);
                    tvPackageShowFreight.setText(weightFreightStr);
                    tvPackageShowFreight.setVisibility(View.VISIBLE);
                } else {
                    tvPackageShowFreight.setVisibility(View.INVISIBLE);
                }
            }

            if (TextUtils.isEmpty(packageInfo.getUserRemark())) {
                tvPackageShowRemark.setText(R.string.remark);
            } else {
                tvPackageShowRemark.setText(packageInfo.getUserRemark());
            }

            // The thumbnail uses the first photo's small version; with no photos an empty URL is
            // passed to the loader.
            String imgUrl = "";
            if (packageInfo.getPackagePhotos() != null && packageInfo.getPackagePhotos().size() > 0) {
                imgUrl = packageInfo.getPackagePhotos().get(0).getSmallPhoto();
            }

            GlideUtils.loadCircleBorderImage(mCtx, imgUrl, ivPackageShowImg);

            if (packageInfo.getPackagePhotos() != null && packageInfo.getPackagePhotos().size() > 0) {
                // The photo list is kept in the view's tag and read back on click. Tapping opens
                // the image browser at the first full-size photo, animating from the thumbnail.
                llPackageShowImg.setTag(packageInfo.getPackagePhotos());
                llPackageShowImg.setOnClickListener(v -> {
                    images.clear();

                    for (PackagePhotoBean packagePhotoBean : (List<PackagePhotoBean>) llPackageShowImg.getTag()) {
                        images.add(packagePhotoBean.getPhoto());
                    }

                    MNImageBrowser.with(mCtx)
                            //当一开始进入时显示第几个
                            .setCurrentPosition(0)
                            //设置图片加载引擎
                            .setImageEngine(new GlideImageEngine())
                            //设置图片列表
                            .setImageList(images)
                            //切换动画类型
                            .setTransformType(ImageBrowserConfig.TransformType.Transform_Default)
                            //指示器类型
                            .setIndicatorType(ImageBrowserConfig.IndicatorType.Indicator_Number)
                            //显示指示器
                            .setIndicatorHide(false)
                            //设置屏幕的方向
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default)
                            //开启全屏模式
                            .setFullScreenMode(true)
                            .show(ivPackageShowImg);
                });
            } else {
                // Clearing the tag and listener stops a reused row without photos from opening the
                // previous package's pictures.
                llPackageShowImg.setTag(null);
                llPackageShowImg.setOnClickListener(null);
                images.clear();
            }

            // State 0 offers delete plus at most one consignee action: add address for complete
            // state 0, ID card for 1, nothing for other values.
            if (packageInfo.getPackageState() == 0) {
                cbPackageShowCheck.setVisibility(View.GONE);
                cbPackageShowCheck.setEnabled(false);
                tvPackageShowDelete.setVisibility(View.VISIBLE);
                switch (packageInfo.getConsigneeCompleteState()) {
                    case 0:
                        tvPackageShowAddressAdd.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvPackageShowIdCard.setVisibility(View.VISIBLE);
                        break;
                }
            } else if (packageInfo.getPackageState() == 1) {
                cbPackageShowCheck.setVisibility(View.VISIBLE);
                if (packageInfo.getConsigneeCompleteState() == 3) {
                    if (packageInfo.getWeightFreight() != null) {
                        if (packageInfo.getWeightFreight().compareTo(BigDecimal.ZERO) > 0) {
                            cbPackageShowCheck.setEnabled(true);
                            cbPackageShowCheck.setVisibility(View.VISIBLE);
                            packageInfo.setAllow(true);
                        } else {
                            cbPackageShowCheck.setEnabled(false);
                            cbPackageShowCheck.setChecked(false);
                            cbPackageShowCheck.setVisibility(View.GONE);
                            packageInfo.setAllow(true);
                        }
                    }

                    // A null discounted freight leaves the row hidden by the reset and its text
                    // untouched. Level 1 with a positive discount shows the row. Level 0 fills the
                    // text but keeps it hidden, and every other case shows $0 while hidden.
                    BigDecimal disWeightFreight = packageInfo.getDisWeightFreight();
                    // A package without a user level shows no discounted freight row.
                    Integer userLevel = packageInfo.getUserLevel();
                    if(disWeightFreight!=null){
                        String disWeightFreightStr = "$" + disWeightFreight.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        if(userLevel!=null&&userLevel==1&&disWeightFreight.compareTo(BigDecimal.ZERO) > 0){
                            liPackageShowDisWeightFreight.setVisibility(View.VISIBLE);
                            tvPackageShowDisWeightFreight.setText(disWeightFreightStr);
                        }else if(userLevel!=null&&userLevel==0&&disWeightFreight.compareTo(BigDecimal.ZERO) > 0){
                            liPackageShowDisWeightFreight.setVisibility(View.GONE);
                            tvPackageShowDisWeightFreight.setText(disWeightFreightStr);
                        }else {
                            liPackageShowDisWeightFreight.setVisibility(View.GONE);
                            tvPackageShowDisWeightFreight.setText("$" + BigDecimal.ZERO.toString());
                        }
                    }
                } else {
                    cbPackageShowCheck.setEnabled(false);
                    cbPackageShowCheck.setChecked(false);
                    cbPackageShowCheck.setVisibility(View.GONE);

                    if (packageInfo.getConsigneeCompleteState() == 0) {
                        tvPackageShowAddressAdd.setVisibility(View.VISIBLE);
                    } else {
                        tvPackageShowIdCard.setVisibility(View.VISIBLE);
                    }
                }

                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);
            } else if (packageInfo.getPackageState() == 2) {
                cbPackageShowCheck.setVisibility(View.GONE);
                cbPackageShowCheck.setChecked(true);
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);
            } else if (packageInfo.getPackageState() == 3) {
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);
            } else if (packageInfo.getPackageState() == 999) {
                tvPackageShowLogisticsDetails.setVisibility(View.VISIBLE);
            }

            // These listeners are replaced on every bind, so each click reports the package
            // currently bound to the reused holder, identified by its package code.
            tvPackageShowNumber.setOnClickListener(v -> {
                if (copyPackageInfoCallback != null) {
                    copyPackageInfoCallback.copyPackageInfoMethod(packageInfo.getPackageCode());
                }
            });

            tvPackageShowRemark.setOnClickListener(v -> {
                if (remarkPackageInfoCallback != null) {
                    remarkPackageInfoCallback.remarkPackageInfoMethod(packageInfo.getPackageCode(), packageInfo.getUserRemark());
                }
            });

            llPackageShowContainer.setOnClickListener(v -> {
                if (showPackageInfoCallback != null) {
                    showPackageInfoCallback.showPackageInfoMethod(packageInfo.getPackageCode());
                }
            });

            tvPackageShowDelete.setOnClickListener(v -> {
                if (delPackageInfoCallback != null) {
                    delPackageInfoCallback.delPackageInfoMethod(packageInfo.getPackageCode());
                }
            });

            tvPackageShowLogisticsDetails.setOnClickListener(v -> {
                if (packageLogisticsDetailsCallback != null) {
                    packageLogisticsDetailsCallback.packageLogisticsDetailsMethod(packageInfo.getPackageCode());
                }
            });

            // Edit type 2 opens the ID card edit with the consignee name; type 1 below adds an
            // address and passes an empty name.
            tvPackageShowIdCard.setOnClickListener(v -> {
                if (packageConsigneeEditCallback != null) {
                    packageConsigneeEditCallback.packageConsigneeEditMethod(2, packageInfo.getPackageCode(), packageInfo.getName());
                }
            });

            tvPackageShowAddressAdd.setOnClickListener(v -> {
                if (packageConsigneeEditCallback != null) {
                    packageConsigneeEditCallback.packageConsigneeEditMethod(1, packageInfo.getPackageCode(), "");
                }
            });

            ivPackageShowImg.setOnClickListener(v -> {
            });

            // Tapping the state area toggles selection only while the checkbox is enabled.
            // Unticking removes the package from the selection at once. Ticking is refused with a
            // limit toast when the selection already holds MaxCount packages; otherwise the
            // package joins on the next setPackageCanPay.
            llPackageShowState.setOnClickListener(v -> {
                if (cbPackageShowCheck.isEnabled()) {
                    isMaxCount = false;
                    if (cbPackageShowCheck.isChecked()) {
                        packageInfo.setCheck(false);
                        selectPayExpressPackageList.remove(packageInfo);
                        cbPackageShowCheck.setChecked(false);
                        isMaxCount = false;
                    } else {
                        if (selectPayExpressPackageList.size() < MaxCount) {
                            cbPackageShowCheck.setChecked(true);
                            packageInfo.setCheck(true);
                        } else {
                            isMaxCount = true;
                            cbPackageShowCheck.setChecked(false);
                            packageInfo.setCheck(false);
                            ToastUtil.show(PackageInfoAdapter.this.mContext, "已选中50个包裹,达到单次支付数量上限!");
                        }
                    }

                    // Copies the new flag to the first list entry with the same package code, so
                    // package codes must be non-null. It then rebinds all rows so every checkbox
                    // reflects the flags.
                    for (ExpressPackageInfoBean expressPackageInfoBean : getList()) {
                        if (expressPackageInfoBean.getPackageCode().equals(packageInfo.getPackageCode())) {
                            expressPackageInfoBean.setCheck(packageInfo.isCheck());
                            notifyDataSetChanged();
                            break;
                        }
                    }

                    // After a refused tick the totals and all-select state are left as they were,
                    // since nothing was added.
                    if (!isMaxCount) {
                        setPackageCanPay();
                        setPackageAllSelect();
                    }
                }
            });

            // The box is restored from the bean's flag before the listener is attached.
            // CompoundButton toggles itself before calling the click listener, so isChecked()
            // inside it is already the new state.
            if (cbPackageShowCheck.isEnabled()) {
                cbPackageShowCheck.setChecked(packageInfo.isCheck());
                cbPackageShowCheck.setOnClickListener(v -> {
                    isMaxCount = false;
                    if (cbPackageShowCheck.isChecked()) {
                        // The size check counts the selection before this package is added. At the
                        // limit the box is forced back off and the toast explains why.
                        if (selectPayExpressPackageList.size() < MaxCount) {
                            packageInfo.setCheck(cbPackageShowCheck.isChecked());
                        } else {
                            isMaxCount = true;
                            cbPackageShowCheck.setChecked(false);
                            packageInfo.setCheck(false);
                            ToastUtil.show(PackageInfoAdapter.this.mContext, "已选中50个包裹,达到单次支付数量上限!");
                        }
                    } else {
                        packageInfo.setCheck(false);
                        selectPayExpressPackageList.remove(packageInfo);
                        isMaxCount = false;
                    }

                    if (!isMaxCount) {
                        setPackageCanPay();
                        setPackageAllSelect();
                    }
                });
            }

        }
    }

    /**
     * Receives the package code and current remark when the remark text is tapped.
     */
    public interface RemarkPackageInfoCallback {
        void remarkPackageInfoMethod(String postageCode, String remark);
    }

    /**
     * Receives the package code when a row's container is tapped.
     */
    public interface ShowPackageInfoCallback {
        void showPackageInfoMethod(String postageCode);
    }

    /**
     * Receives the package code when delete is tapped; only state 0 rows show that link.
     */
    public interface DelPackageInfoCallback {
        void delPackageInfoMethod(String postageCode);
    }

    /**
     * Receives the package code when the logistics details link is tapped.
     */
    public interface PackageLogisticsDetailsCallback {
        void packageLogisticsDetailsMethod(String postageCode);
    }

    /**
     * editType is 1 for adding an address and 2 for ID card editing. The name is empty for type 1.
     */
    public interface PackageConsigneeEditCallback {
        void packageConsigneeEditMethod(int editType, String packageCode, String name);
    }

    /**
     * Receives the package code when the package number text is tapped.
     */
    public interface CopyPackageInfoCallback {
        void copyPackageInfoMethod(String packageCode);
    }

    /**
     * canSelect carries setPackageAllSelect's result: true when no allowed package is left
     * unticked.
     */
    public interface SelectPackageCallback {
        void selectPackageMethod(Boolean canSelect);
    }

    /**
     * On a non-empty selection totalMoney receives the normal freight sum and disMoney the
     * discounted freight sum. On an empty one canPay is false, both amounts are zero and userLevel
     * is 0.
     */
    public interface CanPayCallback {
        void canPayMethod(Boolean canPay, BigDecimal totalMoney,BigDecimal disMoney,Integer userLevel);
    }
}
