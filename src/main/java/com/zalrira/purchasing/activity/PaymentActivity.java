/*
 * Shows either the account balance alone or the payment of a set of packages, chosen by whether
 * the package codes extra is empty. initParams reads the codes, initView sets title and visibility
 * from them, and initData loads member info or the order's package info; both results feed the
 * shared balance field, and the order info also feeds showOrderInfo. A coupon picked in
 * CouponSelectDialog comes back through CouponAmountMethod, which stores HDBNum and couponValue
 * and redraws the amounts. The pay button compares balance with getPayAmount before chaining the
 * pay request and the payment status query.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.bean.login.GetMemberInfoBean;
import com.zalrira.purchasing.bean.parcel.ResultOrderPackageInfoBean;
import com.zalrira.purchasing.bean.pay.NiHaoPayAliPayOrderInfoBean;
import com.zalrira.purchasing.bean.pay.OrderPackagePayBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.login.LoginRtf;
import com.zalrira.purchasing.retroflt.pay.PaymentRtf;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.BalanceLackDialog;
import com.zalrira.purchasing.view.dialog.CouponSelectDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述:支付类。带包裹编号时为包裹余额支付，不带时显示账户余额并可去充值
 */
public class PaymentActivity extends BaseActivity implements CouponSelectDialog.CouponCanPayCallBack {

    private TitleBarView tbTitle;
    private TextView tvBalance, tvTotal, tvDisTotal, tvCoupon, tvPayAmount, tvPay, tvRecharge;
    private LinearLayout llOrder;
    /**
     * Package codes from the intent; null or empty means balance-only mode, which decides the
     * title, the visible views and which request initData sends.
     */
    private String packageCodes;
    /**
     * Null until the order package request succeeds; the coupon and pay clicks do nothing while it
     * is null.
     */
    private ResultOrderPackageInfoBean orderInfo;
    /**
     * Starts at zero so showBalance and the pay comparison work before any response; replaced by
     * the member balance or the order's AccountBalance when those are non-null.
     */
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * Selected coupon number; empty means no coupon, which showOrderInfo uses to show the
     * available count, and it is sent unchanged in the pay request.
     */
    private String HDBNum = "";
    /**
     * Face value of the selected coupon, zero when none; subtracted in getPayAmount.
     */
    private BigDecimal couponValue = BigDecimal.ZERO;

    @Override
    public int bindLayout() {
        return R.layout.activity_payment;
    }

    @Override
    public View bindView() {
        // Null makes BaseActivity inflate bindLayout() instead.
        return null;
    }

    @Override
    public void initParams(Bundle params) {
        // A missing key gives null, which TextUtils.isEmpty treats the same as an empty string.
        packageCodes = params.getString("bundle_key_all_package_pay");
    }

