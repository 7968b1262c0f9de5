/*
 * Serves as the app's main screen: it hosts three tab fragments in one container and switches them
 * from a radio group, asks the backend whether a newer build exists, follows Google Play in-app
 * update state, and reacts to EventBus messages. initParams registers with EventBus, initView
 * looks up the views, and initData, which needs the radio group found by initView, adds the
 * fragments, wires the Play update manager, checks Play Services and, when online, queries the
 * server version. Play Core callbacks, onResume and onActivityResult share the appUpdateManager
 * field, and several of them send a finished download through the same install-permission check
 * before offering the install snackbar. onDestroy undoes the EventBus registration and the
 * install-state listener.
 */
package com.zalrira.purchasing.activity;

import static com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.AppManager;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseFgtManager;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.version.VersionBean;
import com.zalrira.purchasing.constants.Constant;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.fragment.MailFragment;
import com.zalrira.purchasing.fragment.MineFragment;
import com.zalrira.purchasing.fragment.PackageFragment;
import com.zalrira.purchasing.listener.OnDialogClickListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.version.VersionRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.LoggerUtils;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.utils.ToastUtil;
import com.zalrira.purchasing.view.dialog.CustomAlertDialog;
import com.zalrira.purchasing.view.dialog.FlexibleDialog;
import com.zalrira.purchasing.view.dialog.ImmediateDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the radio group listener for tab switches and InstallStateUpdatedListener so Play
 * Core can report download and install progress to onStateUpdate.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, InstallStateUpdatedListener {
    private RadioGroup rgGroup;
    private RadioButton rbMail, rbMine, rbSearch;
    private MailFragment mMailFragment;
    private PackageFragment mPackageFragment;
    private MineFragment mMineFragment;


    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always falls outside the 2000 ms window in Exit.
     */
    private long time = 0;
    /**
     * Kick-out dialog, kept in a field so its own cancel callback can dismiss it.
     */
    CustomAlertDialog dialog;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to repeat
     * the install-permission check.
     */
    private static final int INSTALL_PERMITS_CODE = 10000;
    /**
     * Anchor view for the install snackbar in popupSnackForCompleteUpdate.
     */
    private LinearLayout sBarLayout;
    /**
     * Update-info task started in initGooglePlayUpdate; null until that method runs.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private AppUpdateManager appUpdateManager;
    private FlexibleDialog mFlexibleDialog;
    private ImmediateDialog mImmediateDialog;
    /**
     * Latest server version record; checkVersion clears it first and only a Status 200 reply fills
     * it, so onComplete acts only on a fresh successful answer.
     */
    private VersionBean currSysUpdateBean;
    /**
     * Release notes parsed from HTML in checkVersion; both update dialogs show them only when this
     * is not null.
     */
    private Spanned VersionContent;
    /**
     * Request codes for the flexible and immediate Play update flows; onActivityResult tells the
     * two apart by them, and both differ from INSTALL_PERMITS_CODE.
     */
    private static final int MY_REQUEST_FLEXIBLE_CODE = 0;
    private static final int MY_REQUEST_IMMEDIATE_CODE = 1;
    /**
     * Request code handed to the Play Services error dialog; onActivityResult has no branch for
     * it, so its result only reaches super.
     */
    private static final int RQS_GooglePlayServices = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭Android P 后执行反射提示弹框
        closeAndroidPDialog();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The factory hands out one shared manager, so the field keeps the instance registered as
        // listener in initGooglePlayUpdate, and onDestroy unregisters from it.
        appUpdateManager = AppUpdateManagerFactory.create(MyApp.Companion.getInstance());
        // On every resume the manager is asked again for the current update state, so an update
        // started before the activity was paused or recreated is picked up here.
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // If an in-app update is already running, resume the update.
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    IMMEDIATE,
                                    MainActivity.this,
                                    MY_REQUEST_IMMEDIATE_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        // The return keeps a resumed immediate flow from also reaching the
                        // downloaded check below.
                        return;
                    }
                    //灵活更新下载完成后，适配8.0的安装权限
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        // Below Android O neither the snackbar nor the settings screen is shown
                        // from this path; the return ends the listener either way.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                            if (installAllowed) {
                                popupSnackForCompleteUpdate();
                            } else {
                                toInstallPermissionSettingIntent();
                            }
                        }
                        return;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册EventBus
        EventBus.getDefault().unregister(this);
        // The null check covers a destroy that happens before initGooglePlayUpdate or onResume has
        // set the manager.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }

    /**
     * 关闭安卓P弹框方法
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Fetches the current ActivityThread through its static currentActivityThread method,
            // then sets its mHiddenApiWarningShown flag to true so the platform treats the
            // hidden-API warning as already shown. Any failure, such as a missing class or field,
            // is only printed.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * This registration pairs with the unregister in onDestroy; the MessageEvent method below is
     * the subscriber it enables.
     */
    @Override
    public void initParams(Bundle parms) {
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        rgGroup = $(R.id.rg_group);
        rbMail = $(R.id.rb_mail);
        rbMine = $(R.id.rb_mine);
        sBarLayout = findViewById(R.id.sb_layout);
        rbSearch = findViewById(R.id.rb_search);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    /**
     * Fragments are added before the update checks, so the first tab shows even when the version
     * request fails. checkVersion runs only when NetUtil reports a connection; otherwise a
     * network-failure toast appears and no server check is made.
     */
    @Override
    public void initData(Context mContext) {
        isAddFragment();
        initGooglePlayUpdate();
        checkVersionCode();

        if (NetUtil.isConnected(this)) {
            checkVersion();
        } else {
            showToast("网络连接失败");
        }
    }

    /**
     * Adds the mail fragment visible and the package and mine fragments hidden in fl_fragment,
     * tagged with the names that onCheckedChanged and MessageEvent later switch by.
     */
    private void isAddFragment() {
        mPackageFragment = new PackageFragment();
        mMineFragment = new MineFragment();

        mMailFragment = new MailFragment();
        //添加所有fragment
        BaseFgtManager.addFragment(this, R.id.fl_fragment, mMailFragment, "SendingFragmentTag");
        BaseFgtManager.addAndHideFragment(this, R.id.fl_fragment, mPackageFragment, "PackageFragmentTag");
        BaseFgtManager.addAndHideFragment(this, R.id.fl_fragment, mMineFragment, "MineFragmentTag");
        // The listener is set before check so that check(rb_mail) fires onCheckedChanged, which
        // runs the mail-tab animation and status-bar setup; in the other order that first callback
        // would not happen.
        rgGroup.setOnCheckedChangeListener(this);
        rgGroup.check(R.id.rb_mail);

    }

    /**
     * Creates the manager with the activity context, starts fetching update info into
     * appUpdateInfoTask, and registers this activity so onStateUpdate receives download progress.
     * onResume later replaces the field with a manager built from the application instance.
     */
    private void initGooglePlayUpdate() {
        //实例化管理类
        appUpdateManager = AppUpdateManagerFactory.create(this);
        //实例化更新信息
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        //当FLEXIBLE 更新包下载完成后，主动监听安装
        appUpdateManager.registerListener(this);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void setListener() {
        rbMail.setOnClickListener(this);
    }

    /**
     * Maps each radio id to its fragment tag: rb_mail to SendingFragmentTag, rb_search to
     * PackageFragmentTag, rb_mine to MineFragmentTag. The package and mine fragments are rebuilt
     * and added only when their field is null; otherwise the existing one is shown and the status
     * bar is set to dark font.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_mail:
                rbMail.setChecked(true);
                zoomInAnim(rbMail);
                BaseFgtManager.setCurrentFragment(this, "SendingFragmentTag");
                ImmersionBar.with(this)
                        .statusBarDarkFont(true).init();
                break;
            case R.id.rb_search:
                rbSearch.setChecked(true);
                zoomInAnim(rbSearch);
                if (mPackageFragment == null) {
                    mPackageFragment = new PackageFragment();
                    BaseFgtManager.addAndShowFragment(this, R.id.fl_fragment, mPackageFragment, "PackageFragmentTag");
                } else {
                    BaseFgtManager.setCurrentFragment(this, "PackageFragmentTag");
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true).init();

                }
                break;
            case R.id.rb_mine:
                rbMine.setChecked(true);
                zoomInAnim(rbMine);
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    BaseFgtManager.addAndShowFragment(this, R.id.fl_fragment, mMineFragment, "MineFragmentTag");
                } else {
                    BaseFgtManager.setCurrentFragment(this, "MineFragmentTag");
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true).init();
                }
                // Each selection of the mine tab posts MemberRefresh, so the event goes out every
                // time the tab is opened, not only the first time.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.MemberRefresh, ""));
                break;
            default:
                break;
        }
    }
    /**
     * Runs a 100 ms scale animation on the tab button just chosen.
     */
    public void zoomInAnim(View view) {
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.1f);
        ObjectAnimator x1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.1f, 1.0f);
        ObjectAnimator y1 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.1f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(100);
        set.playTogether(x1, y1);
        set.setDuration(100);
        set.start();
    }

    /**
     * Sends the task to the home screen instead of finishing, so the activity and its fragments
     * stay alive.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Sends the installed version code and Constant.OS to the version endpoint on an IO thread and
     * handles the reply on the main thread.
     */
    private void checkVersion() {
        currSysUpdateBean = null;
        int versioncode = AccountUtil.getVersioncode(this);
        BaseRetrofitProvider.getInstance().create(VersionRtf.class)
                .VersionCheck(versioncode, Constant.OS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<VersionBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseNetBean<VersionBean> data) {
                        // Only Status 200 stores the payload; any other status shows the server's
                        // Msg and leaves currSysUpdateBean null, so onComplete shows no dialog.
                        if (data != null) {
                            if (data.Status == 200) {
                                currSysUpdateBean = data.Data;
                            } else {
                                showToast(data.Msg);
                            }
                        }
                    }

                    // RxJava does not call onComplete after onError, so a failed request shows
                    // neither an update dialog nor a message.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // With local code 5 and server VersionNum 7, a reply with isIsNewVersion
                        // or isIsForciblyUp true opens the immediate dialog, which cannot be
                        // cancelled; with both false the flexible dialog with its later button
                        // opens. A local code of 7 or more opens nothing.
                        if (currSysUpdateBean != null) {
                            int code = AccountUtil.getVersioncode(MainActivity.this);//当前版本
                            // Empty content leaves VersionContent as it was, possibly holding text
                            // from an earlier call.
                            if (!TextUtils.isEmpty(currSysUpdateBean.getVersionContent())) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    VersionContent = Html.fromHtml(currSysUpdateBean.getVersionContent(), Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    VersionContent = Html.fromHtml(currSysUpdateBean.getVersionContent());
                                }
                            }
                            // A local version code of 0 skips the comparison, so no dialog
                            // appears.
                            if (code != 0) {
                                // 当前版本低于服务端版本时提示更新
                                if (code < currSysUpdateBean.getVersionNum()) {
                                    if (currSysUpdateBean.isIsNewVersion() || currSysUpdateBean.isIsForciblyUp()) {
                                        ShowImmediateDialog();
                                    } else {
                                        ShowFlexibleDialog();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void MessageEvent(MessageEvent event) {
        // @Subscribe without a thread mode delivers on the posting thread, so the UI work is
        // posted to the main looper. It posts logout, clears the in-memory user and stored
        // account, then builds a single-button dialog whose button only dismisses it.
        if (event.getCode() == MessageEvent.msgCodeType.kickOut) {
            new Handler(Looper.getMainLooper()).post(() -> {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.logout, ""));
                MyApp.m_User = null;
                AccountUtil.clearAccount();
                dialog = new CustomAlertDialog(MainActivity.this, new OnDialogClickListener() {
                    @Override
                    public void OnCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void OnConfirmClick() {
                    }
                });
                //设置提示内容
                dialog.setCancelText("确定");
                dialog.setTitleText("您的账号已在其他终端登录，请重新登录");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setSingletonChoose();
            });
        } else if (event.getCode() == MessageEvent.msgCodeType.createPackageWin) {
            if (mPackageFragment != null) {
                BaseFgtManager.setCurrentFragment(this, "PackageFragmentTag");
                rbSearch.setChecked(true);
            } else {
                BaseFgtManager.setCurrentFragment(this, "SendingFragmentTag");
                rbMail.setChecked(true);
                rbSearch.setChecked(false);
            }
        } else if (event.getCode() == MessageEvent.msgCodeType.KickOutScan) {
            if (mMailFragment != null) {
                BaseFgtManager.setCurrentFragment(this, "SendingFragmentTag");
                rbMail.setChecked(true);
            } else {
                BaseFgtManager.setCurrentFragment(this, "PackageFragmentTag");
                rbSearch.setChecked(true);
                rbMail.setChecked(false);
            }
        } else if (event.getCode() == MessageEvent.msgCodeType.OpenScanCode) {
            if (mMailFragment != null) {
                BaseFgtManager.setCurrentFragment(this, "SendingFragmentTag");
                rbMail.setChecked(true);
            } else {
                BaseFgtManager.setCurrentFragment(this, "PackageFragmentTag");
                rbSearch.setChecked(true);
                rbMail.setChecked(false);
            }
        }
    }

    /**
     * Back is handed to Exit and super is not called for it, so the base key handling never sees
     * that key; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a first press at 10000 ms the time is stored and the hint shows; a second press at
     * 11500 ms is 1500 ms later, within 2000, so the app exits; a press at 12500 ms instead
     * restarts the window and shows the hint again.
     */
    private void Exit() {
        if (System.currentTimeMillis() - time > 2000) {
            time = System.currentTimeMillis();
            showToast("再按一次退出");

        } else {
            AppManager.getInstance().appExit(this);
            AppManager.getInstance().clearAllActivity();
        }

    }

    /**
     * setIntent makes getIntent return the new intent. A close_type of -1 opens LoginActivity and
     * finishes this screen; a missing extra reads as 0 and changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 把启动的Intent对象关联到Activity上
        setIntent(intent);
        int close_type = getIntent().getIntExtra("close_type", 0);
        if (close_type == -1) {
            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
    }
    /**
     * Opens the system screen where the user can allow this package to install unknown apps; the
     * result returns to onActivityResult with INSTALL_PERMITS_CODE. Every caller checks for
     * Android O first, which this settings action requires.
     */
    private void toInstallPermissionSettingIntent() {

        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMITS_CODE);
    }
    /**
     * 立即更新
     */
    private void checkUpdateIMMEDIATE() {
        //判断appUpdateInfoTask是否存在
        if (appUpdateInfoTask != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                LoggerUtils.d(" IMMEDIATE " + appUpdateInfo.toString());
                LoggerUtils.d(appUpdateInfo.updateAvailability());
                LoggerUtils.d(appUpdateInfo.updatePriority());
                // availableVersionCode 返回应用程序可更新成的版本code
                if (appUpdateInfo.availableVersionCode() == 2 && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                    // 请求对话框更新
                    try {
                        if (appUpdateManager != null) {
                            appUpdateManager.registerListener(this);
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, IMMEDIATE, this, MY_REQUEST_IMMEDIATE_CODE);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * 灵活更新
     */
    private void checkUpdateFLEXIBLE() {
        if (appUpdateInfoTask != null) {
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                LoggerUtils.d(" FLEXIBLE " + appUpdateInfo.toString());
                LoggerUtils.d(appUpdateInfo.updateAvailability());
                //判断是否有可用更新以及是否允许更新类型为FLEXIBLE
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(FLEXIBLE)) {
                    try {
                        if (appUpdateManager != null) {
                            appUpdateManager.registerListener(this);
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, FLEXIBLE, this, MY_REQUEST_FLEXIBLE_CODE);
                        } else {
                            LoggerUtils.d("appUpdateManager error");
                        }
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    //下载完成，未安装的情况下提示安装完成
                    //判断是否是8.0,先判断是否有8.0安装权限，是否允许未知来源
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                        if (installAllowed) {
                            // 准备启动安装反馈弹出
                            popupSnackForCompleteUpdate();
                        } else {
                            // 跳转至“安装未知应用”权限界面，引导用户开启权限
                            toInstallPermissionSettingIntent();
                        }
                    }
                } else {
                    LoggerUtils.d("检查更新初始化失败");
                }
            });
        }
    }
    //谷歌相应状态监听
    @Override
    public void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            LoggerUtils.d("下载完成,开始执行安装");
            //判断是否是8.0,先判断是否有8.0安装权限，是否允许未知来源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    // 准备启动安装反馈弹出
                    popupSnackForCompleteUpdate();
                } else {
                    // 跳转至“安装未知应用”权限界面，引导用户开启权限
                    toInstallPermissionSettingIntent();
                }
            }
        }else if (state.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {appUpdateManager.unregisterListener(this);}
        }else {
            LoggerUtils.d("InstallStateUpdatedListener: state: " + state.installStatus());
        }
    }
    /**
     * 处理安装权限设置页与更新流程的返回结果，灵活更新失败时重新发起更新
     *
     * @param requestCode
     * @param resultCode  -1代表成功，其他代表失败
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After RESULT_OK from the settings screen, canRequestPackageInstalls is read again; if
        // installs are still not allowed, the settings screen opens once more.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PERMITS_CODE) {
            LoggerUtils.d("Android 8.0 打开未知安全权限");
            //判断是否是8.0,先判断是否有8.0安装权限，是否允许未知来源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean installAllowed = getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    // 准备启动安装反馈弹出
                    popupSnackForCompleteUpdate();
                } else {
                    // 跳转至“安装未知应用”权限界面，引导用户开启权限
                    toInstallPermissionSettingIntent();
                }
            }
        }

        // A flexible flow that returns anything but RESULT_OK, such as the user declining, shows a
        // failure toast and fetches fresh update info; if an update is still available and
        // flexible is allowed, the same flow starts again with the same request code.
        if (requestCode == MY_REQUEST_FLEXIBLE_CODE) {
            if (resultCode != RESULT_OK) {
                LoggerUtils.d("下载失败,重新下载");
                LoggerUtils.d("Update flow failed! Result code: "
                        + resultCode);
                showToast("应用程序更新失败,请再试一次");
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(FLEXIBLE)) {
                        try {
                            if (appUpdateManager!=null) {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, FLEXIBLE, this, MY_REQUEST_FLEXIBLE_CODE);
                            }

                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (requestCode == MY_REQUEST_IMMEDIATE_CODE) {
            // An immediate flow that fails only shows the toast; nothing restarts it here.
            if (resultCode != RESULT_OK) {
                showToast("应用程序更新失败,请再试一次");
            }
        }

    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar until it is dismissed or its action is used; the action
     * asks Play Core to install the downloaded update through completeUpdate.
     */
    private void popupSnackForCompleteUpdate() {
        //永久显示
        Snackbar snackbar = Snackbar.make(sBarLayout, getResources().getString(R.string.app_name) + "下载完成,请及时更新", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("安装更新", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.theme_red));
        snackbar.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { //请求权限
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // 检测设备的GooglePlay是否正常
    private void checkVersionCode() {
        // Any result other than SUCCESS, such as services missing or outdated, shows the library's
        // error dialog. getErrorDialog may return null for errors the user cannot resolve, so the
        // catch turns that case into a log line instead of a crash.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Google Play Service无法使用
            try {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
            } catch (Exception e) {
                LoggerUtils.d("Error: GooglePlayServiceUtil: " + e);
            }
        }
    }

    /**
     * 跳转谷歌商店
     * @param mContext
     */
    public void jumpGooglePlayStore(Context mContext) {
        // Prefers the market URI pinned to the Play Store package; when no app handles it, falls
        // back to the web listing, and when neither resolves, shows a toast. resolveActivity is
        // checked before each start, so the catch is only a last guard.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            intent.setPackage("com.android.vending");//仅Google Play Store
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                // 判定使用者端是否有安装App Store
                mContext.startActivity(intent);
            } else {
                // 若使用者端没有安装App Store，将导至GooglePlay的网页
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (webIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(webIntent);
                } else {
                    ToastUtil.show(this, "请安装GooglePlay商店应用进行下载或更新");
                }
            }
        } catch (ActivityNotFoundException anfe) {
            LoggerUtils.d("GoogleMarket Intent not found");
        }
    }
    /**
     * Builds the optional-update dialog: cancel dismisses it and confirm opens the Play Store
     * listing. Unlike the immediate dialog, setCancelable(false) is not applied here.
     */
    private void ShowFlexibleDialog() {
        mFlexibleDialog = new FlexibleDialog(this, new OnDialogClickListener() {
            @Override
            public void OnCancelClick() {
                mFlexibleDialog.dismiss();
            }

            @Override
            public void OnConfirmClick() {
                    jumpGooglePlayStore(MainActivity.this);
            }
        });
        //设置提示内容
        mFlexibleDialog.setVersionTitle("发现新版本");
        mFlexibleDialog.setCancelText("稍后再说");
        mFlexibleDialog.setConfirmText("立即更新");
        if (VersionContent != null) {
            mFlexibleDialog.setVersionText(VersionContent.toString());
        }
        mFlexibleDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Builds the required-update dialog; setCancelable(false) and setCanceledOnTouchOutside(false)
     * keep the back key and outside touches from closing it, leaving its buttons as the way out.
     */
    private void ShowImmediateDialog() {
        mImmediateDialog = new ImmediateDialog(this, new OnDialogClickListener() {
            @Override
            public void OnConfirmClick() {
                jumpGooglePlayStore(MainActivity.this);
            }
            @Override
            public void OnCancelClick() {
                mImmediateDialog.dismiss();
            }
        });
        //设置提示内容
        mImmediateDialog.setConfirmText("立即更新");
        mImmediateDialog.setTitleText("发现新版本");
        if (VersionContent != null) {
            mImmediateDialog.setDownloadText(VersionContent.toString());
        }
        mImmediateDialog.setCanceledOnTouchOutside(false);
        mImmediateDialog.setCancelable(false);
    }
}
