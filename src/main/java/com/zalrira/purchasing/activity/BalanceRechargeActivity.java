/*
 * Takes a recharge amount and a payment type and sends a recharge request. The amount field and
 * the radio group are wrapped as two Rx streams joined with combineLatest, which drives whether
 * the recharge button is enabled. The amount watcher also rewrites input to at most two decimals
 * and no leading zero. memberRecharge builds the request from the current text and payType and
 * shows the server's message. The combined subscription sits in compositeDisposable, which is
 * cleared in onDestroy.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.bean.finance.MemberRechargeBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.finance.CouponRtf;
import com.zalrira.purchasing.view.TitleBarView;

import java.math.BigDecimal;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BalanceRechargeActivity extends BaseActivity {


    private TitleBarView tbTitle;
    EditText etRechargeMoney;
    private RadioGroup rgRechargeState;
    private TextView tvRecharge;
    /**
     * Starts at 0 and is set by the radio group listener; memberRecharge sends whatever value it
     * holds at tap time.
     */
    private int payType;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the combineLatest subscriber, so the button is no longer updated after
        // the screen is gone.
        compositeDisposable.clear();
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_balance_recharge;
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(tbTitle.getBack())) {
            onBackPressed();
        } else if (v.equals(tvRecharge)) {
            memberRecharge();
        }
    }

    @Override
    public void initParams(Bundle params) {

    }

    @Override
    public void initView(View view) {
        tbTitle = findViewById(R.id.tb_title);
        etRechargeMoney = findViewById(R.id.et_recharge_money);
        rgRechargeState = findViewById(R.id.rg_recharge_state);
        tvRecharge = findViewById(R.id.tv_recharge);
        tbTitle.setTitleText(getString(R.string.account_recharge));
        // The Rx wiring installs the text and radio listeners when it subscribes, so it must run
        // after the views above are found.
        combineLatestBalanceRecharge();
    }

    @Override
    public void setListener() {
        tbTitle.setBackOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {

    }

    /**
     * 提交充值。The payment provider settles the recharge, so the screen only shows the server's answer.
     */
    private void memberRecharge() {
        MemberRechargeBean rechargeBean = new MemberRechargeBean();
        rechargeBean.setUserCode(MyApp.m_User.getUserCode());
        // The amount is parsed straight from the field text; the input rules in
        // combineLatestBalanceRecharge keep it to digits with at most two decimals.
        rechargeBean.setAmount(new BigDecimal(etRechargeMoney.getText().toString()));
        rechargeBean.setPayType(payType);
        BaseRetrofitProvider.getInstance().create(CouponRtf.class)
                .MemberChargeRecordAdd(rechargeBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<CouponsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<CouponsInfo> result) {
                        // Success and failure are not told apart here; whatever message the server
                        // returns is shown.
                        showToast(result.Msg);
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

    private void combineLatestBalanceRecharge() {
        compositeDisposable = new CompositeDisposable();
        //监听充值金额
        Observable<String> moneyObserver = Observable.create(emitter -> etRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts anything past two decimals. For "12.345" the dot is at index 2 and
                    // 6−1−2=3>2, so the text becomes subSequence(0, 5) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        etRechargeMoney.setText(s);
                        etRechargeMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    etRechargeMoney.setText(s);
                    etRechargeMoney.setSelection(2);
                }

                // A leading zero not followed by a dot is reduced to just "0". For example, "05"
                // becomes "0" and an empty value is emitted.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().startsWith(".", 1)) {
                        etRechargeMoney.setText(s.subSequence(0, 1));
                        etRechargeMoney.setSelection(1);
                        emitter.onNext("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the rewrites above, ends here and emits the current text
                // to the combined stream.
                emitter.onNext(s.toString());
            }
        }));

        //监听充值类型
        Observable<Integer> rechargeTypeObserver = Observable.create(emitter -> rgRechargeState.setOnCheckedChangeListener((radioGroup, i) -> {
            // Each check change emits the updated payType; a checked id other than these two emits
            // the previous value unchanged.
            switch (i) {
                case R.id.rb_recharge_wx:
                    payType = 1;
                    break;
                case R.id.rb_recharge_aliPay:
                    payType = 0;
                    break;
            }
            emitter.onNext(payType);
        }));

        // combineLatest only emits once both the amount and the payment type have each emitted at
        // least once, so the button state is untouched until then. After that, it is true only
        // when the amount text is non-empty and payType is greater than 0.
        Observable<Boolean> rechargeObserver = Observable.combineLatest(moneyObserver, rechargeTypeObserver, (s, integer) -> {
            boolean moneyFg = false;
            boolean rechargeTypeFg = false;
            if (!TextUtils.isEmpty(s)) {
                moneyFg = true;
            }
            if (integer > 0) {
                rechargeTypeFg = true;
            }
            return moneyFg && rechargeTypeFg;
        });
        DisposableObserver<Boolean> disposable = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                tvRecharge.setEnabled(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        rechargeObserver.subscribe(disposable);
        compositeDisposable.add(disposable);
    }
}
