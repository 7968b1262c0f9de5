/*
 * Robolectric tests that log a fresh member in and check which in-app web page each entry opens,
 * by title and loaded URL, from the Mail and Mine tabs, the create screens and the banner. They
 * also check that the customer-service popup dims the window and dials, and that connectivity
 * broadcasts show the no-network panel, flip Constant.isNetWorkState and block web entries. The
 * last test checks that finance tabs restart paging on reconnect and drop their requests when the
 * screen is destroyed. logIn registers through Backend and returns the main screen. page taps a
 * view, opens the next started intent and reads the title bar plus the WebView's last loaded URL.
 * Backend.server and Constant.isNetWorkState are static, so any test that changes a backend flag
 * resets it in a finally block.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;
import com.zalrira.purchasing.activity.FinanceRecordActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MainActivity;
import com.zalrira.purchasing.activity.SonicActivity;
import com.zalrira.purchasing.activity.SplashActivity;
import com.zalrira.purchasing.backend.Store;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.constants.Constant;
import com.zalrira.purchasing.fragment.finance.AllFinanceFragment;
import com.zalrira.purchasing.fragment.finance.IncomeFragment;
import com.zalrira.purchasing.fragment.finance.SpendingFragment;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.service.LoginService;
import com.zalrira.purchasing.service.WakeLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesAndConnectivityTest {
    /**
     * Expected results of page(): the title bar text, one space, then the URL the WebView loaded,
     * so the Mail and Mine entries can be compared with one constant each.
     */
    private static final String PRICE = "服务与价格 http://mobile.shipping.example/Home/servicePrice";
    private static final String PROHIBITED = "禁运物品 http://mobile.shipping.example/Home/ProhibitedItems";
    private static final String CLAIMS = "理赔条款 http://mobile.shipping.example/Home/ClaimClause";
    /**
     * Only the URL is kept here, because the title in front of it differs between the waybill
     * screen and the scanned-create screen and the tests add it themselves.
     */
    private static final String WAYBILL = "http://mobile.waybill.example/Home/WaybillAgreement";

    /** Logs a new member in through LoginActivity; returns the main screen and the member's phone. */
    private static Activity logIn(String[] phone) throws Exception {
        // The phone comes back through a one-element array so the method can still return the
        // activity. The same password given to register is then used to log in.
        phone[0] = Backend.register("secret1", "");
        Activity main = Screens.open(Screens.logIn(phone[0], "secret1"));
        // Callers look up tab views right after this returns, so the settle comes before the
        // return.
        Screens.settle(500);
        return main;
    }

    /**
     * Overload for tests that never need the member's phone; the array is thrown away.
     */
    private static Activity logIn() throws Exception {
        return logIn(new String[1]);
    }

    /** Taps a view; returns the title and the loaded URL of the web page it opens, or null if none opens. */
    private static String page(View tap) {
        // When nothing is started within 500 ms, nextStarted gives null and page returns null; the
        // offline checks rely on that null.
        tap.performClick();
        Intent next = Screens.nextStarted(500);
        if (next == null) {
            return null;
        }
        Activity web = Screens.open(next);
        // Every entry that opens something must open SonicActivity, so a tap that leads to another
        // screen fails here instead of yielding a wrong string.
        assertEquals(SonicActivity.class, web.getClass());
        // Builds the same shape as the constants: title, a space, then the URL recorded by
        // Robolectric's WebView shadow.
        return ((TextView) web.findViewById(R.id.title_bar_text)).getText() + " "
                + shadowOf((android.webkit.WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl();
    }

    private static String page(Activity screen, int id) {
        return page(screen.findViewById(id));
    }

    /**
     * Depth-first, pre-order search: a view is tested before its children and the first match
     * wins. It returns null when no view in the tree has the type. It is used on the scanner
     * screen, whose views are found by type rather than by id.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test is part of the loop condition, so a leaf that does not match runs
        // the loop zero times and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void infoPagesOpenFromTheMailAndMineTabs() throws Exception {
        Activity main = logIn();
        assertEquals(PRICE, page(main, R.id.li_ship_service_price));
        assertEquals(PROHIBITED, page(main, R.id.li_ship_prohibited_article));
        assertEquals(CLAIMS, page(main, R.id.li_ship_Claim_clause));
        // The Mine tab's views are looked up only after switching to it and settling.
        main.findViewById(R.id.rb_mine).performClick();
        Screens.settle(500);
        assertEquals(PRICE, page(main, R.id.miv_mine_fragment_service_price));
        assertEquals(PROHIBITED, page(main, R.id.miv_mine_fragment_prohibited));
        assertEquals(CLAIMS, page(main, R.id.miv_mine_fragment_lp_terms));
    }

    @Test
    public void agreementPagesOpenFromTheCreateScreens() throws Exception {
        Activity main = logIn();
        // The waybill screen's protocol entry carries a different title than the scanned-create
        // screen's, although both load WAYBILL.
        main.findViewById(R.id.cl_waybill_ship).performClick();
        Activity waybill = Screens.open(Screens.nextStarted(1000));
        assertEquals("电子运单协议 " + WAYBILL, page(waybill, R.id.li_create_box_order_protocol));

        main.findViewById(R.id.cl_scan_ship).performClick();
        Activity scanner = Screens.open(Screens.nextStarted(1000));
        // A nanoTime suffix gives a waybill that no earlier run has used, so the scan is not
        // refused as already taken.
        find(scanner.getWindow().getDecorView(), EditText.class).setText("SF" + System.nanoTime());
        find(scanner.getWindow().getDecorView(), Button.class).performClick();
        Activity scanned = Screens.open(Screens.nextStarted(2000));
        assertEquals("运单协议 " + WAYBILL, page(scanned, R.id.li_create_box_order_protocol));
        // Choosing the recipient-later option shows a second protocol entry, which must open the
        // same page.
        scanned.findViewById(R.id.rb_after_recipient).performClick();
        assertEquals("运单协议 " + WAYBILL, page(scanned, R.id.li_create_box_after_order_protocol));
    }

    @Test
    public void bannerOpensTheItemsThatHaveAUrl() throws Exception {
        Banner banner = logIn().findViewById(R.id.banner);
        // Three real items, of which only the first two carry a URL; for the third, page returns
        // null because nothing starts.
        assertEquals(3, banner.getRealCount());
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so holders are
        // fetched from it by adapter position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        String[] expected = {PRICE, "邀请好友返现 http://mobile.shop.example/Home/InvitationRule", null};
        for (int i = 0; i < expected.length; i++) {
            // The banner loops, so item i sits at position i + 1.
            banner.setCurrentItem(i + 1, false);
            // Letting the main looper run 50 ms lays out the new position before its holder is
            // looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(expected[i], page(pages.findViewHolderForAdapterPosition(i + 1).itemView));
        }
    }

    @Test
    public void customerServiceCallOpensTheDialer() throws Exception {
        Activity main = logIn();
        // The device's dialer.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        // A dialer activity with an ACTION_DIAL, DEFAULT, tel: filter is registered in the shadow
        // package manager so that a dial intent resolves to an activity in this environment.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(dialer, dial);

        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.miv_mine_fragment_Service).performClick();
        // The popup is not reached through the activity; the application shadow records the most
        // recently shown PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the popup shows, the window alpha is expected at 0.6; after the call entry is
        // tapped it must be back at 1 and the popup closed.
        assertEquals(0.6f, main.getWindow().getAttributes().alpha, 0.001);
        popup.getContentView().findViewById(R.id.li_customer_call_phone).performClick();
        Intent call = Screens.nextStarted(500);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-010-0000", call.getDataString());
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001);
    }

    @Test
    public void connectivityServiceTellsTheTabsWhenTheNetworkGoesAndComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setup runs the splash screen; its next started activity is discarded so that the
        // started-services queue can be read in order: LoginService first, then the
        // WakeLockService it starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.nextStarted(2000);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LoginService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services itself, so each one is built from its captured
        // intent and given onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(WakeLockService.class.getName(), wake.getComponent().getClassName());
        WakeLockService wakeLock = Robolectric.buildService(WakeLockService.class, wake).create().startCommand(0, 1).get();
        Screens.settle(300);
        // The foreground notification must carry the app title and running text, and its content
        // intent must target MainActivity.
        Notification notification = shadowOf(wakeLock).getLastForegroundNotification();
        assertEquals("蜻蜓快递", shadowOf(notification).getContentTitle());
        assertEquals("正在运行中", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The phone is kept for the backend lookups that create and find this member's parcel
        // later.
        String[] phone = new String[1];
        Activity main = logIn(phone);
        main.findViewById(R.id.rb_search).performClick();
        Screens.settle(500);
        View noNet = main.findViewById(R.id.ll_fragment_package_no_net);
        // Online at first, so the no-network panel starts hidden.
        assertEquals(View.GONE, noNet.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus a CONNECTIVITY_ACTION broadcast stands for losing the
        // network; the panel must then show and the static flag must read false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(300);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertFalse(Constant.isNetWorkState);
        // Offline, the web-page entries of the Mail and Mine tabs open nothing.
        main.findViewById(R.id.rb_mail).performClick();
        // Offline, the tap starts nothing, so page returns null, and a network_error toast is
        // expected instead.
        assertNull(page(main, R.id.li_ship_service_price));
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rb_mine).performClick();
        // Toasts are cleared first, so the second check cannot pass on the toast left by the Mail
        // tab.
        ShadowToast.reset();
        assertNull(page(main, R.id.miv_mine_fragment_lp_terms));
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // A parcel made elsewhere meanwhile shows once the network is back.
        CreatePackageBean parcel = new CreatePackageBean();
        // The parcel is created straight through the Retrofit interface, not through the screens,
        // so only the reload on reconnect can bring it into the list.
        parcel.setUserCode(Backend.server.member(phone[0]).UserCode);
        parcel.setBoxNo("SF" + phone[0]);
        parcel.setBoxSource("3");
        BaseRetrofitProvider.getInstance().create(PackageRtf.class).PackageCreateExpress(parcel).blockingFirst();
        main.findViewById(R.id.rb_search).performClick();
        // A connected Wi-Fi NetworkInfo (subtype 0, available) plus the broadcast stands for the
        // network coming back.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(1000);
        assertEquals(View.GONE, noNet.getVisibility());
        assertTrue(Constant.isNetWorkState);
        // The shown texts are also the failure message, so a miss prints what the pager did show.
        // The parcel's code is read back from the backend because the server assigns it.
        assertTrue(Screens.texts(main.findViewById(R.id.vp_fragment_package)).toString(),
                Screens.texts(main.findViewById(R.id.vp_fragment_package)).contains(Backend.server.parcels(phone[0]).get(0).PackageCode));
    }

    @Test
    public void financeTabsStartOverOnReconnectAndLetGoWhenClosed() throws Exception {
        String[] phone = new String[1];
        logIn(phone);
        // Each of the 21 rounds credits the balance and books a payment of i, for amounts 1 to 21.
        // That is more than the 20 rows the reconnect check expects on page 1, so each tab has a
        // further page to load.
        for (int i = 1; i <= 21; i++) {
            Backend.server.creditBalance(phone[0], new BigDecimal(i));
            // The back office books a payment.
            Store.Finance paid = new Store.Finance();
            paid.UserCode = Backend.server.member(phone[0]).UserCode;
            paid.BalanceType = 1;
            paid.Amount = new BigDecimal(i);
            paid.ItemName = "包裹运费支付";
            paid.TradeDate = "2024-01-01 00:00:00";
            // Records go straight into the backend store, bypassing the app's API.
            Backend.server.store.finance.add(paid);
        }
        ActivityController<FinanceRecordActivity> screen = Robolectric.buildActivity(FinanceRecordActivity.class).setup();
        // Array order matches the ViewPager positions 0 to 2 that setCurrentItem selects.
        Class<?>[] tabs = {AllFinanceFragment.class, SpendingFragment.class, IncomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((ViewPager) screen.get().findViewById(R.id.vp_fragment_finance_record)).setCurrentItem(i);
            Screens.settle(1000);
            RecyclerView records = Screens.page(screen.get(), null, tabs[i]).findViewById(R.id.rv_fragment_finance_record_list);
            // Past the last page, a reconnect starts over from page 1 and can load more again.
            int shown;
            // Keeps loading while scrollToEnd reports more rows than before, so the loop stops
            // once the last page gives nothing new.
            do {
                shown = records.getAdapter().getItemCount();
            } while (Screens.scrollToEnd(records) > shown);
            // After the drop and return the list must be back to one page of 20, and a further
            // scroll must again load beyond it.
            Screens.networkDropsAndReturns();
            assertEquals(20, records.getAdapter().getItemCount());
            assertTrue(Screens.scrollToEnd(records) > 20);
        }
        // Closed while its tabs reload, the screen drops their requests and leaves the network listeners.
        List<Throwable> errors = new ArrayList<>();
        // Rx errors that have no subscriber left would reach this handler. Backend refusals of the
        // finance call make each tab's reload fail during destroy, and the empty list afterwards
        // shows that none of those failures surfaced.
        RxJavaPlugins.setErrorHandler(errors::add);
        Backend.server.refusePath = "Finance/GetFinanceInfo";
        try {
            // Reporting the network as back starts the tabs reloading, and the screen is torn down
            // straight after, while those requests are still open.
            Screens.network(true);
            screen.pause().stop().destroy();
            Screens.settle(1000);
        } finally {
            Backend.server.refusePath = null;
            RxJavaPlugins.reset();
        }
        // Comparing with the string form puts any captured errors into the failure message.
        assertEquals("[]", errors.toString());
        Screens.assertNotListening(AllFinanceFragment.class, SpendingFragment.class, IncomeFragment.class);
    }
}
