/*
 * Collects a commission withdrawal request: it shows the pending commission passed in the launch
 * bundle, lets the user pick an individual or company payee, checks the form and posts it through
 * a Retrofit service. Choosing a radio button sets AccountType and swaps which name and tax-number
 * rows are visible, and submission checks the matching pair of fields. The amount field is
 * reshaped as the user types, to at most nine integer digits and two decimals. On submit, the
 * field values are copied into class fields, checked in order, then packed into
 * ApplyCommissionWithdrawBean with a hashed key and sent on an IO thread, with the result handled
 * on the main thread. Success opens the withdrawal record screen, posts a Commission event and
 * finishes; failure restores the submit button.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.commission.ApplyCommissionWithdrawBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.commission.CommissionWithdrawsRtf;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.MD5Util;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：提现申请
 */
public class InviteWithdrawalActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TextWatcher {

    /**
     * View references are filled in initView; setListener and initData dereference them, so
     * initView has to run before either of them or they throw NullPointerException.
     */
    private TitleBarView tbTitle;
    private TextView tvInviteStayWithdrawalAmount;
    private RadioGroup rgWithdrawalAccountType;
    private RadioButton rbIndividualAccount;
    private RadioButton rbCompanyAccount;
    private EditText etWithdrawalBankName;
    private EditText etWithdrawalBankAccount;
    private LinearLayout liWithdrawalCompanyName;
    private EditText etWithdrawalCompanyName;
    private LinearLayout liWithdrawalCompanyEln;
    private EditText etWithdrawalCompanyEln;
    private LinearLayout liWithdrawalPayeeName;
    private EditText etWithdrawalPayeeName;
    private LinearLayout liWithdrawalSsn;
    private EditText etWithdrawalSsn;
    private EditText etWithdrawalPhone;
    private EditText etWithdrawalAddress;
    private TextView tvWithdrawalSubmitApply;
    private TextView tvWithdrawalRecord;
    private View viewLineEln;
    private View viewLineSsn;
    private EditText etWithdrawalAmount;
    /**
     * 待提现佣金
     */
    private String WithdrawalAmount;
    /**
     * Loading dialog created in SubmitWithdrawalSubmitApply and kept here so the network callbacks
     * can dismiss it.
     */
    private Dialog dialog;
    /**
     * 0 个人 1公司
     */
    private Integer AccountType = 0;
    /**
     * 提现金额
     */
    private BigDecimal Amount = BigDecimal.ZERO;
    /**
     * 收款人名称
     */
    private String Name;
    /**
     * 银行名称
     */
    private String Bank;
    /**
     * 银行账号
     */
    private String BankAccount;
    /**
     * 联系电话
     */
    private String Phone;
    /**
     * 社会保险号
     */
    private String SSN;
    /**
     * 公司名称
     */
    private String CompanyName;
    /**
     * 公司EIN
     */
    private String CompanyEln;
    /**
     * 详细地址
     */
    private String Address;

    @Override
    protected int bindLayout() {
        return R.layout.activity_invite_withdrawal;
    }

    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected void initParams(Bundle params) {
        // The bundle may be absent; WithdrawalAmount then stays null and initData leaves the
        // pending-commission text as the layout set it.
        if (params != null){
            //待提现佣金
            WithdrawalAmount = params.getString("bundle_key_withdrawal_commission");
        }
    }

