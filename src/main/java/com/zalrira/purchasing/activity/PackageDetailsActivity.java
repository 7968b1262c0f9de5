/*
 * Shows the details of one parcel. initParams reads the parcel code from the launch bundle.
 * initView and setListener wire up the views, and initData fetches the details through Retrofit
 * and RxJava when the network is connected. The response is stored in mPackageDetailsBean and
 * drawn by showData once the stream completes, which fills the express, goods and payment sections
 * and shows or hides them by route state. The goods list is cached so the edit icon can open
 * InternalInfoDialog, and an edited list is posted back by PackageDeclareUpdate, which then
 * refreshes the list and item count.
 */
package com.zalrira.purchasing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.parcel.PackageDetailsGoodsAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.DeclareInfoBody;
import com.zalrira.purchasing.bean.parcel.PackageDetailsBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.InternalInfoDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;

/**
 * Description:
 * 包裹中心-包裹详情
 */
public class PackageDetailsActivity extends BaseActivity {
    private TitleBarView mTitleBarView;
    private TextView tvPackageExpressTime, tvPackageOrder, tvPackageRouteDesc, tvPackageRemark,
            tvPackageAddressDetails, tvPackageUserInfo  ,tvPackageLineName  , tvPackagePayType,
            tvPackagePayBalance,  tvPackageTemporaryOrder, tvPackagePayNumber, tvPackagePayDay,
            tvPackagePayableAmount, tvPackageCouponDeduction, tvPackageMemberDiscount, tvPackageTotalAmount,
            tvPackageAmount, tvParcelWeight, tvParcelFare, tvParcelTotal;
    private RecyclerView rvParcel;
    private ConstraintLayout clPackageWeight;
    private ImageView ivPackageOrderNoCopy;
    private ImageView ivPackageGoodsEdit;
    private LinearLayoutCompat liPackageOrderShow, liPackageOrderTradeNo, liTemporaryOrder, liPackageGoodsShow, liLineName;


