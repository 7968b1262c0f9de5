/*
 * Robolectric tests for the account flows. Each test starts screens with
 * Robolectric.buildActivity, types into fields and clicks controls. It then checks the latest
 * toast, the next started activity, MyApp.m_User, the account cached by AccountUtil and the
 * records kept by Backend.server. Accounts come from Backend.register and Screens.logIn, and SMS
 * codes are read back from Backend.server. Failures are forced with its refusePath or failHttp
 * fields, which each test that sets them resets in a finally block because the server is shared
 * between tests.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrira.purchasing.activity.ChangepwbActivity;
import com.zalrira.purchasing.activity.ForgetPwbActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MainActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.RegisterActivity;
import com.zalrira.purchasing.activity.SettingActivity;
import com.zalrira.purchasing.activity.SplashActivity;
import com.zalrira.purchasing.backend.BackendServer;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Issue 5: start and automatic login, register, forgot and change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Application context used for SharedPreferences and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sets the text directly, without key events or a focus change.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks, waits up to 3 s for a toast, and returns the latest toast's text. */
    private static String click(Activity screen, int id) {
        // The count taken before the click lets the loop wait only for a new toast.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        // Stops at the first new toast or after 3000 ms; on timeout, the text returned is that of
        // the earlier latest toast.
        for (long end = System.currentTimeMillis() + 3000; ShadowToast.shownToastCount() == shown && System.currentTimeMillis() < end; ) {
            Screens.settle(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens a fresh login screen, clicks the given control and returns the screen that starts
     * within 1000 ms.
     */
    private static Activity openFromLogin(int control) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(control).performClick();
        return Screens.open(Screens.nextStarted(1000));
    }

    /** Mine tab → 设置. */
    private static Activity settings(Activity main) {
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.miv_mine_fragment_set).performClick();
        return Screens.open(Screens.nextStarted(1000));
    }

    private static String started(Intent intent) {
        // Class name of the explicit component that the intent targets.
        return intent.getComponent().getClassName();
    }

    @Test
    public void cachedAccountLogsInAtStart() throws Exception {
        String phone = Backend.register("secret1", "");
        assertNotNull(Screens.logIn(phone, "secret1"));
        // Every splash test stores this guide flag as true before starting the splash.
        SpUtil.putBooleanValue(app, "key_qt_ex_sp_guide", true);
        // Clearing the user means only the splash's automatic login can set it again.
        MyApp.m_User = null;

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started(Screens.nextStarted(3000)));
        // The user restored at start is the phone number that was registered.
        assertEquals(phone, MyApp.m_User.getUserName());
    }

    @Test
    public void startOfflineOrWithAnOldCacheOpensLogin() throws Exception {
        String phone = Backend.register("secret1", "");
        Screens.logIn(phone, "secret1");
        SpUtil.putBooleanValue(app, "key_qt_ex_sp_guide", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        // With no active network, the splash opens login, shows the network toast and keeps the
        // cached account.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started(Screens.nextStarted(1000)));
        assertEquals(app.getString(R.string.check_net_work), ShadowToast.getTextOfLatestToast());
        assertNotNull(AccountUtil.getAccount());

        // The network is restored so that in the second run only the cache age can fail the login.
        shadowOf(cm).setActiveNetworkInfo(network);
        // 31L forces long arithmetic: 31 × 86,400,000 ms = 2,678,400,000 ms, which is beyond the
        // int range; this puts the timestamp 31 days in the past.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31L * 86400000));
        // commit writes synchronously, so the splash below reads the aged timestamp.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("SP_TIME_KEY", old).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started(Screens.nextStarted(1000)));
        assertEquals("登录数据失效，自动登录失败！", ShadowToast.getTextOfLatestToast());
        // An expired cache is deleted, unlike in the offline case above.
        assertNull(AccountUtil.getAccount());
    }

    @Test
    public void refusedOrFailedAutoLoginOpensLogin() throws Exception {
        Screens.logIn(Backend.register("secret1", ""), "secret1");
        SpUtil.putBooleanValue(app, "key_qt_ex_sp_guide", true);
        // The server refuses the login path, which gives the service-unavailable toast. Then
        // failHttp is also set, and the splash must still fall back to login.
        Backend.server.refusePath = "Account/AccountLogin";
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(LoginActivity.class.getName(), started(Screens.nextStarted(3000)));
            assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
            Backend.server.failHttp = true;
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(LoginActivity.class.getName(), started(Screens.nextStarted(3000)));
        } finally {
            Backend.server.refusePath = null;
            Backend.server.failHttp = false;
        }
    }

    @Test
    public void registerWithSmsCodeLandsOnMain() throws Exception {
        // The inviter is registered first so that the new account can use its invitation code.
        String inviter = Backend.register("secret1", "");
        Activity register = openFromLogin(R.id.tv_login_register_now);
        assertEquals(RegisterActivity.class, register.getClass());
        String phone = Backend.newPhone();
        type(register, R.id.et_register_phone, phone);
        assertEquals("验证码已发送", click(register, R.id.tv_register_get_verify_code));
        // The SMS code is read back from Backend.server.
        type(register, R.id.et_register_enter_verify_code, Backend.server.smsCode(phone, BackendServer.SMS_REGISTER));
        type(register, R.id.et_register_pwd, "secret2");
        type(register, R.id.et_register_invite_code, Backend.server.member(inviter).InvitationCode);
        register.findViewById(R.id.tv_register).performClick();

        assertEquals(MainActivity.class.getName(), started(Screens.nextStarted(3000)));
        assertEquals(phone, MyApp.m_User.getUserName());
        assertEquals(phone, AccountUtil.getAccount().getLoginPostBean().getAccount());
        // The new member's inviter code links to the inviter's user code.
        assertEquals(Backend.server.member(inviter).UserCode, Backend.server.member(phone).InviterCode);
    }

    @Test
    public void registerCodeNeedsTenDigitsAndANewPhone() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A nine-digit number fails the phone check before any code is requested.
        type(register, R.id.et_register_phone, "555123456");
        assertEquals(app.getString(R.string.phone_fail), click(register, R.id.tv_register_get_verify_code));

        type(register, R.id.et_register_phone, Backend.register("secret1", ""));
        assertEquals("该手机号已被注册", click(register, R.id.tv_register_get_verify_code));
        // An already registered number leaves the field enabled and the button label unchanged, so
        // the user can edit it and ask again.
        assertTrue(register.findViewById(R.id.et_register_phone).isEnabled());
        assertEquals("发送验证码", ((TextView) register.findViewById(R.id.tv_register_get_verify_code)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        String phone = Backend.register("old111", "");
        Activity reset = openFromLogin(R.id.tv_login_find_pwd);
        assertEquals(ForgetPwbActivity.class, reset.getClass());
        // A three-digit number is refused before any code is sent.
        type(reset, R.id.etResetPhone, "555");
        assertEquals("请输入正确的手机号", click(reset, R.id.tvResetValidCode));
        type(reset, R.id.etResetPhone, phone);
        assertEquals("验证码发送成功", click(reset, R.id.tvResetValidCode));
        // The reset flow's SMS codes are stored under type 1; the change flow below uses type 2.
        type(reset, R.id.etResetValidCode, Backend.server.smsCode(phone, "1"));
        type(reset, R.id.etResetPwb, "new222");
        // A mismatched confirmation is rejected first, then corrected.
        type(reset, R.id.etResetConfirmPwb, "new223");
        assertEquals("两次密码输入不一致", click(reset, R.id.tvReset));
        type(reset, R.id.etResetConfirmPwb, "new222");
        assertEquals("修改账户密码成功", click(reset, R.id.tvReset));
        assertTrue(reset.isFinishing());

        // After the reset, only the new password logs in.
        assertNull(Screens.logIn(phone, "old111"));
        assertNotNull(Screens.logIn(phone, "new222"));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        String phone = Backend.register("old111", "");
        Activity main = Screens.open(Screens.logIn(phone, "old111"));
        settings(main).findViewById(R.id.tvChangePwb).performClick();
        Activity change = Screens.open(Screens.nextStarted(1000));
        assertEquals(ChangepwbActivity.class, change.getClass());
        EditText phoneField = change.findViewById(R.id.etResetPhone);
        // The phone comes from the logged-in user and cannot be edited.
        assertEquals(phone, phoneField.getText().toString());
        assertFalse(phoneField.isEnabled());

        assertEquals("验证码已发送", click(change, R.id.tvResetValidCode));
        type(change, R.id.etResetValidCode, Backend.server.smsCode(phone, "2"));
        type(change, R.id.etResetPwb, "new222");
        type(change, R.id.etResetConfirmPwb, "new222");
        assertEquals("修改账户密码成功", click(change, R.id.tvReset));
        assertTrue(change.isFinishing());
        assertNull(Screens.logIn(phone, "old111"));
        assertNotNull(Screens.logIn(phone, "new222"));
    }

    @Test
    public void failedPasswordResetsCanBeRetried() throws Exception {
        String phone = Backend.register("old111", "");
        // Logging in gives the change screen its phone number; the forgot screen gets it typed in
        // below.
        Screens.logIn(phone, "old111");
        ActivityController<ForgetPwbActivity> forgot = Robolectric.buildActivity(ForgetPwbActivity.class).setup();
        ActivityController<ChangepwbActivity> changing = Robolectric.buildActivity(ChangepwbActivity.class).setup();
        Activity reset = forgot.get();
        Activity change = changing.get();
        type(reset, R.id.etResetPhone, phone);
        for (Activity screen : new Activity[]{reset, change}) {
            // Both screens get the same code and passwords, so only the server failure differs.
            type(screen, R.id.etResetValidCode, "123456");
            type(screen, R.id.etResetPwb, "new222");
            type(screen, R.id.etResetConfirmPwb, "new222");
        }
        Backend.server.refusePath = "Password";
        Backend.server.failHttp = true;
        try {
            // The forgot screen shows the HTTP status line, while the change screen shows a
            // generic error. Both re-enable their button so the user can retry.
            assertEquals("HTTP 503 Service Unavailable", click(reset, R.id.tvReset));
            assertTrue(reset.findViewById(R.id.tvReset).isEnabled());
            assertEquals("请求服务器错误", click(change, R.id.tvReset));
            assertTrue(change.findViewById(R.id.tvReset).isEnabled());
        } finally {
            Backend.server.refusePath = null;
            Backend.server.failHttp = false;
            // Both screens close, so no layout of their windows is left for the next test's start.
            forgot.pause().stop().destroy();
            changing.pause().stop().destroy();
        }
    }

    @Test
    public void changePasswordNeedsLogin() {
        // With no user, settings must refuse with the please-login toast.
        MyApp.m_User = null;
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.please_login), click(settings, R.id.tvChangePwb));
        // nextStarted(0) returning null shows that no screen was launched.
        assertNull(Screens.nextStarted(0));
    }

    @Test
    public void logOutClearsTheAccountAndShowsLogin() throws Exception {
        String phone = Backend.register("secret1", "");
        // MainActivity starts with the intent that Screens.logIn returned.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Screens.logIn(phone, "secret1")).setup();
        settings(main.get()).findViewById(R.id.mbLoginOut).performClick();
        Intent back = Screens.nextStarted(1000);
        assertEquals(MainActivity.class.getName(), started(back));
        // Logging out asks MainActivity to close with close_type -1 and clears the cached account.
        assertEquals(-1, back.getIntExtra("close_type", 0));
        assertNull(AccountUtil.getAccount());

        // singleTask: the running MainActivity gets the intent in onNewIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Delivering the intent makes the running MainActivity open login and finish itself.
        main.newIntent(back);
        assertEquals(LoginActivity.class.getName(), started(Screens.nextStarted(1000)));
        assertTrue(main.get().isFinishing());
    }
}