    @Override
    public void initView(View view) {
        tbTitle = findViewById(R.id.tb_title);
        tvBalance = findViewById(R.id.tv_payment_balance);
        llOrder = findViewById(R.id.ll_payment_order);
        tvTotal = findViewById(R.id.tv_payment_total);
        tvDisTotal = findViewById(R.id.tv_payment_dis_total);
        tvCoupon = findViewById(R.id.tv_payment_coupon);
        tvPayAmount = findViewById(R.id.tv_payment_amount);
        tvPay = findViewById(R.id.tv_payment_pay);
        tvRecharge = findViewById(R.id.tv_payment_recharge);
        // The recharge link is never hidden, so balance-only mode still offers it; only the order
        // block and the pay button depend on this flag.
        boolean isOrder = !TextUtils.isEmpty(packageCodes);
        tbTitle.setTitleText(isOrder ? "支付" : "账户余额");
        llOrder.setVisibility(isOrder ? View.VISIBLE : View.GONE);
        tvPay.setVisibility(isOrder ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        tbTitle.setBackOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // Balance-only mode reads the balance from member info; order mode gets it from the order
        // info's AccountBalance.
        if (TextUtils.isEmpty(packageCodes)) {
            getMemberBalance();
        } else {
            getOrderPackageInfo();
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(tbTitle.getBack())) {
            onBackPressed();
        } else if (v.equals(tvRecharge)) {
            startActivity(BalanceRechargeActivity.class);
        } else if (v.equals(tvCoupon) && orderInfo != null) {
            CouponSelectDialog dialog = CouponSelectDialog.newInstance();
            dialog.getArguments().putString("bundle_key_coupon_select", HDBNum);
            dialog.getArguments().putSerializable("bundle_key_coupon_list",
                    orderInfo.getCouponsInfos() == null ? new ArrayList<CouponsInfo>() : new ArrayList<>(orderInfo.getCouponsInfos()));
            dialog.show(getSupportFragmentManager(), "CouponSelectDialog");
        } else if (v.equals(tvPay) && orderInfo != null) {
            // Compares against the amount after the coupon, e.g. balance 20.00 against pay amount
            // 25.00 is lower, so the low balance branch runs and no request is sent.
            if (balance.compareTo(getPayAmount()) < 0) {
                BalanceLackDialog lackDialog = new BalanceLackDialog(this);
                // Confirm dismisses and opens the recharge screen; cancel only dismisses.
                lackDialog.setStandardSettlementCallback(new BalanceLackDialog.StandardSettlementCallback() {
                    @Override
                    public void StandardSettlementMethod() {
                        lackDialog.onDismiss();
                        startActivity(BalanceRechargeActivity.class);
                    }

                    @Override
                    public void CancelMethod() {
                        lackDialog.onDismiss();
                    }
                });
            } else {
                orderPackagePay();
            }
        }
    }

    /**
     * 优惠券选择结果，两个参数都可能为空（未选择）
     */
    @Override
    public void CouponAmountMethod(String HDBNum, BigDecimal ParValue) {
        // Normalised so the later subtract and isEmpty calls need no null checks.
        this.HDBNum = HDBNum == null ? "" : HDBNum;
        couponValue = ParValue == null ? BigDecimal.ZERO : ParValue;
        // orderInfo is non-null here because the dialog is only opened when it is.
        showOrderInfo();
    }

    /**
     * Discounted total if present, else the full total, else zero, minus the coupon and floored at
     * zero. Example: DisTotalCharge null, TotalCharge 30, coupon 5 gives 25; a coupon of 40 gives
     * -10, returned as 0.
     */
    private BigDecimal getPayAmount() {
        BigDecimal total = orderInfo.getDisTotalCharge() != null ? orderInfo.getDisTotalCharge() : orderInfo.getTotalCharge();
        BigDecimal amount = (total == null ? BigDecimal.ZERO : total).subtract(couponValue);
        return amount.signum() < 0 ? BigDecimal.ZERO : amount;
    }

    private void showBalance() {
        // Two decimals rounded half up, e.g. 12.345 shows as $12.35.
        tvBalance.setText("$" + balance.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Needs orderInfo non-null; redraws the balance, both totals, the coupon label and the pay
     * amount from the current fields.
     */
    private void showOrderInfo() {
        showBalance();
        tvTotal.setText("$" + (orderInfo.getTotalCharge() == null ? "0.00" : orderInfo.getTotalCharge().setScale(2, BigDecimal.ROUND_HALF_UP)));
        tvDisTotal.setText("$" + (orderInfo.getDisTotalCharge() == null ? "0.00" : orderInfo.getDisTotalCharge().setScale(2, BigDecimal.ROUND_HALF_UP)));
        int count = orderInfo.getCouponsCount() == null ? 0 : orderInfo.getCouponsCount();
        // With no coupon selected it shows the available count, e.g. 3张可用; otherwise the
        // deduction, such as -$5.00.
        tvCoupon.setText(TextUtils.isEmpty(HDBNum) ? count + "张可用" : "-$" + couponValue.setScale(2, BigDecimal.ROUND_HALF_UP));
        tvPayAmount.setText("$" + getPayAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private void getMemberBalance() {
        BaseRetrofitProvider.getInstance().create(LoginRtf.class)
                .getMemberInfo(MyApp.m_User.getUserCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<GetMemberInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<GetMemberInfoBean> result) {
                        // A missing balance counts as failure and leaves the balance field and its
                        // text unchanged.
                        if (result.Status == 200 && result.Data != null && result.Data.getBalance() != null) {
                            balance = result.Data.getBalance();
                            showBalance();
                        } else {
                            showToast(result.Msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse failures show the generic network message rather than
                        // a server message.
                        showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getOrderPackageInfo() {
        // Order mode: one request returns the totals, the coupons and the account balance for all
        // the given package codes.
        BaseRetrofitProvider.getInstance().create(PaymentRtf.class)
                .OrderPackageInfo(packageCodes, MyApp.m_User.getUserCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<ResultOrderPackageInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<ResultOrderPackageInfoBean> result) {
                        if (result.Status == 200 && result.Data != null) {
                            orderInfo = result.Data;
                            // The balance is kept when the server omits it.
                            if (orderInfo.getAccountBalance() != null) {
                                balance = orderInfo.getAccountBalance();
                            }
                            showOrderInfo();
                        } else {
                            showToast(result.Msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void orderPackagePay() {
        OrderPackagePayBean payBean = new OrderPackagePayBean();
        payBean.setUserCode(MyApp.m_User.getUserCode());
        payBean.setPackageCodes(packageCodes);
        // Empty when no coupon is selected.
        payBean.setHDBNum(HDBNum);
        payBean.setPayType(0);
        PaymentRtf paymentRtf = BaseRetrofitProvider.getInstance().create(PaymentRtf.class);
        paymentRtf.OrderPackagePay(payBean)
                .flatMap(result -> {
                    if (result.Status != 200 || result.Data == null) {
                        throw new IllegalStateException(result.Msg);
                    }
                    return paymentRtf.OrderRet(result.Data.getPayOrderCode());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Integer> result) {
                        // 1 已支付
                        if (result.Status == 200 && result.Data != null && result.Data == 1) {
                            // Opens the success screen and closes this one, so going back does not
                            // return to the payment.
                            startActivity(PaymentSuccessActivity.class);
                            finish();
                        } else {
                            showToast(result.Msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An IllegalStateException carries the server's Msg from flatMap; anything
                        // else shows the generic network error.
                        showToast(e instanceof IllegalStateException ? e.getMessage() : getString(R.string.network_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