    @Override
    protected void initView(View view) {
        tbTitle = (TitleBarView) findViewById(R.id.tb_title);
        tvInviteStayWithdrawalAmount = (TextView) findViewById(R.id.tv_invite_stay_withdrawal_amount);
        rgWithdrawalAccountType = (RadioGroup) findViewById(R.id.rg_withdrawal_account_type);
        rbIndividualAccount = (RadioButton) findViewById(R.id.rb_individual_account);
        rbCompanyAccount = (RadioButton) findViewById(R.id.rb_company_account);
        etWithdrawalBankName = (EditText) findViewById(R.id.et_withdrawal_bank_name);
        etWithdrawalBankAccount = (EditText) findViewById(R.id.et_withdrawal_bank_account);
        liWithdrawalCompanyName = (LinearLayout) findViewById(R.id.li_withdrawal_company_name);
        etWithdrawalCompanyName = (EditText) findViewById(R.id.et_withdrawal_company_name);
        liWithdrawalCompanyEln = (LinearLayout) findViewById(R.id.li_withdrawal_company_eln);
        etWithdrawalCompanyEln = (EditText) findViewById(R.id.et_withdrawal_company_eln);
        liWithdrawalPayeeName = (LinearLayout) findViewById(R.id.li_withdrawal_payee_name);
        etWithdrawalPayeeName = (EditText) findViewById(R.id.et_withdrawal_payee_name);
        liWithdrawalSsn = (LinearLayout) findViewById(R.id.li_withdrawal_ssn);
        etWithdrawalSsn = (EditText) findViewById(R.id.et_withdrawal_ssn);
        etWithdrawalPhone = (EditText) findViewById(R.id.et_withdrawal_phone);
        etWithdrawalAddress = (EditText) findViewById(R.id.et_withdrawal_address);
        tvWithdrawalSubmitApply = (TextView) findViewById(R.id.tv_withdrawal_submit_apply);
        tvWithdrawalRecord = (TextView) findViewById(R.id.tv_withdrawal_record);
        viewLineEln = findViewById(R.id.view_line_eln);
        viewLineSsn = findViewById(R.id.view_line_ssn);
        etWithdrawalAmount = (EditText) findViewById(R.id.et_withdrawal_amount);
    }

    @Override
    protected void setListener() {
        // The activity itself is the click listener for the back button and the submit button, so
        // both taps arrive in widgetClick; radio changes go to onCheckedChanged.
        tbTitle.setBackOnClickListener(this);
        rgWithdrawalAccountType.setOnCheckedChangeListener(this);
        tvWithdrawalSubmitApply.setOnClickListener(this);
        //跳转提现记录页
        tvWithdrawalRecord.setOnClickListener(v -> startActivity(new Intent(this, InviteWithdrawalRecordActivity.class)));
        //监听详细地址
        etWithdrawalAddress.addTextChangedListener(this);
        //限制EditText只能输入规定格式的数字
        etWithdrawalAmount.addTextChangedListener(new AmountTextWatcher());
    }

    @Override
    protected void initData(Context act) {
        tbTitle.setTitleText(getString(R.string.withdrawal));
        // Only a non-empty amount is shown; widgetClick later parses this displayed text with new
        // BigDecimal for the balance check.
        if (!TextUtils.isEmpty(WithdrawalAmount)) {
            tvInviteStayWithdrawalAmount.setText(WithdrawalAmount);
        }
    }

