/*
 * Resets a forgotten account password from a phone number, an SMS code and a new password typed
 * twice. A click on the code button checks the number, requests the code and starts a 60-second
 * countdown. The countdown handle is kept in mDisposable so resetTimeBtn can stop it when the SMS
 * request fails. A click on the confirm button checks the fields and sends both passwords through
 * MD5Util.getMD5Str, together with the code, via ResetAccountPwbRtf.accountResetPwb. Unlike the
 * change-password screen, no login check is made and the phone field is never locked.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.ResetAccountPwbBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.account.ResetAccountPwbRtf;
import com.zalrira.purchasing.retroflt.sms.SendSmsResetPwbRtf;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.MD5Util;
import com.zalrira.purchasing.view.TitleBarView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 描述:重置账户密码类
 */

public class ForgetPwbActivity extends BaseActivity{

    private TitleBarView tbTitle;
    private EditText etResetPhone,etResetValidCode,etResetPwb,etResetConfirmPwb;
    private TextView tvResetValidCode,tvReset;
    private String Account,VerifyCode,Password,SPassword;
    private Disposable mDisposable;


    @Override
    public int bindLayout() {
        return R.layout.activity_reset_pwb;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle params) {

    }

    @Override
    public void initView(View view) {
        tbTitle = findViewById(R.id.tb_title);
        etResetPhone = findViewById(R.id.etResetPhone);//手机号
        etResetValidCode = findViewById(R.id.etResetValidCode);//验证码
        tvResetValidCode=findViewById(R.id.tvResetValidCode);//发送验证码
        etResetPwb=findViewById(R.id.etResetPwb);//新密码
        etResetConfirmPwb=findViewById(R.id.etResetConfirmPwb);//重复新密码
        tvReset=findViewById(R.id.tvReset);//确认修改
        tbTitle.setTitleText(getString(R.string.forget_password));
    }

    @Override
    public void setListener() {
        tbTitle.setBackOnClickListener(this);
        tvResetValidCode.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if(v.equals(tbTitle.getBack())){
            // The screen is left first and the soft keyboard is hidden afterwards.
            onBackPressed();
            KeyboardUtils.hideSoftInput(this);
        }
        //发起请求发送验证码
        else if(v.equals(tvResetValidCode)){
            Account = etResetPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(Account)) {//判断手机号为空
                // Only a length of exactly 10 passes. The SMS reply may call resetTimeBtn, which
                // relies on the countdown started next having set mDisposable.
                if (Account.length() == 10) {//判断手机号正确
                    sendSmsCode();
                    sendVerificationCode();
                } else {
                    showToast("请输入正确的手机号");
                }
            } else {
                showToast("请输入手机号");
            }
        }
        //判断输入框内的输入重置密码
        else if(v.equals(tvReset)){
            Account = etResetPhone.getText().toString().trim();
            VerifyCode = etResetValidCode.getText().toString().trim();
            Password = etResetPwb.getText().toString().trim();
            SPassword = etResetConfirmPwb.getText().toString().trim();
            // The else-if chain stops at the first empty field and shows one toast. The request is
            // sent only when both passwords match exactly after trimming.
            if (TextUtils.isEmpty(Account)) {
                showToast("请输入账号");
            } else if (TextUtils.isEmpty(VerifyCode)) {
                showToast("请输入验证码");
            } else if (TextUtils.isEmpty(Password)) {
                showToast("请输入密码");
            } else if (TextUtils.isEmpty(SPassword)) {
                showToast("请输入确认密码");
            } else if (Password.equals(SPassword)) {
                // The button stays disabled until a reply or an error arrives, so repeated clicks
                // do not send duplicate requests.
                tvReset.setEnabled(false);
                AccountResetPassword();
            } else {
                showToast("两次密码输入不一致");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重置账户密码
     */
    private void AccountResetPassword() {
        // The body is built as on the change-password screen: account, code, both passwords
        // through MD5Util.getMD5Str, device type Android and an empty device number. It is sent
        // through accountResetPwb, which replies with Boolean data.
        ResetAccountPwbRtf  rtf = BaseRetrofitProvider.getInstance().create(ResetAccountPwbRtf.class);
        ResetAccountPwbBean bean = new ResetAccountPwbBean();
        bean.setAccount(Account);
        bean.setPassword(MD5Util.getMD5Str(Password));
        bean.setSPassword(MD5Util.getMD5Str(SPassword));
        bean.setVerifyCode(VerifyCode);
        bean.setDeviceType("Android");
        bean.setDeviceNo("");
        rtf.accountResetPwb(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> bean) {
                        // Status 200 closes the screen. Otherwise the server's Msg is shown and
                        // the button is re-enabled.
                        if(bean != null && bean.getStatus() == 200){
                            showToast("修改账户密码成功");
                            finish();
                            tvReset.setEnabled(true);
                        } else {
                            showToast(bean.Msg);
                            tvReset.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception's own message is shown rather than a fixed text.
                        showToast(e.getMessage());
                        tvReset.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 根据手机号发送短信验证码
     */
    private void sendSmsCode() {
        SendSmsResetPwbRtf svm = BaseRetrofitProvider.getInstance().create(SendSmsResetPwbRtf.class);
        // The second argument is "1" here, where the change-password screen passes "2". The device
        // number is sent empty.
        svm.sendValidCode(Account,"1","Android","").subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(BaseNetBean<Boolean> bean) {
                        // Only status 200 with Data true leaves the countdown running. Every other
                        // reply shows a toast and stops the countdown.
                        if (bean != null && bean.Status == 200) {
                            if (bean.Data) {
                                showToast("验证码发送成功");
                            } else {
                                showToast("请稍后重试");
                                resetTimeBtn();
                            }
                        } else {
                            showToast(bean.getMsg());
                            resetTimeBtn();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        resetTimeBtn();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送验证码时重置按钮
     */
    private void resetTimeBtn(){
        // Also re-enables the phone field, then restores the code button as the countdown's
        // onComplete would.
        mDisposable.dispose();
        etResetPhone.setEnabled(true);
        tvResetValidCode.setEnabled(true);
        tvResetValidCode.setText("发送验证码");
    }

    /**
     * 状态倒计时
     */
    private void sendVerificationCode() {
        // Counts from 60 down to 0, one value per second starting at once. interval yields 0 to 60
        // under take(61) and map subtracts each from 60, after which onComplete re-enables the
        // button.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(61).map(l -> 60 - l)
                .observeOn(AndroidScheduler.mainThread())
                .doOnSubscribe(disposable -> tvResetValidCode.setEnabled(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so resetTimeBtn can cancel the countdown. Each new countdown
                        // replaces the handle.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long l) {
                        tvResetValidCode.setText("剩余" + l + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        tvResetValidCode.setEnabled(true);
                        tvResetValidCode.setText("发送验证码");
                    }
                });
    }

}
