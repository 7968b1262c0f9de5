/*
 * Robolectric tests drive the purchasing app's payment screens against the fake Backend server,
 * which is held in static fields that every test shares. Each test registers a user, seeds
 * balance, coupons or parcels on that server, logs in, clicks through activities, and asserts on
 * visible texts, toasts, started intents and server state. The helpers build payable parcels and
 * open the checkout and coupon dialog the way the UI does. In these tests, each unit of parcel
 * weight costs $4.50.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrira.purchasing.activity.BalanceRechargeActivity;
import com.zalrira.purchasing.activity.CouponActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.PaymentActivity;
import com.zalrira.purchasing.activity.PaymentSuccessActivity;
import com.zalrira.purchasing.adapter.coupon.CouponSelectAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.finance.CouponsInfo;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.fragment.coupon.AvailableCouponFragment;
import com.zalrira.purchasing.fragment.coupon.FailureCouponFragment;
import com.zalrira.purchasing.fragment.finance.AllFinanceFragment;
import com.zalrira.purchasing.fragment.finance.IncomeFragment;
import com.zalrira.purchasing.fragment.finance.SpendingFragment;
import com.zalrira.purchasing.fragment.parcel.PaymentFragment;
import com.zalrira.purchasing.fragment.parcel.RunningFragment;
import com.zalrira.purchasing.bean.pay.OrderPackagePayBean;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.retroflt.pay.PaymentRtf;
import com.zalrira.purchasing.view.dialog.CouponSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** Logs in through LoginActivity and returns the MainActivity it opens. */
    private static Activity logIn(String phone) {
        // Screens.logIn builds the login intent for this phone and password, and Screens.open
        // starts it; the returned activity is the main screen that the other tests click through.
        return Screens.open(Screens.logIn(phone, "secret1"));
    }

    /** Creates parcels through the app's Retrofit interfaces (consignee with ID card) and weighs them in the warehouse. */
    private static List<String> payableParcels(String phone, int count, String weight) {
        // The user code comes from the fake server's member record, so the Retrofit calls below
        // create data for the account registered in the test.
        String user = Backend.server.member(phone).UserCode;
        PackageRtf rtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        // One address with an ID card number is created first and shared by every parcel, because
        // parcels cannot be created without an address code.
        String address = BaseRetrofitProvider.getInstance().create(AddressRtf.class).AddressAdd(user, "张三", "13800000000",
                "110101199001011234", "北京市", "北京市", "东城区", "长安街1号", "100000", false).blockingFirst().Data.getUserAddressesCode();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CreatePackageBean bean = new CreatePackageBean();
            bean.setUserCode(user);
            // Each parcel asks the server for a fresh box number, so there is one request per
            // parcel.
            bean.setBoxNo(rtf.GetBoxNo(user, "").blockingFirst().Data);
            bean.setRemark("");
            bean.setAddressCode(address);
            bean.setBoxSource("0");
            rtf.PackageCreateExpress(bean).blockingFirst();
            // Receiving the parcel with a weight is the step that makes it payable; weight "2"
            // later shows as $9.00.
            Backend.server.receiveParcel(bean.getBoxNo(), new BigDecimal(weight));
            // Taking index i assumes the server lists a user's parcels in creation order, so the
            // codes line up with the loop.
            codes.add(Backend.server.parcels(phone).get(i).PackageCode);
        }
        return codes;
    }

    /** The checkout, opened as the parcel tabs' pay buttons open it. */
    private static AppCompatActivity checkout(String packageCodes) {
        // The extra holds the package codes joined by commas, as the bar-limit test shows when it
        // splits the started intent's extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("bundle_key_all_package_pay", packageCodes);
        AppCompatActivity pay = (AppCompatActivity) Screens.open(intent);
        // The wait lets the checkout load its balance, price and coupon count before tests read
        // its texts.
        Screens.settle(1000);
        return pay;
    }

    private static List<String> texts(Activity screen) {
        return Screens.texts(screen.getWindow().getDecorView());
    }

    private static View chooseCouponDialog(AppCompatActivity pay) {
        // Clicking the coupon row shows CouponSelectDialog under that tag, and the decor view is
        // returned so tests can read texts and click inside it.
        pay.findViewById(R.id.tv_payment_coupon).performClick();
        Screens.settle(800);
        return ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("CouponSelectDialog")).getDialog()
                .getWindow().getDecorView();
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void selectParcelsAndPayFromBalance() throws Exception {
        // Balance 100 and two parcels of weight 2: 2 × 2 × 4.50 gives the expected total of
        // $18.00, leaving 100 − 18 = 82.
        String phone = Backend.register("secret1", "");
        Backend.server.creditBalance(phone, new BigDecimal("100"));
        payableParcels(phone, 2, "2");
        Activity main = logIn(phone);
        // The search button switches to the parcel tabs, whose "all" list holds both new parcels.
        main.findViewById(R.id.rb_search).performClick();
        Screens.settle(1500);
        RecyclerView all = main.findViewById(R.id.rv_fragment_all_package_list);
        // Ticking two rows should update the bar to a count of 2, the $18.00 total and the pay
        // button.
        all.getChildAt(0).findViewById(R.id.cb_package_show_check).performClick();
        all.getChildAt(1).findViewById(R.id.cb_package_show_check).performClick();
        assertTrue(texts(main).containsAll(List.of("已选2个", " $ 18.00", "去支付")));

        main.findViewById(R.id.tv_fragment_all_package_pay_confirm).performClick();
        // The pay button starts PaymentActivity, which shows the $100.00 balance and the $18.00
        // price.
        Activity pay = Screens.open(Screens.nextStarted(2000));
        Screens.settle(1000);
        assertTrue(texts(pay).containsAll(List.of("$100.00", "$18.00", "确认支付")));
        pay.findViewById(R.id.tv_payment_pay).performClick();
        Activity done = Screens.open(Screens.nextStarted(5000));
        assertEquals(PaymentSuccessActivity.class, done.getClass());
        done.findViewById(R.id.tv_complete).performClick();
        Screens.settle(1500);
        // After the success screen closes, the parcel pager should be on index 3, and the running
        // list there holds the two paid parcels.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_fragment_package)).getCurrentItem());
        assertEquals(2, list(Screens.page(main, "PackageFragmentTag", RunningFragment.class), R.id.rv_fragment_running_list)
                .getAdapter().getItemCount());

        main.findViewById(R.id.rb_mine).performClick();
        Screens.settle(1000);
        // The mine tab reloads the member and shows the reduced balance of $82.00.
        assertTrue(texts(main).contains("余额 $82.00"));
    }

    @Test
    public void payBarStopsAtFiftyParcels() throws Exception {
        String phone = Backend.register("secret1", "");
        // With 51 parcels of weight 1, the payment tab opens with 50 already selected: 50 × 4.50 =
        // $225.00.
        payableParcels(phone, 51, "1");
        Activity main = logIn(phone);
        main.findViewById(R.id.rb_search).performClick();
        ((ViewPager) main.findViewById(R.id.vp_fragment_package)).setCurrentItem(2);
        Screens.settle(2000);
        View payTab = Screens.page(main, "PackageFragmentTag", PaymentFragment.class);
        assertTrue(Screens.texts(payTab).containsAll(List.of("(已选50个)", " $ 225.00")));
        RecyclerView rows = list(payTab, R.id.rv_fragment_payment_list);
        // The 51st row sits at position 50, so it must be scrolled into view before its holder
        // exists.
        rows.scrollToPosition(50);
        Screens.settle(300);
        rows.findViewHolderForAdapterPosition(50).itemView.findViewById(R.id.cb_package_show_check).performClick();
        // Ticking a 51st parcel is refused with the single-payment limit toast, and the selection
        // stays at 50.
        assertEquals("已选中50个包裹,达到单次支付数量上限!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_fragment_payment_package_pay_confirm).performClick();
        // The started intent carries exactly 50 comma-separated codes.
        assertEquals(50, Screens.nextStarted(2000).getStringExtra("bundle_key_all_package_pay").split(",").length);
    }

    @Test
    public void payWithCoupon() throws Exception {
        String phone = Backend.register("secret1", "");
        // Balance 20, coupons of 5, 3 and 50, and one parcel of weight 3 costing $13.50; only two
        // coupons count as usable, which leaves the 50 coupon out.
        Backend.server.creditBalance(phone, new BigDecimal("20"));
        String five = Backend.server.grantCoupon(phone, new BigDecimal("5"), "");
        Backend.server.grantCoupon(phone, new BigDecimal("3"), "");
        Backend.server.grantCoupon(phone, new BigDecimal("50"), "");
        String code = payableParcels(phone, 1, "3").get(0);
        logIn(phone);
        AppCompatActivity pay = checkout(code);
        // The checkout shows the balance, the price, and the count of two usable coupons.
        assertTrue(texts(pay).containsAll(List.of("$20.00", "$13.50", "2张可用")));

        View dialog = chooseCouponDialog(pay);
        // The dialog's tab counts are (2) usable and (1) not usable.
        assertTrue(Screens.texts(dialog).containsAll(List.of("(2)", "(1)")));
        // The first usable row is the 5 coupon: 13.50 − 5 = 8.50 to pay.
        list(dialog, R.id.rv_fragment_coupon_list).getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(texts(pay).containsAll(List.of("-$5.00", "$8.50")));
        // Opened again and confirmed, the dialog keeps the coupon chosen before.
        chooseCouponDialog(pay).findViewById(R.id.tv_confirm).performClick();
        assertTrue(texts(pay).contains("$8.50"));

        pay.findViewById(R.id.tv_payment_pay).performClick();
        assertEquals(PaymentSuccessActivity.class, Screens.open(Screens.nextStarted(5000)).getClass());
        // Only the reduced price is taken from the balance: 20 − 8.50 = 11.50.
        assertEquals(new BigDecimal("11.50"), Backend.server.member(phone).Balance);
        Activity coupons = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        ((ViewPager) coupons.findViewById(R.id.vp_fragment_coupon)).setCurrentItem(1);
        Screens.settle(1000);
        RecyclerView used = list(Screens.page(coupons, null, FailureCouponFragment.class), R.id.rv_fragment_coupon_list);
        assertEquals(1, used.getAdapter().getItemCount());
        assertTrue(Screens.texts(used).contains("$5.00 运费券"));
        // The server marks the spent coupon with state 2.
        assertEquals(2, Backend.server.store.coupons.get(five).CouponsState);
    }

    @Test
    public void insufficientBalanceLeadsToRecharge() throws Exception {
        String phone = Backend.register("secret1", "");
        // Balance 5 is below the $9.00 price of a weight-2 parcel, so paying opens the
        // insufficient-balance dialog.
        Backend.server.creditBalance(phone, new BigDecimal("5"));
        String code = payableParcels(phone, 1, "2").get(0);
        logIn(phone);
        AppCompatActivity pay = checkout(code);
        pay.findViewById(R.id.tv_payment_pay).performClick();
        Dialog lack = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(lack.getWindow().getDecorView()).contains("余额不足"));
        // Cancelling only dismisses the dialog, so a second pay click must open it again.
        lack.findViewById(R.id.tv_balance_not_cancel).performClick();
        assertFalse(lack.isShowing());

        pay.findViewById(R.id.tv_payment_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_balance_standard_settlement).performClick();
        // The settle button starts BalanceRechargeActivity, and the parcel keeps PackageState 1
        // because nothing was paid.
        assertEquals(BalanceRechargeActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
        assertEquals(1, Backend.server.parcels(phone).get(0).PackageState);
    }

    @Test
    public void balanceRechargeStaysUnpaid() throws Exception {
        String phone = Backend.register("secret1", "");
        Backend.server.creditBalance(phone, new BigDecimal("10"));
        Activity main = logIn(phone);
        main.findViewById(R.id.rb_mine).performClick();
        Screens.settle(500);
        main.findViewById(R.id.miv_mine_fragment_balance).performClick();
        Activity balance = Screens.open(Screens.nextStarted(1000));
        Screens.settle(1000);
        assertTrue(texts(balance).contains("$10.00"));
        // Opened from the mine tab, the balance screen shows the balance but no pay-confirm
        // button.
        assertFalse(texts(balance).contains("确认支付"));
        balance.findViewById(R.id.tv_payment_recharge).performClick();
        Activity recharge = Screens.open(Screens.nextStarted(1000));

        EditText amount = recharge.findViewById(R.id.et_recharge_money);
        View button = recharge.findViewById(R.id.tv_recharge);
        // The amount field rewrites a lone "." as "0." and cuts input to two decimals, so "12.345"
        // becomes "12.34".
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        recharge.findViewById(R.id.rb_recharge_aliPay).performClick();
        // The recharge button is enabled only with WeChat chosen and a non-empty amount; choosing
        // Alipay disables it.
        assertFalse(button.isEnabled());
        recharge.findViewById(R.id.rb_recharge_wx).performClick();
        assertTrue(button.isEnabled());
        amount.setText("");
        assertFalse(button.isEnabled());

        amount.setText("20");
        // Submitting 20 only creates an order waiting for payment, so the balance stays at 10.00.
        button.performClick();
        Screens.settle(1000);
        assertEquals("充值订单已提交，等待支付", ShadowToast.getTextOfLatestToast());
        assertEquals(new BigDecimal("10.00"), Backend.server.member(phone).Balance);
    }

    @Test
    public void couponTabsPageAndShowEmpty() throws Exception {
        String phone = Backend.register("secret1", "");
        // Eleven coupons are one more than the first page of 10, which lets the test check paging.
        for (int i = 1; i <= 11; i++) {
            Backend.server.grantCoupon(phone, new BigDecimal(i), "");
        }
        Activity main = logIn(phone);
        main.findViewById(R.id.rb_mine).performClick();
        Screens.settle(1000);
        assertTrue(texts(main).contains("有11张可用券"));
        main.findViewById(R.id.ll_mine_item).performClick();
        Activity coupons = Screens.open(Screens.nextStarted(1000));
        Screens.settle(1000);
        RecyclerView usable = list(Screens.page(coupons, null, AvailableCouponFragment.class), R.id.rv_fragment_coupon_list);
        assertEquals(10, usable.getAdapter().getItemCount());
        // Scrolling far past the end triggers loading the next page, which brings the count from
        // 10 to 11.
        usable.scrollBy(0, 100000);
        Screens.settle(1000);
        assertEquals(11, usable.getAdapter().getItemCount());

        ((ViewPager) coupons.findViewById(R.id.vp_fragment_coupon)).setCurrentItem(1);
        Screens.settle(1000);
        // The failure tab has no coupons, so it shows its empty message.
        assertTrue(Screens.texts(Screens.page(coupons, null, FailureCouponFragment.class)).contains("暂无优惠劵"));
    }

    @Test
    public void financeRecordsByDirection() throws Exception {
        String phone = Backend.register("secret1", "");
        Backend.server.creditBalance(phone, new BigDecimal("30"));
        // The parcel is paid directly through PaymentRtf with pay type 0, so the finance screen
        // has a $9.00 spending record next to the $30.00 credit.
        OrderPackagePayBean bean = new OrderPackagePayBean();
        bean.setUserCode(Backend.server.member(phone).UserCode);
        bean.setPackageCodes(payableParcels(phone, 1, "2").get(0));
        bean.setHDBNum("");
        bean.setPayType(0);
        BaseRetrofitProvider.getInstance().create(PaymentRtf.class).OrderPackagePay(bean).blockingFirst();
        Activity main = logIn(phone);
        main.findViewById(R.id.rb_mine).performClick();
        Screens.settle(500);
        main.findViewById(R.id.miv_mine_fragment_finance).performClick();
        Activity finance = Screens.open(Screens.nextStarted(1000));
        ViewPager pager = finance.findViewById(R.id.vp_fragment_finance_record);
        // Going to each page in turn makes the pager create all three fragments before the test
        // reads them.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        Screens.settle(1500);
        // The all tab shows both records, spending shows only the $9.00 payment, and income shows
        // only the $30.00 credit.
        assertTrue(Screens.texts(Screens.page(finance, null, AllFinanceFragment.class)).containsAll(List.of("$30.00", "$9.00")));
        assertTrue(Screens.texts(Screens.page(finance, null, SpendingFragment.class)).contains("$9.00"));
        assertFalse(Screens.texts(Screens.page(finance, null, SpendingFragment.class)).contains("$30.00"));
        assertTrue(Screens.texts(Screens.page(finance, null, IncomeFragment.class)).contains("$30.00"));
        assertFalse(Screens.texts(Screens.page(finance, null, IncomeFragment.class)).contains("$9.00"));
    }

    @Test
    public void couponPagesSurviveFailuresAndReconnects() throws Exception {
        String phone = Backend.register("secret1", "");
        // Each value gets one coupon without an expiry date and one with a past date, so both the
        // usable and failure tabs have 11 coupons, one more than a page.
        for (int i = 1; i <= 11; i++) {
            Backend.server.grantCoupon(phone, new BigDecimal(i), "");
            Backend.server.grantCoupon(phone, new BigDecimal(i), "2020-01-01 00:00:00");
        }
        logIn(phone);
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<CouponActivity> screen = Robolectric.buildActivity(CouponActivity.class).setup();
        Class<?>[] tabs = {AvailableCouponFragment.class, FailureCouponFragment.class};
        try {
            for (int i = 0; i < tabs.length; i++) {
                ((ViewPager) screen.get().findViewById(R.id.vp_fragment_coupon)).setCurrentItem(i);
                Screens.settle(1000);
                RecyclerView coupons = list(Screens.page(screen.get(), null, tabs[i]), R.id.rv_fragment_coupon_list);
                // The page that failed is asked for again.
                Backend.server.refusePath = "Finance/GetMyCouponsInfo";
                // With refusePath set and failHttp on, the second page request fails over HTTP, so
                // the list stays at 10 until the path is cleared.
                Backend.server.failHttp = true;
                assertEquals(10, Screens.scrollToEnd(coupons));
                Backend.server.refusePath = null;
                assertEquals(11, Screens.scrollToEnd(coupons));
                // Past the last page, a reconnect starts over from page 1 and can load more again.
                Screens.scrollToEnd(coupons);
                // Each drop and return of the network reloads page 1, so the count falls back to
                // 10.
                Screens.networkDropsAndReturns();
                assertEquals(10, coupons.getAdapter().getItemCount());
                assertEquals(11, Screens.scrollToEnd(coupons));
                // A refused next page adds nothing.
                Screens.networkDropsAndReturns();
                Backend.server.refusePath = "Finance/GetMyCouponsInfo";
                // The same path is refused again with failHttp off, and this kind of failure must
                // also add no rows.
                Backend.server.failHttp = false;
                assertEquals(10, Screens.scrollToEnd(coupons));
                Backend.server.refusePath = null;
            }
        } finally {
            // Backend.server is static and shared by every test, so the refusal flags are cleared
            // even if an assertion throws.
            Backend.server.refusePath = null;
            Backend.server.failHttp = false;
        }
        screen.pause().stop().destroy();
        // After the screen is destroyed, neither coupon fragment may still be registered as a
        // listener.
        Screens.assertNotListening(AvailableCouponFragment.class, FailureCouponFragment.class);
    }

    @Test
    public void reusedCouponRowLetsAUsableCouponBeChosen() {
        List<CouponsInfo> coupons = new ArrayList<>();
        // The two coupons differ only in useState, 0 then 1.
        for (int useState = 0; useState < 2; useState++) {
            CouponsInfo coupon = new CouponsInfo();
            coupon.setParValue(new BigDecimal("5"));
            coupon.setUseState(useState);
            coupons.add(coupon);
        }
        CouponSelectAdapter adapter = new CouponSelectAdapter(coupons);
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding position 0 and then position 1 into the same holder imitates a recycled
        // RecyclerView row.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        CheckBox box = row.itemView.findViewById(R.id.cb_select_coupon_checked);
        // After the rebind, the checkbox must be visible and enabled, whatever the earlier binding
        // set on it.
        assertTrue(box.getVisibility() == View.VISIBLE && box.isEnabled());
    }

    @Test
    public void couponDialogAnswersTheCallbackItWasGiven() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<BigDecimal> chosen = new ArrayList<>();
        CouponSelectDialog dialog = CouponSelectDialog.newInstance();
        // The callback receives the chosen coupon's hdbNum and par value, and only the par value
        // is collected here.
        dialog.setCanPayCallback((hdbNum, parValue) -> chosen.add(parValue));
        dialog.show(host.getSupportFragmentManager(), "CouponSelectDialog");
        Screens.settle(300);
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming once on a freshly shown dialog must call the given callback exactly once.
        assertEquals(1, chosen.size());
    }
}
