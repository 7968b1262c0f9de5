/*
 * Robolectric tests of the main screens and settings against the in-process backend: the version
 * row and update dialog choosing a handler for the store page, the Mine summary when logged in and
 * logged out, tab switching and back to exit, and that tabs keep or drop their listeners over
 * their lifecycle. handle registers fake package-manager handlers, so a test can decide whether
 * the store page resolves to the store app, a browser or nothing. Tests that change the backend's
 * version fields restore them in a finally block, because the backend is static and shared with
 * the other tests.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrira.purchasing.activity.ForeignActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MainActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.SettingActivity;
import com.zalrira.purchasing.activity.WxLoginActivity;
import com.zalrira.purchasing.adapter.finance.FinanceRecordAdapter;
import com.zalrira.purchasing.backend.Store;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.finance.FinanceRecordBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Issue 5: settings, the Mine summary, the version check, the main tabs, the WeChat screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The Robolectric application, whose package manager handle() adds fake handlers to.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String store = "https://play.google.com/store/apps/details?id=com.zalrira.purchasing";

    /** Logs in through LoginActivity and opens the MainActivity it starts. */
    private static Activity logIn(String phone, String password) {
        // Screens.logIn logs in through LoginActivity; opening what it yields gives MainActivity.
        return Screens.open(Screens.logIn(phone, password));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        // Half a second lets the newly shown tab load its data before assertions read it.
        Screens.settle(500);
    }

    /** Shown update dialogs (their title is "发现新版本"), with their texts. */
    private static List<Dialog> updateDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and the update dialog is picked out by its title
            // text.
            if (d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("发现新版本")) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * Makes a VIEW intent for the uri resolve: with a package set it resolves only when that
     * package is asked for; with none it resolves to a placeholder browser package.
     */
    private void handle(String uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg == null ? "com.example.browser" : pkg;
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void settingsShowVersionAndForeignAccount() throws Exception {
        String phone = Backend.register("secret1", "");
        Activity main = logIn(phone, "secret1");
        tab(main, R.id.rb_mine);
        main.findViewById(R.id.miv_mine_fragment_set).performClick();
        Activity settings = Screens.open(Screens.nextStarted(1000));
        // The settings screen shows the version name of the app under test.
        assertEquals("1.4.4.26", text(settings, R.id.tvVersionCode));

        settings.findViewById(R.id.tvForeignMsg).performClick();
        Activity foreign = Screens.open(Screens.nextStarted(1000));
        assertEquals(ForeignActivity.class, foreign.getClass());
        Screens.settle(1000);
        Store.Member member = Backend.server.member(phone);
        // The foreign account screen shows the member's UserKey and UserCode, loaded from the
        // backend.
        assertEquals(member.UserKey, text(foreign, R.id.tvCustomerID));
        assertEquals(member.UserCode, text(foreign, R.id.tvValid));
    }

    @Test
    public void versionRowOffersTheStorePage() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.liVersionCode);
        // With no handler registered, the click only shows the google_des toast and starts
        // nothing.
        row.performClick();
        assertEquals(app.getString(R.string.google_des), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(0));

        handle(store, null);
        row.performClick();
        // Once a browser can open the web store page, the click starts it with that address.
        assertEquals(store, Screens.nextStarted(0).getDataString());
        handle("market://details?id=com.zalrira.purchasing", "com.android.vending");
        row.performClick();
        // When the store app can open the market link as well, that link is started instead of the
        // web page.
        assertEquals("market://details?id=com.zalrira.purchasing", Screens.nextStarted(0).getDataString());
    }

    @Test
    public void mineShowsTheMemberSummary() throws Exception {
        String phone = Backend.register("secret1", "");
        // A balance of 12.5 is shown with two decimals and a dollar sign, as "余额 $12.50".
        Backend.server.creditBalance(phone, new BigDecimal("12.5"));
        Backend.server.grantCoupon(phone, new BigDecimal("5"), null);
        Activity main = logIn(phone, "secret1");
        tab(main, R.id.rb_mine);
        assertEquals(phone, text(main, R.id.tv_mine_fragment_username));
        assertEquals("余额 $12.50", text(main, R.id.tv_mine_fragment_balance));
        assertEquals("有1张可用券", text(main, R.id.tv_mine_coupon_tip));
        assertEquals(View.VISIBLE, main.findViewById(R.id.miv_mine_fragment_invite_cash_back).getVisibility());

        // Changing IsCommission shows only after the Mine tab is left and shown again, since the
        // summary reloads on showing.
        Backend.server.member(phone).IsCommission = "F";
        tab(main, R.id.rb_mail);
        tab(main, R.id.rb_mine);
        assertEquals(View.GONE, main.findViewById(R.id.miv_mine_fragment_invite_cash_back).getVisibility());
    }

    @Test
    public void mineLoggedOutShowsPlaceholders() {
        // Built directly, with no login, so the Mine tab sees no member.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.rb_mine);
        // The logged-out Mine tab asks for a login with a toast and leaves the balance and coupon
        // texts blank.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals("未登录", text(main, R.id.tv_mine_fragment_username));
        assertEquals("", text(main, R.id.tv_mine_fragment_balance));
        assertEquals("", text(main, R.id.tv_mine_coupon_tip));
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        try {
            // Version 26 offers no update dialog; 27, newer, offers one.
            Backend.server.latestVersion = 26;
            Robolectric.buildActivity(MainActivity.class).setup();
            Screens.settle(1000);
            assertTrue(updateDialogs().isEmpty());

            Backend.server.latestVersion = 27;
            Robolectric.buildActivity(MainActivity.class).setup();
            Screens.settle(1000);
            Dialog flexible = updateDialogs().get(0);
            // The flexible offer has a later button and can be cancelled.
            assertTrue(Screens.texts(flexible.getWindow().getDecorView()).contains("稍后再说"));
            assertTrue(shadowOf(flexible).isCancelable());
            flexible.findViewById(R.id.tv_positive).performClick();
            // Its positive button, with no store handler registered, shows the google_des toast
            // and closes the dialog.
            assertEquals(app.getString(R.string.google_des), ShadowToast.getTextOfLatestToast());
            assertFalse(flexible.isShowing());

            // A forced update offers no later button and cannot be cancelled.
            Backend.server.forceUpdate = true;
            Robolectric.buildActivity(MainActivity.class).setup();
            Screens.settle(1000);
            Dialog immediate = updateDialogs().get(0);
            assertFalse(Screens.texts(immediate.getWindow().getDecorView()).contains("稍后再说"));
            assertFalse(shadowOf(immediate).isCancelable());
            handle(store, null);
            // With a browser registered, the forced dialog's positive button opens the store page.
            immediate.findViewById(R.id.mb_positive).performClick();
            assertEquals(store, Screens.nextStarted(0).getDataString());
        } finally {
            // Restores the shared backend, so later tests see version 26 and no forced update.
            Backend.server.latestVersion = 26;
            Backend.server.forceUpdate = false;
        }
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // The tags of the three tab fragments; shown[i] is the index of the only fragment that
        // must be visible after tabs[i] is clicked.
        String[] tags = {"SendingFragmentTag", "PackageFragmentTag", "MineFragmentTag"};
        int[] tabs = {R.id.rb_search, R.id.rb_mine, R.id.rb_mail};
        int[] shown = {1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, tabs[i]);
            for (int t = 0; t < tags.length; t++) {
                // The tag is the message, so a failure names the fragment whose visibility is
                // wrong.
                assertEquals(tags[t], t == shown[i], fm.findFragmentByTag(tags[t]).isVisible());
            }
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast and leaves the activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back press finishes the activity and kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void weChatLoginWithoutWeChat() {
        Activity wx = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        // The button checks for the WeChat client first; with none installed it shows a toast.
        wx.findViewById(R.id.main_btn).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsKeepTheirEventsWhileAliveAndDropTheNetworkWatchWhenGone() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        Fragment mail = fm.findFragmentByTag("SendingFragmentTag");
        // Detaching and attaching rebuilds the Mail tab's view as the fragment manager would.
        fm.beginTransaction().detach(mail).commitNow();
        fm.beginTransaction().attach(mail).commitNow();
        // The rebuilt Mail tab still hears "reopen the scanner" (code 16).
        assertTrue(EventBus.getDefault().isRegistered(mail));
        screen.destroy();
        List<?> listeners = MyApp.Companion.getInstance().getNetWorkListeners();
        // Destroying the screen must leave the app with no network listeners from its tabs.
        assertTrue(listeners.toString(), listeners.isEmpty());
    }

    @Test
    public void reusedFinanceRowShowsAZeroAmount() {
        List<FinanceRecordBean.UserFinanceListBean> records = new ArrayList<>();
        // A non-zero amount is bound first, so a zero left unwritten on the second bind would show
        // "$9.00".
        for (String amount : new String[]{"9", "0"}) {
            FinanceRecordBean.UserFinanceListBean record = new FinanceRecordBean.UserFinanceListBean();
            record.setAmount(new BigDecimal(amount));
            records.add(record);
        }
        FinanceRecordAdapter adapter = new FinanceRecordAdapter(records);
        // One holder bound twice copies RecyclerView reusing a row.
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("$0.00", ((TextView) row.itemView.findViewById(R.id.tv_financial_record_amount)).getText().toString());
    }
}