    @Override
    protected void widgetClick(View v) {
        if (v.equals(tbTitle.getBack())) {
            //隐藏软键盘
            KeyboardUtils.hideSoftInput(this);
            onBackPressed();
        } else if (v.equals(tvWithdrawalSubmitApply)) {
            //提交好友提现申请
            Name = etWithdrawalPayeeName.getText().toString();
            // All eight inputs are copied into fields before any check, including the ones hidden
            // for the current account type, and SubmitWithdrawalSubmitApply reads these fields
            // rather than the views.
            SSN = etWithdrawalSsn.getText().toString();
            CompanyName = etWithdrawalCompanyName.getText().toString();
            CompanyEln = etWithdrawalCompanyEln.getText().toString();
            Bank = etWithdrawalBankName.getText().toString();
            BankAccount = etWithdrawalBankAccount.getText().toString();
            Phone = etWithdrawalPhone.getText().toString();
            Address = etWithdrawalAddress.getText().toString();

            // The checks run in a fixed order and the first failure shows its toast and returns,
            // so at most one message appears per tap.
            if (TextUtils.isEmpty(etWithdrawalAmount.getText().toString())) {
                showToast("请输入提现金额");
                return;
            }
            if (!TextUtils.isEmpty(WithdrawalAmount)) {
                // When WithdrawalAmount is empty this line is skipped and Amount keeps its
                // previous value, BigDecimal.ZERO on the first tap, which then fails the minimum
                // check below.
                Amount = new BigDecimal(etWithdrawalAmount.getText().toString());
            }
            // compareTo ignores scale, so 5, 5.0 and 5.00 all pass, while 4.99 gives -1 and is
            // rejected.
            if (Amount != null && (Amount.compareTo(new BigDecimal("5"))) < 0) {
                showToast("提现金额不得低于5美金");
                return;
            }
            // The pending amount on screen is the ceiling: with 20.00 displayed, entering 20.01
            // makes compareTo return -1 and stops the submission, while 20 passes.
            if (Amount != null && (new BigDecimal(tvInviteStayWithdrawalAmount.getText().toString()).compareTo(Amount) < 0)) {
                showToast("您待提现佣金不足!");
                return;
            }
            if (TextUtils.isEmpty(Bank)) {
                showToast(getString(R.string.input_sk_bank));
                return;
            }
            if (TextUtils.isEmpty(BankAccount)) {
                showToast(getString(R.string.input_bank_account));
                return;
            }
            // AccountType 0 demands payee name and SSN; any other value demands company name and
            // EIN, matching the rows made visible in onCheckedChanged.
            if (AccountType == 0) {
                if (TextUtils.isEmpty(Name)) {
                    showToast(getString(R.string.input_real_name));
                    return;
                }
                if (TextUtils.isEmpty(SSN)) {
                    showToast(getString(R.string.input_us_ssn));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(CompanyName)) {
                    showToast(getString(R.string.input_company_name));
                    return;
                }
                if (TextUtils.isEmpty(CompanyEln)) {
                    showToast(getString(R.string.input_company_eln));
                    return;
                }
            }
            if (TextUtils.isEmpty(Phone)) {
                showToast(getString(R.string.input_contact_phone));
                return;
            }
            if (TextUtils.isEmpty(Address)) {
                showToast(getString(R.string.input_street));
                return;
            }
            //隐藏软键盘
            KeyboardUtils.hideSoftInput(this);
            // Reached only after every check above has passed.
            SubmitWithdrawalSubmitApply();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //隐藏软键盘
        KeyboardUtils.hideSoftInput(this);
        // RadioGroup.check with the id that is already checked does not notify the listener again,
        // so the explicit check calls below do not recurse.
        switch (checkedId) {
            case R.id.rb_individual_account://个人
                rgWithdrawalAccountType.check(rbIndividualAccount.getId());
                // AccountType decides both which fields widgetClick requires and the account type
                // sent in the request.
                AccountType = 0;
                selectIndividualAccountWithdrawal();

                break;
            case R.id.rb_company_account://公司
                rgWithdrawalAccountType.check(rbCompanyAccount.getId());
                AccountType = 1;
                selectCompanyAccountWithdrawal();
                break;
        }
    }

    /**
     * Individual mode shows the payee name and SSN rows plus the SSN divider and hides the company
     * rows and EIN divider; selectCompanyAccountWithdrawal is the exact inverse, so keep the two
     * in step when adding rows.
     */
    private void selectIndividualAccountWithdrawal() {
        liWithdrawalCompanyName.setVisibility(View.GONE);
        liWithdrawalCompanyEln.setVisibility(View.GONE);
        liWithdrawalPayeeName.setVisibility(View.VISIBLE);
        liWithdrawalSsn.setVisibility(View.VISIBLE);
        viewLineSsn.setVisibility(View.VISIBLE);
        viewLineEln.setVisibility(View.GONE);
    }

    private void selectCompanyAccountWithdrawal() {
        liWithdrawalCompanyName.setVisibility(View.VISIBLE);
        liWithdrawalCompanyEln.setVisibility(View.VISIBLE);
        liWithdrawalPayeeName.setVisibility(View.GONE);
        liWithdrawalSsn.setVisibility(View.GONE);
        viewLineSsn.setVisibility(View.GONE);
        viewLineEln.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //监听详细地址
        if (!TextUtils.isEmpty(s.toString())) {
            // The toast fires only when the length equals exactly 100, so it appears as the text
            // reaches that length, not for shorter or longer text.
            if (s.toString().length() == 100) {
                showToast("详细联系地址限制" + 100 + "字符之内");
            }
        }

    }


    /**
     * Reshapes the amount text on every change. setText inside onTextChanged runs this watcher
     * again on the new text, so each rule must leave text that passes every rule on the next run,
     * or the edits would repeat.
     */
    private class AmountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nine-digit cap on the integer part: "1234567890.5" has its dot at index 10, so it
            // becomes "123456789" plus ".5"; without a dot, "1234567890" is cut to "123456789".
            // The cursor goes to 9, just after the integer part.
            if (s.toString().contains(".")) {
                if (s.toString().indexOf(".") > 9) {
                    s = s.toString().subSequence(0, 9) + s.toString().substring(s.toString().indexOf("."));
                    etWithdrawalAmount.setText(s);
                    etWithdrawalAmount.setSelection(9);
                }


            } else {
                if (s.toString().length() > 9) {
                    s = s.toString().subSequence(0, 9);
                    etWithdrawalAmount.setText(s);
                    etWithdrawalAmount.setSelection(9);
                }
            }

            // Two-decimal cap: for "12.345", length 6 minus 1 minus dot index 2 gives 3 digits
            // after the dot, so the text is cut to its first 5 characters, "12.34", and the cursor
            // goes to the end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                    etWithdrawalAmount.setText(s);
                    etWithdrawalAmount.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the dot.
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                etWithdrawalAmount.setText(s);
                etWithdrawalAmount.setSelection(2);
            }

