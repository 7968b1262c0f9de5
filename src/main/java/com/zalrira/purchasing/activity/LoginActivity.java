/*
 * Signs a user in with an account and password, then loads the member profile before opening the
 * main screen. goLogin chains two requests. A main-thread doOnNext stores the user and caches the
 * login data on status 200. A flatMap then either requests member info or emits an
 * InvalidParameterException carrying the server message. The final observer saves the member info,
 * posts a login event and finishes the screen. Permission handling collects missing permissions,
 * requests them, and after a reported denial offers a dialog that opens the app's settings page.
 * Back must be pressed twice within 2 seconds to exit.
 */
package com.zalrira.purchasing.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.AppManager;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.GetMemberInfoBean;
import com.zalrira.purchasing.bean.login.LoginCacheBean;
import com.zalrira.purchasing.bean.login.LoginPostBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.login.LoginRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.CommonUtils;
import com.zalrira.purchasing.utils.DateUtil;
import com.zalrira.purchasing.utils.MD5Util;
import com.zalrira.purchasing.utils.ModelUtils;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.utils.ToastUtil;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.security.AccessControlException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    /**
     * Raw text of the two fields, read on each login click and used by goLogin for the request and
     * the cache.
     */
    private String Account;
    private String Password;

    private EditText etLoginAccount;
    private EditText etLoginPwd;
    private ImageView ivLoginPwdShow;
    private TextView tvLoginFindPwd;
    private TextView tvLogin;
    /**
     * Set in onSubscribe of the login chain so that doOnNext can dispose the chain when the login
     * status is not 200.
     */
    private Disposable mDisposable;
    /**
     * Receives every text change of its field through EditTextMonitor.
     */
    private PublishSubject<String> mPhoneSubject;
    private PublishSubject<String> mPwdSubject;
    private TextView tvLoginRegisterNow;
    /**
     * True while the password is displayed as plain text.
     */
    private boolean isCheckedShow = false;
    private Dialog mProDialog;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQ = -1;
    /**
     * Set when a result reports a permission from mPermissions as not granted. Nothing here sets
     * it back to false, so every later onResume rechecks the full permission set.
     */
    boolean hasPermissionDismiss = false;//有权限没有通过
    /**
     * Time in milliseconds of the last back press that showed the exit prompt. Starting at 0 makes
     * the first press always show the prompt.
     */
    private long time = 0;

    private AlertDialog mPermissionDialog;

    /**
     * Permissions found missing by the last check. Granted ones are removed when results arrive,
     * and refusePermissions reads what remains.
     */
    private final List<String> mPermissionList = new ArrayList<>();

    /**
     * Full set checked in onResume, and the set that onRequestPermissionsResult matches each
     * result entry against.
     */
    private final String[] mPermissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks only after a denial, for example when the user comes back from the settings
        // page.
        if (hasPermissionDismiss) {//如果有权限没有被允许
            checkPermissions(mPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if the screen is destroyed while a login request is
        // running.
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(tvLoginRegisterNow)) {// 立即注册
            startActivity(RegisterActivity.class);//跳转注册页面
        } else if (v.equals(tvLogin)) {// 登录
            // 先判断网络
            if (!NetUtil.isConnected(LoginActivity.this)) {
                // Without a network only a toast appears; there is no return, so validation and
                // the login request still go ahead.
                showToast(getResources().getString(R.string.network_error));
            }
            Account = etLoginAccount.getText().toString();
            Password = etLoginPwd.getText().toString();
            if (TextUtils.isEmpty(Account)) {
                showToast("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(Password)) {
                showToast("请输入密码");
                return;
            }
            // The button shows the in-progress text until a failure path or onComplete restores
            // "登录".
            tvLogin.setText("登录中...");
            goLogin();
        } else if (v.equals(tvLoginFindPwd)) {// 找回密码
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, ForgetPwbActivity.class);
            startActivity(intent);
        } else if (v.equals(ivLoginPwdShow)) {// 登录密码是否可见显示
            if (!isCheckedShow) {
                isCheckedShow = true;
                ivLoginPwdShow.setImageResource(R.mipmap.icon_pwb_hide);
                etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示
                // Setting the text again trims surrounding whitespace from the password. setText
                // moves the cursor to the start, so the next line puts it back at the end.
                etLoginPwd.setText(etLoginPwd.getText().toString().trim());
                etLoginPwd.setSelection(etLoginPwd.getText().toString().length());
            } else {
                isCheckedShow = false;
                ivLoginPwdShow.setImageResource(R.mipmap.toggle_pwd_close);
                etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
            }
        }
    }

    @Override
    public void initParams(Bundle params) {
        // Created here and handed to EditTextMonitor in setListener.
        mPhoneSubject = PublishSubject.create();
        mPwdSubject = PublishSubject.create();
        // Called with no arguments, so the loop in checkPermissions has nothing to check; onResume
        // passes the full mPermissions array.
        checkPermissions();
    }

    /**
     * checkPermission
     *
     * @param permissions 需要验证的权限
     */
    private void checkPermissions(String... permissions) {
        // Cleared first so the list holds only the permissions missing in this check.
        mPermissionList.clear();
        try {

            // Runtime permission checks exist only from API 23. Lower versions grant permissions
            // at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    // Checking against this process's own pid and uid tests whether this app holds
                    // the permission.
                    if (checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permission);
                    }
                }
                if (!mPermissionList.isEmpty()) {
                    // Only the missing permissions are requested, all in one call.
                    requestPermissions(mPermissionList.toArray(new String[]{}), PERMISSION_REQ);
                }
            }

        } catch (Throwable e) {
            // Any throwable is printed and swallowed, so a failed check does not crash the login
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View view) {

        etLoginAccount = findViewById(R.id.et_login_account);
        etLoginPwd = findViewById(R.id.et_login_pwd);
        ivLoginPwdShow = findViewById(R.id.iv_login_pwd_show);
        tvLoginFindPwd = findViewById(R.id.tv_login_find_pwd);
        tvLogin = findViewById(R.id.tv_login);
        tvLoginRegisterNow = findViewById(R.id.tv_login_register_now);
        tvLogin.setEnabled(true);
    }

    @Override
    public void setListener() {
        tvLogin.setOnClickListener(this);
        etLoginAccount.addTextChangedListener(new EditTextMonitor(mPhoneSubject));
        etLoginPwd.addTextChangedListener(new EditTextMonitor(mPwdSubject));
        tvLoginFindPwd.setOnClickListener(this);
        ivLoginPwdShow.setOnClickListener(this);
        // The show-password icon stays hidden until one of the two fields has text.
        ivLoginPwdShow.setVisibility(View.GONE);
        tvLoginRegisterNow.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        // The screen starts with the password masked and the toggle in its "hidden" state.
        isCheckedShow = false;
        ivLoginPwdShow.setImageResource(R.mipmap.toggle_pwd_close);
        etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏

        // EMUI 且系统版本 8.1 及以上时重新设置密码框的输入类型
        if (ModelUtils.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // setInputType replaces the field's transformation, so the password transformation is
            // applied again after it to keep the text masked.
            etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏
        }
    }

    /**
     * 发起网络请求登录
     */
    private void goLogin() {
        mProDialog = ShowLoadingDialog.getInstance().loadingDialog(this, "登录中...", 2);
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
        if (mProDialog != null) {
            mProDialog.show();
        }
        // Only the MD5 hash of the password is put in the request and therefore in the cached
        // login data.
        String md5pwd = MD5Util.getMD5Str(Password);
        LoginRtf loginRtf = BaseRetrofitProvider.getInstance().create(LoginRtf.class);
        LoginPostBean loginPostBean = new LoginPostBean();
        loginPostBean.setAccount(Account);
        loginPostBean.setPassword(md5pwd);
        loginPostBean.setDeviceType("Android");
        loginPostBean.setDeviceNo(CommonUtils.getLocalIpAddress());
        loginRtf.login(loginPostBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .doOnNext(response -> {
                    // This step runs on the main thread because it shows toasts and changes views.
                    // On status 200 it stores the user, marks it logged in, records the account,
                    // and caches the request body with the user code and a timestamp.
                    if (response.Status == 200) {//登录成功
                        MyApp.m_User = response.getData();
                        MyApp.m_User.setLoginState(true);
                        AccountUtil.loginSuccess(Account);
                        // 缓存用户登录信息
                        LoginCacheBean loginCacheBean = new LoginCacheBean();
                        // The request body gets the server's user code before it is cached, so the
                        // cache holds account, hashed password and user code together.
                        loginPostBean.setUserCode(response.getData().getUserCode());
                        loginCacheBean.setLoginPostBean(loginPostBean);
                        loginCacheBean.setTime(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                        AccountUtil.saveAccount(loginCacheBean);

                    } else {
                        ToastUtil.show(this, response.getMsg());
                        // onSubscribe has already run when the first item arrives, so mDisposable
                        // is set here. Disposing stops the chain before the member-info step.
                        mDisposable.dispose();
                        mProDialog.dismiss();
                        tvLogin.setText("登录");
                    }
                }).observeOn(Schedulers.io())
                .flatMap(response -> {
                    // On 200 the chain continues with member info for the user code just stored in
                    // MyApp.m_User. Otherwise it emits an InvalidParameterException carrying the
                    // server message instead of a second request.
                    if (response.getStatus() == 200) {
                        return loginRtf.getMemberInfo(MyApp.m_User.getUserCode());
                    } else {
                        return Observable.error(new InvalidParameterException(response.Msg));
                    }
                }).observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<GetMemberInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(BaseNetBean<GetMemberInfoBean> response) {
                        // Member info is kept in MyApp, subscribers are told about the login
                        // through EventBus, and the main screen replaces this one.
                        if (response != null && response.getStatus() == 200) {
                            // 保存会员信息
                            MyApp.m_MemberInfoBean = response.Data;
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.login, ""));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            showToast(response.getMsg());
                            mProDialog.dismiss();
                            tvLogin.setText("登录");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the exception built in flatMap has its message shown; other errors,
                        // such as network failures, just reset the dialog and button.
                        if (e instanceof InvalidParameterException) {
                            ToastUtil.show(LoginActivity.this, e.getMessage());
                        }
                        mProDialog.dismiss();
                        tvLogin.setText("登录");
                    }

                    @Override
                    public void onComplete() {
                        // The button and dialog are reset in onComplete as well as on failures, so
                        // the screen is restored however the chain ends.
                        tvLogin.setText("登录");
                        mProDialog.dismiss();
                    }
                });
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Watches one field, pushes each new text into its subject, and shows or hides the
     * show-password icon. Both fields drive the same icon, so text in the account field shows it
     * too.
     */
    private class EditTextMonitor implements TextWatcher {

        private final PublishSubject<String> mPublishSubject;

        EditTextMonitor(PublishSubject<String> publishSubject) {
            this.mPublishSubject = publishSubject;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mPublishSubject.onNext(s.toString());
            if (!TextUtils.isEmpty(s)) {
                ivLoginPwdShow.setVisibility(View.VISIBLE);
            } else {
                ivLoginPwdShow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over by the double-press exit check, and false is returned instead
        // of calling the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void Exit() {
        // Example: with time 0, a press at 10000 ms gives a difference above 2000, so the time is
        // recorded and the prompt shown. A second press at 11500 ms gives 1500, which is not above
        // 2000, so the app exits through AppManager.
        if ((System.currentTimeMillis() - time) > 2000) {
            time = System.currentTimeMillis();
            showToast("再按一次退出");
        } else {
            AppManager.getInstance().appExit(this);
            AppManager.getInstance().clearAllActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Below API 23 there are no runtime results to handle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (requestCode == PERMISSION_REQ) {
            showToast("requestCode" + requestCode);
            // Each result index is compared with every entry of mPermissions. Example: results for
            // CAMERA granted and CALL_PHONE denied remove CAMERA from mPermissionList and set
            // hasPermissionDismiss, which leads to the settings dialog.
            for (int i = 0; i < grantResults.length; i++) {
                for (String s : mPermissions) {
                    if (permissions[i].equals(s) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.remove(s);
                    } else if (permissions[i].equals(s)) {
                        hasPermissionDismiss = true;
                    }
                }
            }
            if (hasPermissionDismiss) {// 如果有权限没有被允许
                showPermissionDialog();// 跳转到系统设置权限设置页面
            }
        }
    }

    /**
     * When any permission is still missing, shows a toast and exits the app 2000 ms later through
     * a Handler post.
     */
    public void refusePermissions() {
        if (!mPermissionList.isEmpty()) {
            ToastUtil.show(this, "已禁止权限即将退出APP");
            new Handler().postDelayed(() -> AppManager.getInstance().appExit(MyApp.Companion.getInstance()), 2000);
        }
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", (dialog, which) -> {

                        // The dialog is closed before the settings page opens, so it is not still
                        // showing when the user returns.
                        cancelPermissionDialog();

                        // The "package:" URI makes the settings intent open this app's details
                        // page.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // startActivity runs only when some activity can handle the intent.
                        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            try {
                                startActivity(intent);
                            } catch (AccessControlException e) {
                                showToast("activity not found for");
                            }
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> cancelPermissionDialog())
                    .create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        // Used by both buttons, so the dialog closes whichever one is pressed.
        mPermissionDialog.cancel();
    }

}
