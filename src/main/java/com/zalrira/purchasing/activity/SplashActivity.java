/*
 * Routes app start-up to the guide, login or main screen. Each resume runs startAnim. It sends a
 * first-time user to GuideActivity, fades the splash image in before LoginActivity when no account
 * and password are cached, and otherwise calls autoLogin. autoLogin replays the cached credentials
 * through LoginRtf and stores the user in MyApp. It then chains a member-info request whose result
 * decides between MainActivity and LoginActivity. The Rx chain shares isAutoLogin and mDisposable
 * with its observer, and relies on onSubscribe storing the subscription before any login response
 * reaches doOnNext.
 */
package com.zalrira.purchasing.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.GetMemberInfoBean;
import com.zalrira.purchasing.bean.login.LoginCacheBean;
import com.zalrira.purchasing.bean.login.LoginPostBean;
import com.zalrira.purchasing.constants.Constant;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.login.LoginRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.AnimationParam;
import com.zalrira.purchasing.utils.AnimationUtil;
import com.zalrira.purchasing.utils.DateUtil;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.utils.SpUtil;
import com.zalrira.purchasing.utils.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity  {

    private ImageView ivSplashImg;
    /**
     * Set true only when the member-info request returns status 200. onError resets it and opens
     * the login screen, and onComplete reads it to pick the main or the login screen.
     */
    private Boolean isAutoLogin = false;
    /**
     * Holds the login chain's subscription so that a non-200 login response can cancel the rest of
     * the chain from inside doOnNext, after opening the login screen.
     */
    private Disposable mDisposable;

    @Override
    public int bindLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle parame) {
        // Reads the CHANNEL_NAME manifest meta-data into the shared Constant field during
        // parameter setup, before any routing starts.
        Constant.CHANNEL_VALUE = AccountUtil.getAppMetaData(this, "CHANNEL_NAME");
    }

    @Override
    public void initView(View view) {
        ivSplashImg = findViewById(R.id.iv_splash_img);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        MyApp.Companion.getInstance().startLoginService(0);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void startAnim() {
        // The guide flag defaults to false, so a fresh install with no stored value takes the
        // guide branch.
        boolean isGuideShown = SpUtil.getBooleanValue(this, "key_qt_ex_sp_guide", false);
        if (isGuideShown) {//判断是否已显示过引导页
            LoginCacheBean loginCacheBean = AccountUtil.getAccount();
            // The null check comes first so the getters are never called on a missing cache; an
            // empty account or an empty password counts as no saved login.
            if (loginCacheBean == null || TextUtils.isEmpty(loginCacheBean.getLoginPostBean().getAccount()) ||
                    TextUtils.isEmpty(loginCacheBean.getLoginPostBean().getPassword())) {
                // Fades the splash image from 10% to full opacity over 1000 ms, and opens the
                // login screen only once that animation ends.
                AnimationParam alphaParam = new AnimationParam();
                alphaParam.animationName = "alpha";
                alphaParam.duration = 1000;
                alphaParam.targetView = ivSplashImg;
                alphaParam.fromValue = 0.1f;
                alphaParam.toValue = 1f;
                AnimationUtil.executorAnimation(alphaParam, new AnimationUtil.OnAnimationListener() {
                    @Override
                    public void animationStart() {
                    }

                    @Override
                    public void animationEnd(Animator anim) {
                        startActivity(LoginActivity.class);
                    }
                });
            } else {
                autoLogin();
            }
        } else {
            //打开引导页面
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, GuideActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so backing out of the guide does
            // not return here.
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on every resume, not only on first creation.
        startAnim();
    }

    /**
     * Without a connection the login screen opens at once with a network toast. With one, expired
     * cached credentials are wiped and the user goes to login. Otherwise a login request is
     * chained to a member-info request, with network calls on the io scheduler and UI work on the
     * main thread.
     */
    private void autoLogin() {
        if (NetUtil.isConnected(this)) {
            LoginCacheBean loginCacheBean = AccountUtil.getAccount();
            String name = loginCacheBean.getLoginPostBean().getAccount();
            String pwd = loginCacheBean.getLoginPostBean().getPassword();
            // If either cached value is empty, no request is sent and no screen is opened from
            // this method.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                // The saved time and the current time share the pattern yyyy-MM-dd HH:mm:ss so
                // DateUtil can compare them; a true result means the cached login is treated as
                // expired.
                boolean isLoseEfficacy = DateUtil.compare2TimeBetween30(
                        loginCacheBean.getTime(),
                        DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                if (isLoseEfficacy) {
                    ToastUtil.show(MyApp.Companion.getInstance(), "登录数据失效，自动登录失败！");
                    // Clearing both globals and the stored account keeps later screens from seeing
                    // the stale user and stops the next launch from retrying the same credentials.
                    MyApp.m_User = null;
                    MyApp.m_MemberInfoBean = null;
                    AccountUtil.clearAccount();
                    startActivity(LoginActivity.class);
                } else {
                    // Held in a final local so the flatMap lambda below can reuse the same service
                    // for the member-info call.
                    final LoginRtf loginRtf = BaseRetrofitProvider.getInstance().create(LoginRtf.class);
                    LoginPostBean loginPostBean = new LoginPostBean();
                    loginPostBean.setAccount(loginCacheBean.getLoginPostBean().getAccount());
                    loginPostBean.setPassword(loginCacheBean.getLoginPostBean().getPassword());
                    loginPostBean.setDeviceType("Android");
                    loginPostBean.setDeviceNo("");
                    loginRtf.login(loginPostBean)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidScheduler.mainThread())
                            .doOnNext(loginBean -> {
                                if (null != loginBean) {
                                    // On success the user object becomes the global MyApp.m_User,
                                    // which the flatMap step reads next. A fresh cache entry
                                    // stamped with the current time is saved, so the expiry check
                                    // restarts from this login.
                                    if (loginBean.Status == 200) {
                                        MyApp.m_User = loginBean.getData();
                                        MyApp.m_User.setLoginState(true);
                                        AccountUtil.loginSuccess(loginCacheBean.getLoginPostBean().getAccount());
                                        LoginCacheBean newCacheBean = new LoginCacheBean();
                                        newCacheBean.setLoginPostBean(loginPostBean);
                                        newCacheBean.setTime(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"));
                                        AccountUtil.saveAccount(newCacheBean);
                                    } else {
                                        ToastUtil.show(MyApp.Companion.getInstance(), loginBean.Msg);
                                        // Only statuses 602 and 600 also wipe the stored account;
                                        // any other failure keeps it, so the next launch tries
                                        // auto-login again.
                                        if (loginBean.Status == 602 || loginBean.Status == 600) {
                                            AccountUtil.clearAccount();
                                        }
                                        // Disposing stops onError and onComplete, so the login
                                        // screen is opened here.
                                        startActivity(LoginActivity.class);
                                        mDisposable.dispose();
                                    }
                                }
                            })
                            .observeOn(Schedulers.io())
                            .flatMap(baseBean -> {
                                // doOnNext passes the login response through unchanged, so this
                                // step sees the same status. A 200 switches to the member-info
                                // request for the user code stored above. Anything else becomes an
                                // InvalidParameterException carrying the server message for
                                // onError to show.
                                if (baseBean.getStatus() == 200) {
                                    return loginRtf.getMemberInfo(MyApp.m_User.getUserCode());
                                }
                                return Observable.error(new InvalidParameterException(
                                        baseBean.Msg));
                            })
                            .observeOn(AndroidScheduler.mainThread())
                            .subscribe(new Observer<BaseNetBean<GetMemberInfoBean>>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // onSubscribe runs before any item is emitted, so mDisposable
                                    // is set by the time doOnNext may need to dispose it.
                                    mDisposable = d;
                                }

                                @Override
                                public void onNext(BaseNetBean<GetMemberInfoBean> baseNetBean) {
                                    if (baseNetBean != null) {
                                        if (baseNetBean.Status == 200) {
                                            // Only this path sets isAutoLogin, which onComplete
                                            // reads. It also keeps the member info globally and
                                            // posts a login MessageEvent with an empty payload on
                                            // the default EventBus.
                                            isAutoLogin = true;
                                            MyApp.m_MemberInfoBean = baseNetBean.getData();
                                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.login, ""));
                                        } else {
                                            // A non-200 member-info status only shows the server
                                            // message; isAutoLogin stays false, so onComplete
                                            // opens the login screen.
                                            ToastUtil.show(MyApp.Companion.getInstance(),
                                                    baseNetBean.Msg);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An InvalidParameterException comes from the flatMap step and
                                    // holds the login server's message; any other error, such as a
                                    // failed request, shows the generic network string.
                                    if (e instanceof InvalidParameterException) {
                                        ToastUtil.show(MyApp.Companion.getInstance(),
                                                e.getMessage());
                                    } else {
                                        ToastUtil.show(MyApp.Companion.getInstance(),
                                                getString(R.string.request_net));
                                    }
                                    isAutoLogin = false;
                                    startActivity(LoginActivity.class);
                                }

                                @Override
                                public void onComplete() {
                                    // Example: login 200 and member info 200 set isAutoLogin and
                                    // open MainActivity; login 200 with member info 500 leaves it
                                    // false and opens LoginActivity.
                                    if (isAutoLogin) {
                                        startActivity(MainActivity.class);
                                    } else {
                                        startActivity(LoginActivity.class);
                                    }
                                }
                            });
                }
            }
        } else {
            startActivity(LoginActivity.class);
            ToastUtil.show(MyApp.Companion.getInstance(), getString(R.string.check_net_work));
        }
    }
}