            // A leading zero may only be followed by a dot: "05" is reduced to "0", while "0.5" is
            // kept. s here is the text as left by the rules above.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etWithdrawalAmount.setText(s.subSequence(0, 1));
                    etWithdrawalAmount.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 提交好友提现申请
     */
    private void SubmitWithdrawalSubmitApply() {
        // An empty user code stops with a login prompt before any change to the button or dialog.
        String UserCode = MyApp.m_User.getUserCode();
        if (TextUtils.isEmpty(UserCode)) {
            showToast("请先登录");
            return;
        }
        // The submit button stays disabled until a callback enables it again, which blocks further
        // taps while the request is in flight.
        tvWithdrawalSubmitApply.setEnabled(false);
        tvWithdrawalSubmitApply.setText("提交中...");
        dialog = ShowLoadingDialog.getInstance().loadingDialog(this, "提交中...", 2);
        // The null checks let the request go ahead even when no dialog is returned.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog != null) {
            dialog.show();
        }
        //实例化参数bean
        ApplyCommissionWithdrawBean applyCommissionWithdrawBean = new ApplyCommissionWithdrawBean();
        //申请提现RetroFit
        CommissionWithdrawsRtf commissionWithdrawsRtf = BaseRetrofitProvider.getInstance().create(CommissionWithdrawsRtf.class);
        // PayKey is the MD5 of the user code, an underscore and the phone; user code "U1" with
        // phone "555" hashes "U1_555".
        String keySource = UserCode + "_" + Phone;
        applyCommissionWithdrawBean.setUserCode(UserCode);
        applyCommissionWithdrawBean.setAcountType(AccountType);
        applyCommissionWithdrawBean.setAmount(Amount);
        applyCommissionWithdrawBean.setBank(Bank);
        applyCommissionWithdrawBean.setBankAccount(BankAccount);
        applyCommissionWithdrawBean.setName(Name);
        applyCommissionWithdrawBean.setSSN(SSN);
        applyCommissionWithdrawBean.setCompanyName(CompanyName);
        applyCommissionWithdrawBean.setCompanyEIN(CompanyEln);
        applyCommissionWithdrawBean.setTel(Phone);
        applyCommissionWithdrawBean.setAddress(Address);
        applyCommissionWithdrawBean.setPayKey(MD5Util.getMD5Str(keySource));

        // The request runs on an IO thread and results are delivered on the main thread, so the
        // callbacks can touch views and show toasts.
        commissionWithdrawsRtf.ApplyCommissionWithdraw(applyCommissionWithdrawBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> api) {
                        //判断是否申请成功
                        if (api.Data && api.Status == 200) {
                            // The button label is left as "提交中..." here because finish closes the
                            // screen right after.
                            showToast("提现佣金已提交");
                            dialog.dismiss();
                            //将提交按钮的可点击状态还原成可点击状态
                            tvWithdrawalSubmitApply.setEnabled(true);
                            //界面跳转至提现记录页
                            startActivity(new Intent(InviteWithdrawalActivity.this, InviteWithdrawalRecordActivity.class));
                            //发送通知 刷新提现列表
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.Commission, ""));
                            //销毁本页面
                            finish();

                        } else {
                            // Restoring the label and enabling the button lets the user correct
                            // the form and submit again.
                            dialog.dismiss();
                            tvWithdrawalSubmitApply.setText("提交提现申请");
                            //将提交按钮的可点击状态还原成可点击状态
                            tvWithdrawalSubmitApply.setEnabled(true);
                            showToast(api.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure ends here: the dialog is closed, a network
                        // error is shown and the button is made usable for a retry.
                        dialog.dismiss();
                        //接口请求失败
                        showToast(getString(R.string.network_error));
                        tvWithdrawalSubmitApply.setText("提交提现申请");
                        //将提交按钮的可点击状态还原成可点击状态
                        tvWithdrawalSubmitApply.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
