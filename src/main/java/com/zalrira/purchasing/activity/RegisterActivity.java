/*
 * Runs phone-number sign-up: the user requests an SMS code, enters the code, a password and an
 * optional invitation code, and submits. On success the same credentials are used to log straight
 * in. widgetClick handles every click. Getting a code starts both the SMS request (sendSmsCode)
 * and a 60-second countdown (sendVerificationCode); the two share mDisposable, so a failed SMS
 * request can stop the countdown through resetTimeBtn. Registering calls commitRegister, whose
 * success hands off to goLogin, which chains a login request and a member-info request with RxJava
 * before opening MainActivity.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.GetMemberInfoBean;
import com.zalrira.purchasing.bean.login.LoginCacheBean;
import com.zalrira.purchasing.bean.login.LoginPostBean;
import com.zalrira.purchasing.bean.register.RegisterBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.login.LoginRtf;
import com.zalrira.purchasing.retroflt.register.RegisterRtf;
import com.zalrira.purchasing.retroflt.sms.SendSmsRegisterRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.CommonUtils;
import com.zalrira.purchasing.utils.DateUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.MD5Util;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.InvalidParameterException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    /**
     * Copies of the form values taken at click time; commitRegister and sendSmsCode read these
     * fields rather than the EditTexts, so widgetClick must fill them before calling either.
     */
    private String Account;
    private String Password;
    private String VerifyCode;
    private String InvitationCode;
    private LinearLayout llRegisterBack;
    private EditText etRegisterPhone;
    private EditText etRegisterEnterVerifyCode;
    private TextView tvRegisterGetVerifyCode;
    private EditText etRegisterPwd;
    private ImageView ivRegisterPwdShow;
    private TextView tvRegister;
    private TextView tvRegisterGoLogin;
    /**
     * Tracks whether the password is shown as plain text; it is flipped by the eye icon and starts
     * false to match the masking applied in initData.
     */
    private boolean isPwbVisible = false;
    private EditText etRegisterInviteCode;
    /**
     * Handle of the running countdown subscription, set in onSubscribe and disposed by
     * resetTimeBtn to stop the countdown early.
     */
    private Disposable mDisposable;
    /**
     * Loading dialog shown during the login that follows registration; it is kept as a field so
     * the Rx callbacks and onDestroy can dismiss it.
     */
    private Dialog mProDialog;

    @Override
    public void widgetClick(View v) {
        if (v.equals(llRegisterBack)) {
            onBackPressed();
            //判断键盘状态，若键盘开启，关闭之
            if (KeyboardUtils.keBoardIsOpen(this)) {
                KeyboardUtils.closeKeyboard(this);
            }
        } else if (v.equals(tvRegisterGoLogin)) {
            startActivity(LoginActivity.class);
            KeyboardUtils.hideSoftInput(this);
        } else if (v.equals(tvRegisterGetVerifyCode)) {
            // The number is not trimmed here, so surrounding spaces count toward the length check
            // below; only exactly 10 characters is accepted, and 9 or 11 shows the phone_fail
            // toast.
            Account = etRegisterPhone.getText().toString();
            if (!TextUtils.isEmpty(Account)) {
                if (Account.length()==10){
                    // The phone field is locked while a code is pending so the number cannot
                    // change; every failure path in sendSmsCode unlocks it again.
                    etRegisterPhone.setEnabled(false);
                    // The SMS request is only enqueued here and its Retrofit callback runs later
                    // on the main thread, by which time sendVerificationCode has subscribed and
                    // set mDisposable for resetTimeBtn to dispose.
                    sendSmsCode();
                    //倒计时避免频繁触发
                    sendVerificationCode();
                }else {
                    showToast(getString(R.string.phone_fail));
                }
            } else {
                showToast(getString(R.string.input_phone));
                etRegisterPhone.setEnabled(true);
            }
        } else if (v.equals(ivRegisterPwdShow)) {
            if (!isPwbVisible) {
                isPwbVisible = true;
                ivRegisterPwdShow.setImageResource(R.mipmap.icon_pwb_hide);
                etRegisterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Setting the text again moves the cursor to the start, so the next line puts it
                // back at the end; the text is also trimmed as a side effect.
                etRegisterPwd.setText(etRegisterPwd.getText().toString().trim());
                etRegisterPwd.setSelection(etRegisterPwd.getText().toString().length());
            } else {
                isPwbVisible = false;
                ivRegisterPwdShow.setImageResource(R.mipmap.toggle_pwd_close);
                etRegisterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.equals(tvRegister)) {
            //判断账号和密码
            Account = etRegisterPhone.getText().toString().trim();
            Password = etRegisterPwd.getText().toString().trim();
            VerifyCode = etRegisterEnterVerifyCode.getText().toString().trim();
            InvitationCode = etRegisterInviteCode.getText().toString().trim();
            if (TextUtils.isEmpty(Account)) {
                showToast(getString(R.string.input_account));
                return;
            }
            if (TextUtils.isEmpty(VerifyCode)) {
                showToast(getString(R.string.input_verify_code));

                return;
            }
            if (TextUtils.isEmpty(Password)) {
                showToast(getString(R.string.input_password));
                return;
            }
            // Disabled to block double submission; each response and failure branch in
            // commitRegister enables it again.
            tvRegister.setEnabled(false);
            commitRegister();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_register;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        llRegisterBack = findViewById(R.id.ll_register_back);
        etRegisterPhone = findViewById(R.id.et_register_phone);
        etRegisterEnterVerifyCode = findViewById(R.id.et_register_enter_verify_code);
        tvRegisterGetVerifyCode = findViewById(R.id.tv_register_get_verify_code);
        etRegisterPwd = findViewById(R.id.et_register_pwd);
        ivRegisterPwdShow = findViewById(R.id.iv_register_pwd_show);
        tvRegister = findViewById(R.id.tv_register);
        tvRegisterGoLogin = findViewById(R.id.tv_register_go_login);
        etRegisterInviteCode = findViewById(R.id.et_register_invite_code);
    }

    @Override
    public void setListener() {
        llRegisterBack.setOnClickListener(this);
        tvRegisterGetVerifyCode.setOnClickListener(this);
        tvRegisterGoLogin.setOnClickListener(this);
        ivRegisterPwdShow.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle params) {

    }

    @Override
    public void initData(Context mContext) {
        ivRegisterPwdShow.setImageResource(R.mipmap.toggle_pwd_close);
        etRegisterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    //提交注册
    private void commitRegister() {
        // Builds the registration body from the copied form values and sends it asynchronously.
        // The password is MD5-hashed and sent in both password fields, the device type is fixed to
        // Android, and the local IP and device serial come from CommonUtils.
        RegisterRtf registerRtf = BaseRetrofitProvider.getInstance().create(RegisterRtf.class);
        RegisterRtf.AccountRegisterBean accountRegisterBean = new RegisterRtf.AccountRegisterBean();
        accountRegisterBean.setAccount(Account);
        accountRegisterBean.setPassword(MD5Util.getMD5Str(Password));
        accountRegisterBean.setSPassword(MD5Util.getMD5Str(Password));
        accountRegisterBean.setSMSCode(VerifyCode);
        accountRegisterBean.setInvitationCode(InvitationCode);
        accountRegisterBean.setIp(CommonUtils.getLocalIpAddress());
        accountRegisterBean.setDeviceType("Android");
        accountRegisterBean.setDeviceNo(CommonUtils.getDeviceSN());
        Call<BaseNetBean<RegisterBean>> mCall = registerRtf.registerCall(accountRegisterBean);
        if (mCall == null) {
            return;
        }
        mCall.enqueue(new Callback<BaseNetBean<RegisterBean>>() {
            @Override
            public void onResponse(Call<BaseNetBean<RegisterBean>> call, Response<BaseNetBean<RegisterBean>> response) {
                // A body status of 200 means success and moves on to auto-login; any other status
                // shows the server's Msg, and a missing body shows the generic registered_fail
                // text.
                if (response != null && response.body() != null) {
                    if (response.body().Status == 200) {
                        tvRegister.setEnabled(true);
                        goLogin();
                    } else {
                        showToast(response.body().Msg);
                        tvRegister.setEnabled(true);
                    }
                } else {
                    showToast(getString(R.string.registered_fail));
                    tvRegister.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<BaseNetBean<RegisterBean>> call, Throwable t) {
                showToast(getString(R.string.request_lose));
                tvRegister.setEnabled(true);
            }
        });

    }

    /*
     * 发送短信验证码
     * */
    private void sendSmsCode() {
        SendSmsRegisterRtf sendSmsRtf = BaseRetrofitProvider.getInstance().create(SendSmsRegisterRtf.class);
        // Only the phone number is filled in; the device type is Android and the other two
        // arguments are passed empty.
        Call<BaseNetBean<Boolean>> mCall = sendSmsRtf.SendSmsOfRegisterCall(Account,"","Android","");
        mCall.enqueue(new Callback<BaseNetBean<Boolean>>() {
            @Override
            public void onResponse(Call<BaseNetBean<Boolean>> call, Response<BaseNetBean<Boolean>> response) {
                // Status 200 with Data true confirms the send. Status 200 with Data false, status
                // 603 (shown as the number already being registered), any other status, and a
                // network failure all stop the countdown and unlock the phone field so the user
                // can try again.
                if (response.body() != null && response.body().Status == 200) {
                    if (response.body().Data) {
                        showToast("验证码已发送");
                    } else {
                        showToast("请稍后重试");
                        resetTimeBtn();
                        etRegisterPhone.setEnabled(true);
                    }
                } else if (response.body() != null && response.body().Status == 603) {
                    showToast("该手机号已被注册");
                    resetTimeBtn();
                    etRegisterPhone.setEnabled(true);
                } else {
                    if (response.body() != null) {
                        showToast(response.body().getMsg());
                    }
                    resetTimeBtn();
                    etRegisterPhone.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<BaseNetBean<Boolean>> call, Throwable t) {
                showToast(getString(R.string.request_lose));
                resetTimeBtn();
                etRegisterPhone.setEnabled(true);
            }
        });
    }

    /*
     * 调用系统短信发送
     * */
    private void sendPhoneSms(String phone) {
        // Opens the system messaging app addressed to the given number through an smsto: URI; if
        // no app can handle it, startActivity throws and a toast says the device cannot send SMS.
        Uri checkUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, checkUri);
        intent.setData(checkUri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("该设备无法发送短信");
        }
    }

    /*
     * reset 获取验证码按钮
     * */
    private void resetTimeBtn() {
        // Requires that the countdown has been started so that mDisposable is set. Disposing it
        // means onComplete never runs, so the button label and enabled state are restored here
        // instead.
        mDisposable.dispose();
        tvRegisterGetVerifyCode.setEnabled(true);
        tvRegisterGetVerifyCode.setText("发送验证码");
    }
    /*
     * 倒计时避免用户频繁点击
     * */
    private void sendVerificationCode() {
        // interval emits 0, 1, 2, … once a second starting immediately; take(61) keeps 0 to 60 and
        // map turns them into 60 down to 0. The label therefore reads 60 at once and 0 after sixty
        // seconds, and then onComplete enables the button again.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .observeOn(AndroidScheduler.mainThread())
                .doOnSubscribe(disposable -> tvRegisterGetVerifyCode.setEnabled(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tvRegisterGetVerifyCode.setText("剩余" + aLong + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        tvRegisterGetVerifyCode.setEnabled(true);
                        tvRegisterGetVerifyCode.setText("发送验证码");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the login dialog if it is still showing, so it does not outlive the activity
        // window.
        super.onDestroy();
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
    }

    /**
     * 使用捷径登录
     */
    private void goLogin() {
        // Rereads the form and hashes the password with the same MD5 as commitRegister, so the
        // login sends the credentials that were just registered.
        Account = etRegisterPhone.getText().toString().trim();
        String password = MD5Util.getMD5Str(etRegisterPwd.getText().toString().trim());
        // A loading dialog is fetched on each call; if it is already visible it is dismissed first
        // and then shown.
        mProDialog = ShowLoadingDialog.getInstance().loadingDialog(this, "登录中...", 2);
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
        if (mProDialog != null) {
            mProDialog.show();
        }
        LoginRtf loginRtf = BaseRetrofitProvider.getInstance().create(LoginRtf.class);
        LoginPostBean loginPostBean = new LoginPostBean();
        loginPostBean.setAccount(Account);
        loginPostBean.setPassword(password);
        loginPostBean.setDeviceType("Android");
        loginPostBean.setDeviceNo("");

        // Two chained requests: login on the io scheduler, then member info. doOnNext runs on the
        // main thread to store the user in MyApp and cache the account. flatMap switches back to
        // io and either requests member info with the new user code or, for a non-200 login, fails
        // the chain with an InvalidParameterException carrying the server message.
        loginRtf.login(loginPostBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .doOnNext(loginResponse -> {
                    if (loginResponse!=null){
                        if (loginResponse.Status == 200) {
                            MyApp.m_User = loginResponse.getData();
                            MyApp.m_User.setLoginState(true);
                            AccountUtil.loginSuccess(Account);
                            //保存账号信息到本地
                            LoginCacheBean loginInfoCache = new LoginCacheBean();
                            loginInfoCache.setLoginPostBean(loginPostBean);
                            loginInfoCache.setTime(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                            AccountUtil.saveAccount(loginInfoCache);
                        } else {
                            showToast(loginResponse.Msg);
                            mProDialog.dismiss();
                        }
                    }
                }).observeOn(Schedulers.io())
                .flatMap(loginResponse -> {
                    if (loginResponse.getStatus() == 200) {
                        return loginRtf.getMemberInfo(MyApp.m_User.getUserCode());
                    }
                    return Observable.error(new InvalidParameterException(loginResponse.Msg));
                })
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<GetMemberInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<GetMemberInfoBean> getMemberInfoBeanBaseNetBean) {
                        // Only a 200 member-info response stores the member data, posts a login
                        // event on EventBus, and opens MainActivity with CLEAR_TOP before
                        // finishing this screen.
                        if (getMemberInfoBeanBaseNetBean.getStatus() == 200) {
                            MyApp.m_MemberInfoBean = getMemberInfoBeanBaseNetBean.Data;
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.login, ""));
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(getMemberInfoBeanBaseNetBean.Msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An InvalidParameterException can only come from the flatMap above, so
                        // its message is the login Msg; any other error shows a generic retry
                        // text. The dialog is dismissed in both cases.
                        if (e instanceof InvalidParameterException) {
                            showToast(e.getMessage());
                        } else {
                            showToast("请求异常,请重试");
                        }
                        mProDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // Normal completion also dismisses the dialog, which covers a non-200
                        // member-info response that only shows a toast.
                        mProDialog.dismiss();
                    }
                });
    }
}