    /**
     * Parcel code that both requests send. It starts as an empty string and is replaced in
     * initParams when a launch bundle exists.
     */
    private String PackageCode = "";
    /**
     * Set only by a detail response with status 200. showData reads it when the stream completes,
     * so it stays null after a failed status.
     */
    private PackageDetailsBean mPackageDetailsBean;
    /**
     * Goods list taken from the last detail response, and later replaced by the list saved in the
     * edit dialog. widgetClick opens the dialog only while this list has entries.
     */
    private List<PackageDetailsBean.GoodsDetailsBean> cacheGoodsDetailsList;
    /**
     * Refreshed from MyApp.m_User before each request, so it follows the currently logged-in user.
     */
    private String UserCode = "";
    /**
     * Created in showData only when the response has goods, so PackageDeclareUpdate checks it for
     * null before refreshing the list.
     */
    private PackageDetailsGoodsAdapter mDetailsGoodsAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_parcel_details;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        // Click handling is routed by comparing the clicked view with the three views that
        // setListener registered on this activity.
        if (v.equals(mTitleBarView.getBack())) {
            // 同 点击系统物理按键返回键
            onBackPressed();
        } else if (v.equals(ivPackageOrderNoCopy)) {
            // Copies the shown waybill number, trimmed, rather than re-reading the bean, so it
            // copies whatever showData last wrote.
            AccountUtil.clipboard(PackageDetailsActivity.this, tvPackageOrder.getText().toString().trim());
            showToast("运单号已复制!");
        } else if (v.equals(ivPackageGoodsEdit)) {
            if (cacheGoodsDetailsList.size()>0) {
                InternalInfoDialog mInternalInfoDialog = new InternalInfoDialog(this);
                mInternalInfoDialog.setDialogGoodsDetailsContent(cacheGoodsDetailsList);
                // The listener runs when the dialog closes with a saved list. It replaces the
                // cache first, so the next edit starts from the edited items, and then sends the
                // same list to the server.
                mInternalInfoDialog.setSaveListByDismissListener(goodsDetailsBeanList -> {
                    this.cacheGoodsDetailsList = goodsDetailsBeanList;
                    PackageDeclareUpdate(goodsDetailsBeanList);
                });
            }
        }
    }

    @Override
    public void initParams(Bundle params) {
        if (params != null) {
            // Bundle.getString returns null when the key is absent. Without a bundle the code
            // stays the empty string.
            PackageCode = params.getString("bundle_key_all_package_details");
        }
    }

    @Override
    public void initView(View view) {
        mTitleBarView = findViewById(R.id.tb_title);
        tvPackageExpressTime = findViewById(R.id.tv_package_express_time);
        tvPackageOrder = findViewById(R.id.tv_package_order);
        ivPackageOrderNoCopy = findViewById(R.id.iv_package_order_copy);
        tvPackageRouteDesc = findViewById(R.id.tv_package_route_desc);
        tvPackageLineName = findViewById(R.id.tv_package_line_name);
        tvPackageRemark = findViewById(R.id.tv_package_remark);
        tvPackageUserInfo = findViewById(R.id.tv_package_user_info);
        tvPackageAddressDetails = findViewById(R.id.tv_package_address_details);
        clPackageWeight = findViewById(R.id.cl_package_weight);
        tvParcelWeight = findViewById(R.id.tv_parcel_weight);
        tvParcelFare = findViewById(R.id.tv_parcel_fare);
        tvParcelTotal = findViewById(R.id.tv_parcel_total);
        ivPackageGoodsEdit = findViewById(R.id.iv_package_goods_edit);
        rvParcel = findViewById(R.id.rv_parcel);
        tvPackageAmount = findViewById(R.id.tv_package_amount);
        tvPackagePayDay = findViewById(R.id.tv_package_pay_day);
        tvPackagePayBalance = findViewById(R.id.tv_package_pay_balance);
        tvPackagePayType = findViewById(R.id.tv_package_pay_type);
        tvPackagePayNumber = findViewById(R.id.tv_package_pay_number);
        liPackageOrderShow = findViewById(R.id.li_package_order_show);
        liPackageGoodsShow = findViewById(R.id.li_package_goods_show);
        tvPackagePayableAmount = findViewById(R.id.tv_package_payable_amount);
        tvPackageCouponDeduction = findViewById(R.id.tv_package_coupon_deduction);
        tvPackageMemberDiscount = findViewById(R.id.tv_package_member_discount);
        tvPackageTotalAmount = findViewById(R.id.tv_package_total_amount);
        liTemporaryOrder = findViewById(R.id.li_temporary_order);
        tvPackageTemporaryOrder = findViewById(R.id.tv_package_temporary_order);
        liLineName = findViewById(R.id.li_line_name);
        liPackageOrderTradeNo = findViewById(R.id.li_package_order_tradeNo);
        // The title is set here once; later data loads do not change it.
        mTitleBarView.setTitleText("包裹详情");

    }

    @Override
    public void setListener() {
        // The activity itself is the click listener, and widgetClick tells the three views apart.
        mTitleBarView.setBackOnClickListener(this);
        ivPackageOrderNoCopy.setOnClickListener(this);
        ivPackageGoodsEdit.setOnClickListener(this);
    }

    @Override
    public void initData(Context applicationContext) {
        // Both sections stay hidden until showData decides from the response whether they should
        // appear. This keeps empty placeholders off screen while the request runs, or if it never
        // runs.
        liPackageGoodsShow.setVisibility(View.GONE);
        liPackageOrderShow.setVisibility(View.GONE);
        
        // Without a connection no request is made, so the screen keeps its empty, hidden state and
        // only a toast is shown.
        if (NetUtil.isConnected(this)) {
            PackageDetailsHttp();
        } else {
            showToast(getResources().getString(R.string.network_error));
        }
    }

    /**
     * 包裹详情
     */
    private void PackageDetailsHttp() {
        // Needs both a user object and the logged-in flag. If the user code is null, the method
        // returns with no toast and no request.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            UserCode = MyApp.m_User.getUserCode();
            if (UserCode == null) {
                return;
            }

            // The call runs on the io scheduler, and its callbacks are delivered on the Android
            // main thread, so the callbacks below can touch views directly.
            BaseRetrofitProvider.getInstance().create(PackageRtf.class)
                    .PackageDetail(PackageCode, UserCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<PackageDetailsBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BaseNetBean<PackageDetailsBean> packageDetailsBeanBaseNetBean) {
                            // A missing body or any status other than 200 leaves
                            // mPackageDetailsBean unchanged, so showData still runs on completion
                            // with the previous value, which may be null.
                            if (packageDetailsBeanBaseNetBean != null && packageDetailsBeanBaseNetBean.getStatus() == 200) {
                                mPackageDetailsBean = packageDetailsBeanBaseNetBean.Data;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error onComplete is not called, so showData is skipped and the
                            // sections stay as they were.
                            showToast(getString(R.string.network_error));
                        }

                        @Override
                        public void onComplete() {
                            // Rendering is deferred to completion so that it uses whatever value
                            // onNext stored.
                            showData(mPackageDetailsBean);

                        }
                    });
        } else {
            showToast("未登录");
        }
    }

    /**
     * 显示包裹详情
     */
    @SuppressLint("SetTextI18n")
    private void showData(PackageDetailsBean mPackageDetailsBean) {
        // The parameter shadows the field of the same name. A null response leaves every view
        // untouched.
        if (mPackageDetailsBean != null) {
            PackageDetailsBean.PackageExpressBean mPackageExpress = mPackageDetailsBean.getPackageExpress();
            PackageDetailsBean.PackageOrderBean mPackageOrder = mPackageDetailsBean.getPackageOrder();

            if (mPackageExpress != null) {
                tvPackageOrder.setText(mPackageExpress.getPackageCode());//运单号
                tvPackageExpressTime.setText(mPackageExpress.getCreateDate());//入库时间
                tvPackageRouteDesc.setText(mPackageExpress.getRouteDesc());//路线描述
                tvPackageRemark.setText(mPackageExpress.getRemark());//备注


                // A source of "0" shows the temporary box number row. Any other source hides that
                // row.
                if (mPackageExpress.getSource().equals("0")) {
                    liTemporaryOrder.setVisibility(View.VISIBLE);
                    tvPackageTemporaryOrder.setText(mPackageExpress.getBoxNo());//临时单号
                } else {
                    liTemporaryOrder.setVisibility(View.GONE);
                }
                //空地址
                if (TextUtils.isEmpty(mPackageExpress.getAddresses())) {
                    tvPackageAddressDetails.setText("未填写地址");
                } else {
                    tvPackageAddressDetails.setText(mPackageExpress.getAddresses().trim());//地址
                }
                //空用户和电话号码
                if (TextUtils.isEmpty(mPackageExpress.getName()) && TextUtils.isEmpty(mPackageExpress.getMobile())) {
                    tvPackageUserInfo.setText("未填写收件信息");
                    tvPackageUserInfo.setTextColor(getResources().getColor(R.color.light_black_gray));//用户信息
                } else {
                    tvPackageUserInfo.setText(mPackageExpress.getName() + "\t" + mPackageExpress.getMobile());//用户信息
                }

                //路线名称
                if (TextUtils.isEmpty(mPackageExpress.getLineName())) {
                    liLineName.setVisibility(View.GONE);
                } else {
                    liLineName.setVisibility(View.VISIBLE);
                    tvPackageLineName.setText(mPackageExpress.getLineName());//路线名称
                }

                BigDecimal DisWeightFreight = mPackageExpress.getDisWeightFreight();//折扣重量运费
                // The weight and fare block is hidden only when the route is "待揽件" and the
                // discounted freight is exactly zero. Any non-zero freight keeps it visible in
                // that state.
                if (mPackageExpress.getRouteDesc().equals("待揽件") && DisWeightFreight.compareTo(BigDecimal.ZERO) == 0) {
                    clPackageWeight.setVisibility(View.GONE);
                } else {
                    clPackageWeight.setVisibility(View.VISIBLE);
                }

                // A negative freight shows as "$ 0.00". Otherwise it is rounded half-up to two
                // places, so 12.345 shows as "$12.35".
                if (DisWeightFreight.compareTo(BigDecimal.ZERO) < 0) {
                    tvParcelFare.setText("$ 0.00");
                } else {
                    tvParcelFare.setText("$" + DisWeightFreight.setScale(2, BigDecimal.ROUND_HALF_UP));//折扣重量运费
                }
                // The billed weight is appended as-is, with no rounding, followed by the pound
                // unit.
                tvParcelWeight.setText(mPackageExpress.getWeight() + "磅");//计费重量
            }

            PackageDetailsBean.PackageGoodsBean mPackageGoods = mPackageDetailsBean.getPackageGoods();

            //显示商品
            if (mPackageGoods.getGoodsDetails() != null && mPackageGoods.getGoodsDetails().size() > 0) {
                liPackageGoodsShow.setVisibility(View.VISIBLE);
                cacheGoodsDetailsList=mPackageGoods.getGoodsDetails();
                liPackageOrderShow.setVisibility(View.VISIBLE);
                tvParcelTotal.setText("共" + mPackageGoods.getGoodsCountT() + "件物品");
                rvParcel.setLayoutManager(new LinearLayoutManager(this));
                mDetailsGoodsAdapter = new PackageDetailsGoodsAdapter(mPackageGoods.getGoodsDetails());
                rvParcel.setAdapter(mDetailsGoodsAdapter);
            } else {
                // With no goods, the earlier cached list is emptied in place rather than replaced.
                // That keeps widgetClick's size check from opening the dialog with stale items.
                if (cacheGoodsDetailsList != null) {
                    cacheGoodsDetailsList.clear();
                }
                liPackageGoodsShow.setVisibility(View.GONE);
            }

            //隐藏订单
            if (mPackageExpress != null && mPackageExpress.getRouteDesc().equals("待支付")) {
                liPackageOrderShow.setVisibility(View.GONE);
                return;
            }
            if (mPackageExpress != null && mPackageExpress.getRouteDesc().equals("待揽件")) {
                liPackageOrderShow.setVisibility(View.GONE);
                return;
            }

            //显示付款信息
            if (mPackageOrder != null) {
                liPackageOrderShow.setVisibility(View.VISIBLE);
                BigDecimal oldPayAmount = mPackageOrder.getOldPayAmount();
                BigDecimal totalAmount = mPackageOrder.getTotalAmount();
                BigDecimal payAmount = mPackageOrder.getPayAmount();
                BigDecimal couponsUseAmount = mPackageOrder.getCouponsUseAmount();

                // Shows the paid amount in dollars and its RMB equivalent, each rounded half-up to
                // two decimals, for example "$ 10.00  (人民币72.50元)".
                tvPackageAmount.setText("$ " + payAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "  (人民币" + mPackageOrder.getPayAmountRMB().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元)");//支付金额


                // The trade number row appears only when the order carries a non-empty trade
                // number.
                if (TextUtils.isEmpty(mPackageOrder.getTradeNo())) {
                    liPackageOrderTradeNo.setVisibility(View.GONE);
                } else {
                    liPackageOrderTradeNo.setVisibility(View.VISIBLE);
                    tvPackagePayNumber.setText(mPackageOrder.getTradeNo());//交易号
                }
                tvPackagePayDay.setText(mPackageOrder.getPayDate());//支付时间

                // A zero amount is written as a fixed "$ 0.00". Any other amount is rounded
                // half-up to two decimals.
                if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                    tvPackageTotalAmount.setText("$ 0.00");
                } else {
                    tvPackageTotalAmount.setText("$ " + totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }

                if (oldPayAmount.compareTo(BigDecimal.ZERO) == 0) {
                    tvPackagePayableAmount.setText("$ 0.00");
                } else {
                    tvPackagePayableAmount.setText("$ " + oldPayAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());//应付款 订单折扣前应付款
                }

                if (couponsUseAmount.compareTo(BigDecimal.ZERO) == 0) {
                    tvPackageCouponDeduction.setText("$ 0.00");
                } else {
                    tvPackageCouponDeduction.setText("$ " + couponsUseAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());//优惠券抵扣 优惠券使用额
                }

                // The member discount is the pre-discount payable minus the amount paid. For
                // example, 12.50 payable and 10.00 paid shows "$ 2.50". A zero payable or a zero
                // difference shows "$ 0.00".
                if (oldPayAmount.compareTo(BigDecimal.ZERO) == 0) {
                    tvPackageMemberDiscount.setText("$ 0.00");
                } else {
                    BigDecimal subtract = oldPayAmount.subtract(payAmount);
                    if (subtract.compareTo(BigDecimal.ZERO) == 0) {
                        tvPackageMemberDiscount.setText("$ 0.00");
                    } else {
                        tvPackageMemberDiscount.setText("$ " + subtract.setScale(2, BigDecimal.ROUND_HALF_UP).toString());//会员折扣 应付款-实际支付
                    }
                }


                int payType = mPackageOrder.getPayType();
                BigDecimal useAmount = mPackageOrder.getUseAmount();
                BigDecimal thirdPartAmount = mPackageOrder.getThirdPartAmount();

                // Type 0 writes the balance amount into tvPackagePayBalance. Types 999, 1 and 3
                // write the third-party amount into tvPackagePayType. Any other value leaves both
                // views with their layout text.
                switch (payType) {
                    case 0:
                        //余额
                        tvPackagePayBalance.setText("余额" + " $" + useAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());//type=0时显示余额
                        break;
                    case 999:
                        tvPackagePayType.setText("999代付" + thirdPartAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        break;
                    case 1:
                        tvPackagePayType.setText("支付宝" + " $" + thirdPartAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());//支付类型
                        break;
                    case 3:
                        tvPackagePayType.setText("微信" + " $" + thirdPartAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());//支付类型
                        break;
                }
            } else {
                // A response with no order data hides the payment section.
                liPackageOrderShow.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 修改内件
     */
    private void PackageDeclareUpdate(final List<PackageDetailsBean.GoodsDetailsBean> goodsDetailsBeanList) {
        // Needs the same login check as the detail request. The body carries the user code, the
        // parcel code and the full edited goods list as the declaration.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            PackageRtf mPackageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
            UserCode = MyApp.m_User.getUserCode();
            DeclareInfoBody mDeclareInfoBody = new DeclareInfoBody();
            mDeclareInfoBody.setUserCode(UserCode);
            mDeclareInfoBody.setPackageCode(PackageCode);
            mDeclareInfoBody.setDeclareInfo(goodsDetailsBeanList);

            mPackageRtf.PackageDeclareUpdate(mDeclareInfoBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<Boolean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<Boolean> booleanBaseNetBean) {
                            // On status 200 the adapter is cleared and reloaded with the submitted
                            // list. Any other status shows the server message, and the list is
                            // left as before.
                            if (booleanBaseNetBean!=null){
                                if (booleanBaseNetBean.getStatus()==200){
                                    showToast("内件修改成功");

                                    if (mDetailsGoodsAdapter != null){
                                        mDetailsGoodsAdapter.clear();
                                    }

                                    if (mDetailsGoodsAdapter != null){
                                        mDetailsGoodsAdapter.setData(goodsDetailsBeanList);
                                        mDetailsGoodsAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    showToast(booleanBaseNetBean.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast(getString(R.string.network_error));
                        }

                        @Override
                        public void onComplete() {
                            // Runs whenever the stream completes, whatever the status. It sums
                            // each item's count from the submitted list: counts of 2 and 3 show
                            // "共5件物品".
                            int goodsCount = 0;
                            for (PackageDetailsBean.GoodsDetailsBean mGoodsDetailsBean : goodsDetailsBeanList) {
                                goodsCount += mGoodsDetailsBean.getCount();
                            }
                            tvParcelTotal.setText("共" + goodsCount + "件物品");
                        }
                    });

        } else {
            showToast("当前账号检测未登录");
        }
    }


    @Override
    protected void onDestroy() {
        // Only defers to the base class; the two request subscriptions are not tracked here.
        super.onDestroy();
    }
}
