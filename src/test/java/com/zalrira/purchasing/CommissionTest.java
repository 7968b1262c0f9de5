/*
 * Robolectric tests of the invitation cash-back area, driving the real screens against the
 * in-process backend held by Backend. Each test registers a fresh inviter, then builds state
 * either through the app's own HTTP calls (invitedMemberPays, direct withdrawal requests) or by
 * editing the backend's members and withdrawals directly. Screen tests share a fixed path: log in,
 * open the Mine tab, open the overview, then a tab, the withdrawal form or the records screen,
 * waiting with Screens.settle after each step so asynchronous loads finish. The backend is static
 * and shared across tests, so any test that sets a failure flag resets it in a finally block.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalrira.purchasing.activity.InviteCashBackActivity;
import com.zalrira.purchasing.activity.InviteWithdrawalRecordActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.SonicActivity;
import com.zalrira.purchasing.adapter.commission.WithdrawalRecordAdapter;
import com.zalrira.purchasing.backend.Store;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.commission.ApplyCommissionWithdrawBean;
import com.zalrira.purchasing.bean.commission.WithdrawalRecordBean;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.bean.pay.OrderPackagePayBean;
import com.zalrira.purchasing.fragment.commission.CashBackRecordFragment;
import com.zalrira.purchasing.fragment.commission.InviteCustomersFragment;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.retroflt.commission.CommissionWithdrawsRtf;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.retroflt.pay.PaymentRtf;
import com.zalrira.purchasing.utils.MD5Util;
import com.zalrira.purchasing.view.CustomBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    /** A member invited by the inviter pays a parcel of the given weight (freight $4.50 a pound, 5% commission). */
    private static void invitedMemberPays(String inviter, int pounds) throws Exception {
        // The new member registers with the inviter's invitation code, which links it as that
        // inviter's invited customer and makes its payment earn commission for the inviter.
        String phone = Backend.register("secret1", Backend.server.member(inviter).InvitationCode);
        String user = Backend.server.member(phone).UserCode;
        BaseRetrofitProvider api = BaseRetrofitProvider.getInstance();
        CreatePackageBean create = new CreatePackageBean();
        create.setUserCode(user);
        create.setBoxNo("SF" + phone);
        create.setBoxSource("3");
        create.setRemark("");
        // A parcel needs an address code, so one address is added first and its returned code is
        // read from the response.
        create.setAddressCode(api.create(AddressRtf.class).AddressAdd(user, "张三", "13800138000", "110101199003074477",
                "北京市", "北京市", "东城区", "东华门街道1号", "", true).blockingFirst().getData().getUserAddressesCode());
        api.create(PackageRtf.class).PackageCreateExpress(create).blockingFirst();
        // A freshly registered member has exactly one parcel here, so index 0 is the one just
        // created.
        String parcel = Backend.server.parcels(phone).get(0).PackageCode;
        // Marking the parcel received with its weight is what prices its freight: at $4.50 a
        // pound, 40 pounds gives $180.00.
        Backend.server.receiveParcel(parcel, new BigDecimal(pounds));
        // The credit is $5 a pound, above the $4.50 freight, so the balance payment never fails
        // for lack of funds; 40 pounds gets $200 against $180.
        Backend.server.creditBalance(phone, new BigDecimal(pounds * 5));
        OrderPackagePayBean pay = new OrderPackagePayBean();
        pay.setUserCode(user);
        pay.setPackageCodes(parcel);
        pay.setPayType(0);
        pay.setHDBNum("");
        BaseNetBean<?> paid = api.create(PaymentRtf.class).OrderPackagePay(pay).blockingFirst();
        // The server's message is the assertion text, so a refused payment shows why it failed.
        assertEquals(paid.Msg, 200, paid.Status);
    }

    /** Logs in through LoginActivity, opens Mine → 邀请返现 and returns the loaded overview. */
    private static Activity openOverview(String phone) {
        // Screens.logIn logs in through LoginActivity and yields the screen it starts; opening it
        // gives MainActivity.
        Activity main = Screens.open(Screens.logIn(phone, "secret1"));
        main.findViewById(R.id.rb_mine).performClick();
        Screens.settle(1000);
        // The invite entry lives in the Mine fragment, so the Mine tab must be shown and settled
        // before this view can be clicked.
        main.findViewById(R.id.miv_mine_fragment_invite_cash_back).performClick();
        Activity overview = Screens.open(Screens.nextStarted(2000));
        Screens.settle(1000);
        return overview;
    }

    /**
     * Reads a TextView's current text as a plain string for assertions.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list of the overview's tab (0 cash-back records, 1 invited customers), shown and loaded. */
    private static View tab(Activity overview, int index) {
        ((TabLayout) overview.findViewById(R.id.tab_invite_cash_back)).getTabAt(index).select();
        // Waits so the selected tab's fragment is created and its first page request has
        // completed.
        Screens.settle(1000);
        Class<?> type = index == 0 ? CashBackRecordFragment.class : InviteCustomersFragment.class;
        // The fragment is found by class rather than by tag or position, so the lookup holds
        // however the pager adds or keeps fragments.
        for (Fragment f : ((FragmentActivity) overview).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Lists the fragments present, which shows what the pager did hold when the expected list
        // is missing.
        throw new AssertionError(type + " " + ((FragmentActivity) overview).getSupportFragmentManager().getFragments());
    }

    /** Scrolls the list to its end and pulls up, as a user asks for the next page. */
    private static void loadMore(View refresh) {
        ((RecyclerView) refresh.findViewById(R.id.rv_fragment_invite_list)).scrollBy(0, 100000);
        // All three events share one timestamp; the drag goes from y 400 up to y 100, a 300-pixel
        // pull-up that the refresh layout reads as a request for more.
        long t = SystemClock.uptimeMillis();
        // The list is already scrolled to its end by the line above, so this gesture reaches the
        // load-more edge rather than scrolling the list.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        Screens.settle(1000);
    }

    /**
     * Counts rows through the adapter, so rows laid out off screen are counted too.
     */
    private static int rows(View list) {
        return ((RecyclerView) list.findViewById(R.id.rv_fragment_invite_list)).getAdapter().getItemCount();
    }

    @Test
    public void overviewShowsCommissionCopiesTheCodeAndOpensTheRules() throws Exception {
        // An empty invitation code registers the inviter without an inviter of its own.
        String inviter = Backend.register("secret1", "");
        // Forty pounds is $180.00 in freight; 5% of that is the $9.00 asserted as both
        // withdrawable and total commission.
        invitedMemberPays(inviter, 40);
        Activity overview = openOverview(inviter);
        assertEquals("$9.00", text(overview, R.id.tv_invite_withdrawal_commission));
        assertEquals("$9.00", text(overview, R.id.tv_invite_total_commission));
        String code = Backend.server.member(inviter).InvitationCode;
        assertEquals(code, text(overview, R.id.tv_invite_exclusive_code));

        // Tapping the code copies it and confirms with a toast; the clipboard check below proves
        // the copied text is the code itself.
        overview.findViewById(R.id.tv_invite_exclusive_code).performClick();
        assertEquals("专属邀请码已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) overview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        overview.findViewById(R.id.tv_invite_rules).performClick();
        // The rules open in the web screen, with the page's title and address passed as extras.
        Intent rules = Screens.nextStarted(1000);
        assertEquals(SonicActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("邀请规则", rules.getStringExtra("bundle_key_intent_web_title"));
        assertEquals("http://mobile.shop.example/Home/InvitationRule", rules.getStringExtra("bundle_key_intent_web_url"));
    }

    @Test
    public void cashBackRecordsAndInvitedCustomersArePaged() throws Exception {
        String inviter = Backend.register("secret1", "");
        // Eleven invited payments give eleven commission records and eleven customers, one more
        // than the first page of ten, so a second page is needed.
        for (int i = 0; i < 11; i++) {
            // Each 2-pound parcel is $9.00 in freight and earns $0.45.
            invitedMemberPays(inviter, 2);
        }
        Activity overview = openOverview(inviter);
        View records = tab(overview, 0);
        // The first page holds ten rows; pulling up loads the eleventh.
        assertEquals(10, rows(records));
        loadMore(records);
        assertEquals(11, rows(records));

        View customers = tab(overview, 1);
        assertEquals(10, rows(customers));
        loadMore(customers);
        assertEquals(11, rows(customers));
    }

    @Test
    public void newInviterSeesTheEmptyViews() throws Exception {
        Activity overview = openOverview(Backend.register("secret1", ""));
        assertEquals("[无返现记录]", Screens.texts(tab(overview, 0)).toString());
        assertEquals("[您还未邀请过客户]", Screens.texts(tab(overview, 1)).toString());
        // The form is left blank and only the records button is used; nothing is submitted.
        withdrawal(overview, "", null, null, null, null).findViewById(R.id.tv_withdrawal_record).performClick();
        Activity records = Screens.open(Screens.nextStarted(1000));
        Screens.settle(1000);
        // With no withdrawals the records screen shows only its empty view.
        assertEquals("[暂无记录]", Screens.texts(records.findViewById(R.id.el_invite_withdrawal_record)).toString());
    }

    @Test
    public void negativeTotalStillShowsCodeAndWithdrawable() throws Exception {
        String inviter = Backend.register("secret1", "");
        // The backend member is edited in place, so the overview's next load reads these values.
        Backend.server.member(inviter).CommissionTotal = new BigDecimal("-1.00");
        Backend.server.member(inviter).CommissionWithdrawable = new BigDecimal("2.50");
        Activity overview = openOverview(inviter);
        // A negative total is shown as $0.00, while the withdrawable amount and the code are still
        // filled in.
        assertEquals("$0.00", text(overview, R.id.tv_invite_total_commission));
        assertEquals("$2.50", text(overview, R.id.tv_invite_withdrawal_commission));
        assertEquals(Backend.server.member(inviter).InvitationCode, text(overview, R.id.tv_invite_exclusive_code));
        // No dialog owned by the overview may be left showing, so loading these values raised no
        // error dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && shown.getOwnerActivity() == overview);
        }
    }

    @Test
    public void withdrawalRecordsStopListeningWhenClosed() throws Exception {
        Screens.logIn(Backend.register("secret1", ""), "secret1");
        // setup runs create, start and resume; the activity registers as a network listener while
        // it lives.
        ActivityController<InviteWithdrawalRecordActivity> records = Robolectric.buildActivity(InviteWithdrawalRecordActivity.class).setup();
        records.pause().stop().destroy();
        // After destroy the activity must be gone from the app's listener list, or the app would
        // keep calling back into a dead screen.
        assertFalse(MyApp.Companion.getInstance().getNetWorkListeners().contains(records.get()));
    }

    /** Opens 提现 from the overview and fills the form; company fields when the names are null. */
    private static Activity withdrawal(Activity overview, String amount, String name, String ssn, String company, String ein) {
        // The form opens as a new activity from the overview and must be opened from its intent
        // before its views exist.
        overview.findViewById(R.id.tv_invite_withdrawal).performClick();
        Activity form = Screens.open(Screens.nextStarted(1000));
        if (company != null) {
            // Switching to the company account first makes the company name and EIN fields the
            // ones the form checks.
            form.findViewById(R.id.rb_company_account).performClick();
        }
        fill(form, R.id.et_withdrawal_amount, amount);
        fill(form, R.id.et_withdrawal_bank_name, "Chase");
        fill(form, R.id.et_withdrawal_bank_account, "123456789012");
        fill(form, R.id.et_withdrawal_payee_name, name);
        fill(form, R.id.et_withdrawal_ssn, ssn);
        fill(form, R.id.et_withdrawal_company_name, company);
        fill(form, R.id.et_withdrawal_company_eln, ein);
        fill(form, R.id.et_withdrawal_phone, "5550100000");
        fill(form, R.id.et_withdrawal_address, "1 Main St");
        return form;
    }

    /**
     * A null value is typed as an empty string, which the form treats as an unfilled field.
     */
    private static void fill(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value == null ? "" : value);
    }

    /** Submits the form and returns the screen it opens (null if none). */
    private static Intent submit(Activity form) {
        // The wait is longer than for a plain screen open, since the submit sends a request before
        // it starts the records screen.
        form.findViewById(R.id.tv_withdrawal_submit_apply).performClick();
        return Screens.nextStarted(1500);
    }

    @Test
    public void personalAndCompanyWithdrawalsAreSubmitted() throws Exception {
        String inviter = Backend.register("secret1", "");
        // Sixty pounds is $270.00 in freight, and 5% of that is the $13.50 checked below.
        invitedMemberPays(inviter, 60);
        Activity overview = openOverview(inviter);
        assertEquals("$13.50", text(overview, R.id.tv_invite_withdrawal_commission));

        Activity form = withdrawal(overview, "5", "John Doe", "123-45-6789", null, null);
        // A successful submit confirms with a toast, starts the records screen and finishes the
        // form.
        Intent records = submit(form);
        assertEquals("提现佣金已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(InviteWithdrawalRecordActivity.class.getName(), records.getComponent().getClassName());
        assertTrue(form.isFinishing());
        Screens.settle(1000);
        // Back on the overview after the reload, $13.50 less the $5 withdrawn leaves $8.50.
        assertEquals("$8.50", text(overview, R.id.tv_invite_withdrawal_commission));

        // A company withdrawal of $6.25 leaves $8.50 − $6.25 = $2.25; the total commission stays
        // $13.50, since withdrawing lowers only the withdrawable amount.
        form = withdrawal(overview, "6.25", null, null, "Acme LLC", "12-3456789");
        submit(form);
        assertEquals("提现佣金已提交", ShadowToast.getTextOfLatestToast());
        Screens.settle(1000);
        assertEquals("$2.25", text(overview, R.id.tv_invite_withdrawal_commission));
        assertEquals("$13.50", text(overview, R.id.tv_invite_total_commission));
    }

    @Test
    public void withdrawalFormRefusesBadAmountsAndEmptyFields() throws Exception {
        String inviter = Backend.register("secret1", "");
        invitedMemberPays(inviter, 40);
        // The form starts with an empty amount and personal details; the rows below fix one field
        // at a time.
        Activity form = withdrawal(openOverview(inviter), "", "John Doe", "123-45-6789", null, null);
        // Each row is a view id, a value to type (null means click the view instead) and the toast
        // the next submit must show (null means don't submit). Rows run in order, so every refusal
        // appears only after all earlier fields are valid; 9.01 is refused because 40 pounds
        // earned $9.00.
        Object[][] cases = {
                {R.id.et_withdrawal_amount, "", "请输入提现金额"},
                {R.id.et_withdrawal_amount, "4.99", "提现金额不得低于5美金"},
                {R.id.et_withdrawal_amount, "9.01", "您待提现佣金不足!"},
                {R.id.et_withdrawal_amount, "9", null},
                {R.id.et_withdrawal_bank_name, "", "请输入收款银行"},
                {R.id.et_withdrawal_bank_name, "Chase", null},
                {R.id.et_withdrawal_bank_account, "", "请输入银行账号"},
                {R.id.et_withdrawal_bank_account, "1234", null},
                {R.id.et_withdrawal_payee_name, "", "请输入收款人姓名"},
                {R.id.et_withdrawal_payee_name, "John", null},
                {R.id.et_withdrawal_ssn, "", "请输入社会保险号(SSN)"},
                {R.id.et_withdrawal_ssn, "123-45-6789", null},
                {R.id.et_withdrawal_phone, "", "请输入联系电话"},
                {R.id.et_withdrawal_phone, "5550100000", null},
                {R.id.et_withdrawal_address, "", "请输入详细地址"},
                {R.id.et_withdrawal_address, "1 Main St", null},
                {R.id.rb_company_account, null, "请输入公司名称"},
                {R.id.et_withdrawal_company_name, "Acme LLC", "请输入公司EIN"},
        };
        for (Object[] c : cases) {
            // A null value marks a view to click, here the company account option.
            if (c[1] == null) {
                form.findViewById((int) c[0]).performClick();
            } else {
                fill(form, (int) c[0], (String) c[1]);
            }
            // A refused submit starts no screen; the toast names the first field still wrong.
            if (c[2] != null) {
                // Clearing the toasts first means the assertion reads this submit's toast, not an
                // earlier one.
                ShadowToast.reset();
                assertEquals(null, submit(form));
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // The amount keeps at most 9 integer digits and 2 decimals, and no leading zero.
        for (String[] typed : new String[][]{{"1234567890.129", "123456789.12"}, {"05", "0"}, {".", "0."}}) {
            // The amount field filters what is typed: "1234567890.129" keeps nine integer digits
            // and two decimals, "05" drops to "0", and "." becomes "0.".
            fill(form, R.id.et_withdrawal_amount, typed[0]);
            assertEquals(typed[1], text(form, R.id.et_withdrawal_amount));
        }
        // None of the refused submits may have stored a withdrawal for this member.
        assertEquals(0, Backend.server.store.withdrawals.stream()
                .filter(w -> w.UserCode.equals(Backend.server.member(inviter).UserCode)).count());
    }

    @Test
    public void withdrawalRecordsShowStateAmountAndMaskedAccount() throws Exception {
        String inviter = Backend.register("secret1", "");
        // One hundred pounds earns $22.50 (5% of $450.00), enough for the four $5.50 withdrawals,
        // $22.00 in all, sent below.
        invitedMemberPays(inviter, 100);
        String user = Backend.server.member(inviter).UserCode;
        // The withdrawals are sent straight through the API instead of through the form, so each
        // can carry its own bank account.
        CommissionWithdrawsRtf api = BaseRetrofitProvider.getInstance().create(CommissionWithdrawsRtf.class);
        String[] accounts = {"123456789012", "DE89370400440532013000", "987654321", "555566667777"};
        for (String account : accounts) {
            ApplyCommissionWithdrawBean bean = new ApplyCommissionWithdrawBean();
            bean.setUserCode(user);
            bean.setAcountType(0);
            bean.setAmount(new BigDecimal("5.5"));
            bean.setBank("Chase");
            bean.setBankAccount(account);
            bean.setName("John Doe");
            bean.setTel("5550100000");
            bean.setPayKey(MD5Util.getMD5Str(user + "_5550100000"));
            api.ApplyCommissionWithdraw(bean).blockingFirst();
        }
        // The back office reviews them: the first stays pending, the others move on.
        for (Store.Withdrawal w : Backend.server.store.withdrawals) {
            if (w.UserCode.equals(user)) {
                // Each withdrawal's state becomes the position of its account in the array, 0 to
                // 3, so the four rows show four different states.
                w.State = Arrays.asList(accounts).indexOf(w.BankAccount);
            }
        }
        // The withdrawal form is opened only to reach its records button; it is left blank.
        Activity form = withdrawal(openOverview(inviter), "", null, null, null, null);
        form.findViewById(R.id.tv_withdrawal_record).performClick();
        Activity records = Screens.open(Screens.nextStarted(1000));
        Screens.settle(1000);
        RecyclerView list = records.findViewById(R.id.rv_invite_withdrawal_record);
        assertEquals(4, list.getAdapter().getItemCount());
        // Texts are gathered before and after scrolling to the end, so rows not laid out at first
        // are still collected.
        Set<String> shown = new HashSet<>(Screens.texts(list));
        list.scrollBy(0, 100000);
        Screens.settle(300);
        shown.addAll(Screens.texts(list));
        // Long accounts are masked to their last four digits, as "**** 9012" for the first; the
        // test expects the 22-character account in full.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待审核", "待转账", "审核失败", "已转账", "$5.50",
                "**** 9012", "DE89370400440532013000", "**** 4321", "**** 7777", "Chase")));
    }

    /** Scrolls the list to its top and then to its end, which asks once for the next page. */
    private static void scrollToEnd(View list) {
        // Screens.scrollToEnd moves the list to its top, then to its end, so each call makes
        // exactly one request for the next page.
        Screens.scrollToEnd(list.findViewById(R.id.rv_fragment_invite_list));
    }

    @Test
    public void listsKeepTheirPagesThroughFailuresAndReconnects() throws Exception {
        // Eleven invited payments fill one page of ten plus one extra row on page 2.
        String inviter = Backend.register("secret1", "");
        for (int i = 0; i < 11; i++) {
            invitedMemberPays(inviter, 2);
        }
        Screens.open(Screens.logIn(inviter, "secret1"));
        // The cash-back screen is built directly instead of from Mine, so the test holds its
        // controller and can destroy it at the end.
        ActivityController<InviteCashBackActivity> screen = Robolectric.buildActivity(InviteCashBackActivity.class).setup();
        Screens.settle(1000);
        // The two server paths behind the lists, in tab order: cash-back records, then invited
        // customers.
        String[] paths = {"Commission/GetCommissions", "Commission/GetUserFinanceCommissions"};
        try {
            for (int i = 0; i < paths.length; i++) {
                View list = tab(screen.get(), i);
                // The refused path is set only after the tab has loaded its first page, so only
                // the next-page request fails; failHttp makes the refusal an HTTP failure, which
                // the screen reports with the network error toast.
                Backend.server.refusePath = paths[i];
                Backend.server.failHttp = true;
                ShadowToast.reset();
                scrollToEnd(list);
                assertEquals(screen.get().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
                // The page that failed is asked for again.
                Backend.server.refusePath = null;
                scrollToEnd(list);
                // The same page 2 is requested again after the failure, so the list reaches eleven
                // rows.
                assertEquals(11, rows(list));
                // Past the last page, a reconnect starts over from page 1 and can load more again.
                scrollToEnd(list);
                Screens.networkDropsAndReturns();
                assertEquals(10, rows(list));
                scrollToEnd(list);
                assertEquals(11, rows(list));
                // A refused next page adds nothing.
                Screens.networkDropsAndReturns();
                Backend.server.refusePath = paths[i];
                Backend.server.failHttp = false;
                scrollToEnd(list);
                assertEquals(10, rows(list));
                Backend.server.refusePath = null;
            }
        } finally {
            // The backend is static and shared with other tests, so its failure flags are cleared
            // even when an assertion fails.
            Backend.server.refusePath = null;
            Backend.server.failHttp = false;
        }
        screen.pause().stop().destroy();
        // Once the screen is destroyed, neither list fragment may still be listening for network
        // changes.
        Screens.assertNotListening(CashBackRecordFragment.class, InviteCustomersFragment.class);
    }

    @Test
    public void reusedWithdrawalRowShowsNoAccountForABlankOne() {
        List<WithdrawalRecordBean.ListBean> records = new ArrayList<>();
        // The blank account is bound to the same holder right after a full one, so a leftover
        // "**** 9012" would show if binding skipped blanks.
        for (String account : new String[]{"123456789012", ""}) {
            WithdrawalRecordBean.ListBean record = new WithdrawalRecordBean.ListBean();
            record.setBankAccount(account);
            records.add(record);
        }
        WithdrawalRecordAdapter adapter = new WithdrawalRecordAdapter(records);
        // One holder is created and bound twice, as when RecyclerView reuses a row.
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        TextView account = row.itemView.findViewById(R.id.tv_withdrawal_collection_bank_account);
        adapter.onBindViewHolder(row, 0);
        assertEquals("**** 9012", account.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", account.getText().toString());
    }

    @Test
    public void cashBackHeaderFlingRunsOnTheBehaviorsOwnScroller() throws Exception {
        // The layout needs the app theme for its Material views to inflate.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View page = LayoutInflater.from(themed).inflate(R.layout.activity_invite_cash_back, null);
        // The behavior read from the AppBarLayout's layout params is the instance the layout
        // declares.
        Object behavior = ((CoordinatorLayout.LayoutParams) page.findViewById(R.id.appBarLayout).getLayoutParams()).getBehavior();
        Field own = CustomBehavior.class.getDeclaredField("mScroller");
        // The class two levels above AppBarLayout.Behavior declares the scroller that runs header
        // flings.
        Field header = AppBarLayout.Behavior.class.getSuperclass().getSuperclass().getDeclaredField("scroller");
        own.setAccessible(true);
        header.setAccessible(true);
        assertNotNull(own.get(behavior));
        // Both fields must hold the same object, so a fling that library code starts runs on the
        // scroller CustomBehavior keeps and can stop.
        assertSame(own.get(behavior), header.get(behavior));
    }
}
