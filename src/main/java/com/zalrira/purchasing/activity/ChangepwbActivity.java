/*
 * Lets a logged-in user change the account password. The phone field is filled from the current
 * user and locked. A click on the code button checks the number, requests an SMS code and starts a
 * 60-second countdown. A click on the confirm button checks all four fields and sends the reset
 * request. The countdown handle is kept in mDisposable so that a failed SMS reply can stop the
 * countdown through resetTimeBtn. Account, VerifyCode, Password and SPassword are copied from the
 * fields on each click and then read by the request methods, so they must be set before those
 * methods run.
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
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.MD5Util;
import com.zalrira.purchasing.view.TitleBarView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 描述:修改账户密码类修改账户密码
 */
public class ChangepwbActivity extends BaseActivity{

    private TitleBarView tbTitle;
    private EditText etResetPhone,etResetValidCode,etResetPwb,etResetConfirmPwb;
    private TextView tvResetValidCode,tvReset;
    private String Account,VerifyCode,Password,SPassword;
    /**
     * Handle of the current countdown. It is set in the countdown's onSubscribe and disposed by
     * resetTimeBtn to cut the countdown short.
     */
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
    }

    @Override
    public void setListener() {
        tbTitle.setBackOnClickListener(this);
        tvResetValidCode.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tbTitle.setTitleText(getString(R.string.change_account_pwb));
    }

    @Override
    public void initData(Context mContext) {
        // Without a user object or a logged-in flag, only a toast is shown and the phone field
        // stays empty and editable. Every click path checks the same condition again.
        if (MyApp.m_User==null||!AccountUtil.getIsLogin()) {
            showToast("请登录");
        } else {
            // The user name is used as the phone number, trimmed before it is shown.
            etResetPhone.setText(MyApp.m_User.getUserName().trim());
            etResetPhone.setEnabled(false);
            etResetPhone.setFocusable(false);
        }
    }

    @Override
    public void widgetClick(View v) {
        if(v.equals(tbTitle.getBack())){
            KeyboardUtils.hideSoftInput(this);
            onBackPressed();
        }
        //发送验证码
        else if(v.equals(tvResetValidCode)){
            if (MyApp.m_User==null||!AccountUtil.getIsLogin()) {
                showToast("请登录!");
            } else {
                Account = etResetPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(Account)) {//判断手机号是否为空
                    // Only a length of exactly 10 characters is accepted and the characters
                    // themselves are not checked, so a 9-character entry gets the invalid-number
                    // toast.
                    if (Account.length() == 10) {//判断手机号正确
                        etResetPhone.setEnabled(false);
                        // The SMS reply may call resetTimeBtn, which disposes mDisposable. That
                        // handle is set by the countdown started on the next line when it
                        // subscribes.
                        sendSmsCode();
                        sendVerificationCode();
                    } else {
                        showToast("请输入正确的手机号");
                    }
                } else {
                    showToast("请输入手机号");
                    // An empty field is made editable again so a number can be typed.
                    etResetPhone.setEnabled(true);
                }
            }

        }
        //重置密码
        else if(v.equals(tvReset)){
            if (MyApp.m_User == null || !AccountUtil.getIsLogin()) {
                showToast("请登录!");
            } else {
                Account = etResetPhone.getText().toString().trim();
                VerifyCode = etResetValidCode.getText().toString().trim();
                Password = etResetPwb.getText().toString().trim();
                SPassword = etResetConfirmPwb.getText().toString().trim();
                // The checks run in field order and return at the first empty one, so at most one
                // toast is shown per click.
                if (TextUtils.isEmpty(Account)) {
                    showToast("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(VerifyCode)) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(Password)) {
                    showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(SPassword)) {
                    showToast("请输入确认密码");
                    return;
                }
                // The comparison is on trimmed text and is case-sensitive. The button stays
                // disabled until the request answers, so a second click cannot send a duplicate
                // request.
                if (Password.equals(SPassword)) {
                    tvReset.setEnabled(false);
                    ResetAccountPassWord();
                } else {
                    showToast("两次密码输入不一致");
                }
            }
        }
    }

    /**
     *
     * 重置账户密码接口
     */
    private void ResetAccountPassWord() {
        // Both password fields are sent, each passed through MD5Util.getMD5Str, together with the
        // plain account and code. The device type is Android and the device number is empty.
        ResetAccountPwbRtf  rtf = BaseRetrofitProvider.getInstance().create(ResetAccountPwbRtf.class);
        ResetAccountPwbBean bean = new ResetAccountPwbBean();
        bean.setAccount(Account);
        bean.setPassword(MD5Util.getMD5Str(Password));
        bean.setSPassword(MD5Util.getMD5Str(SPassword));
        bean.setVerifyCode(VerifyCode);
        bean.setDeviceType("Android");
        bean.setDeviceNo("");
        // The request runs on an io thread and the reply is handled on the main thread, where
        // views and toasts are touched.
        rtf.memberUpdatePwb(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<String> bean) {
                        // Status 200 closes the screen. Any other status shows the server's Msg
                        // and re-enables the button so the user can try again.
                        if(bean != null && bean.getStatus() == 200){
                            showToast("修改账户密码成功");
                            finish();
                            tvReset.setEnabled(true);
                        } else if(bean != null){
                            showToast(bean.Msg);
                            tvReset.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request error shows a fixed server-error toast and re-enables the
                        // button.
                        showToast("请求服务器错误");
                        tvReset.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        SendSmsResetPwbRtf svm = BaseRetrofitProvider.getInstance().create(SendSmsResetPwbRtf.class);
        svm.sendValidCode(Account,"2","Android","").subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> bean) {
                        // Status 200 with Data true leaves the countdown running. Data false,
                        // status 603 and any other status each show a toast and stop the countdown
                        // through resetTimeBtn.
                        if (bean != null && bean.Status == 200) {
                            if (bean.Data) {
                                showToast("验证码已发送");
                            } else {
                                showToast("请稍后重试");
                                resetTimeBtn();
                            }
                        } else if (bean != null && bean.Status==603){
                            showToast("该手机号已被注册");
                            resetTimeBtn();
                        }
                        else {
                            if(bean!=null){
                                showToast(bean.getMsg());
                            }
                            resetTimeBtn();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("请求服务器错误");
                        resetTimeBtn();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 按钮重置
     */
    private void resetTimeBtn(){
        // This needs sendVerificationCode to have subscribed first, since mDisposable is only set
        // there. It stops the countdown early and restores the label and the clickability that
        // onComplete would otherwise restore after 60 seconds.
        mDisposable.dispose();
        tvResetValidCode.setEnabled(true);
        tvResetValidCode.setText("发送验证码");
    }

    /**
     * 验证码发送时按钮倒计时
     */
    private void sendVerificationCode() {
        // interval emits 0, 1, 2 and so on each second, starting at once. take(61) keeps 0 to 60
        // and map turns them into 60 down to 0, so the label shows 60 seconds at once and 0 after
        // 60 seconds, after which onComplete restores the button.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(61).map(l -> 60 - l)
                .observeOn(AndroidScheduler.mainThread())
                .doOnSubscribe(disposable -> tvResetValidCode.setEnabled(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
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
