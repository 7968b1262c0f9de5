/*
 * Robolectric tests that drive the recipient-address screens end to end: an order or scan screen
 * opens the address book, fill, perfect or edit screen, and the test types, clicks and hands
 * results back, while the in-process Backend answers the Retrofit calls. go() clicks a view,
 * stores the intent it started in the shared field started, and opens that screen. giveBack()
 * later needs that same intent, so tests copy it before the next go() overwrites it. save() and
 * book() call the address API directly to set up or check server state, and both need logIn()
 * first because they read MyApp.m_User.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.activity.AddressBookActivity;
import com.zalrira.purchasing.activity.AddressEditActivity;
import com.zalrira.purchasing.activity.AddressFillActivity;
import com.zalrira.purchasing.activity.AddressPerfectActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.OrderPackageActivity;
import com.zalrira.purchasing.activity.QRCodePackageActivity;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * ID and BAD_ID differ only in their final character; the screens accept ID and reject BAD_ID
     * with "身份证号码不合法" or "输入身份证号码错误".
     */
    private static final String ID = "11010519491231002X";
    private static final String BAD_ID = "110105194912310021";
    /**
     * Written by every go() call; holds the intent that started the most recently opened screen,
     * for giveBack().
     */
    private Intent started;

    /** Logs a new member in through LoginActivity. */
    private static void logIn() throws Exception {
        // Registers a member with password "secret1" and an empty second argument, then logs in
        // with that password, which leaves MyApp.m_User set for the helpers below.
        Screens.logIn(Backend.register("secret1", ""), "secret1");
    }

    /**
     * Builds the client from the shared provider, so direct calls reach the same backend the
     * screens talk to.
     */
    private static AddressRtf rtf() {
        return BaseRetrofitProvider.getInstance().create(AddressRtf.class);
    }

    /**
     * Adds an address without the UI, always with the same phone and the
     * Guangdong/Shenzhen/Nanshan region. blockingFirst waits for the first answer. An empty cardId
     * gives a row shown as "未填写身份证号".
     */
    private static AddressInfoBean save(String name, String cardId) {
        return rtf().AddressAdd(MyApp.m_User.getUserCode(), name, "13812345678", cardId, "广东省", "深圳市", "南山区",
                "科技路1号", "", true).blockingFirst().Data;
    }

    /**
     * Reads page 1 of size 20 with an empty search text. Tests use it to check what the server
     * holds after UI actions.
     */
    private static List<AddressInfoBean> book() {
        return rtf().GetAddressInfo(MyApp.m_User.getUserCode(), 1, 20, "").blockingFirst().Data.getAddressInfoList();
    }

    private static Activity orderPackage() {
        // setup() runs create, start and resume; the 300 ms settle lets the screen's start-up work
        // finish before a test clicks it.
        Activity order = Robolectric.buildActivity(OrderPackageActivity.class).setup().get();
        Screens.settle(300);
        return order;
    }

    /** Clicks a view and opens the screen it starts. */
    private Activity go(View view) {
        // The click only requests a start, so the intent is caught from the start queue, waiting
        // up to 3000 ms, and then opened as a real activity.
        view.performClick();
        started = Screens.nextStarted(3000);
        Activity next = Screens.open(started);
        Screens.settle(500);
        return next;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void giveBack(Activity caller, Intent intent, Activity screen) {
        // Fails here if the screen did not finish, instead of delivering a result that was never
        // set.
        assertTrue(screen.isFinishing());
        // Robolectric matches the intent against the caller's startActivityForResult calls to find
        // the request code, then runs the caller's onActivityResult with the screen's result code
        // and data.
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads from the window's decor view, so the same lookup works for activity layouts and,
     * through the View overload, for rows, fragments and dialogs.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Throws if the id is absent (null) or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the argument exactly, or null. It finds dialog buttons that are known only
     * by their label.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Putting the ViewGroup check in the loop condition means a leaf view runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Relies on the dialog just opened being the latest one Robolectric recorded.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The 800 ms settle lets network replies, toasts and dialogs appear before the caller
        // asserts.
        Screens.settle(800);
    }

    private static String toast() {
        // Only the latest toast is read, so tests call ShadowToast.reset() when the next step
        // should show a message already on screen. After the reset, the assert only passes if that
        // message is shown again.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static RecyclerView rows(Activity book) {
        return book.findViewById(R.id.rv_address);
    }

    /**
     * Collects every NumberPicker in depth-first order. pickRegion depends on that order being
     * province, city, district, as regionPickerLinksItsWheels checks.
     */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> out) {
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            wheels(((ViewGroup) root).getChildAt(i), out);
        }
        return out;
    }

    /** Turns a wheel to the named item as a finger would. */
    private static void turn(NumberPicker wheel, String name) {
        // The old value is kept for the listener call below.
        int old = wheel.getValue();
        // The wheel is set to the index of the name in its displayed values; the name must be one
        // of them.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(name));
        // setValue does not notify the listener, so it is called by hand with the old and new
        // values. This is what makes the dependent wheels reload, as a scroll would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
    }

    /** Opens the region picker by its row, turns the three wheels and confirms. */
    private static void pickRegion(Activity screen, int rowId, String... names) {
        // Clicking the row opens the picker dialog. names must hold the province, city and
        // district in that order.
        screen.findViewById(rowId).performClick();
        List<NumberPicker> wheels = wheels(dialogView(), new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            turn(wheels.get(i), names[i]);
        }
        // The picker is confirmed through its "确定" label, because the button is found by text.
        byText(dialogView(), "确定").performClick();
    }

    /**
     * Simulates a vertical drag. A positive dy starts near the top and moves down, which pulls to
     * refresh; a negative dy starts lower and moves up. For example, dy 300 presses at y 10, moves
     * to 310 and lifts there. All three events share one timestamp, and the settle lets any reload
     * finish.
     */
    private static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 350;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
        Screens.settle(800);
    }

    @Test
    public void addressBookPagesFiltersRefreshesAndPicks() throws Exception {
        logIn();
        Activity order = orderPackage();
        Activity book = go(order.findViewById(R.id.tv_create_box_addressBook));
        // With no saved address, the book shows its empty text.
        assertTrue(Screens.texts(book.getWindow().getDecorView()).contains("暂无地址"));

        // Saves 21 addresses: one with an ID card, and 20 without one, which fill a first page.
        save("李四", ID);
        for (int i = 0; i < 20; i++) {
            save("张三" + i, "");
        }
        // The book is opened again, so it loads the new data.
        book = go(order.findViewById(R.id.tv_create_box_addressBook));
        // Kept for giveBack, since later go() calls replace started.
        Intent bookIntent = started;
        RecyclerView rv = rows(book);
        // The first page holds 20 of the 21 addresses.
        assertEquals(20, rv.getAdapter().getItemCount());
        // The newest save, 张三19, is first. A row lists name, phone, ID text, the region and street
        // joined by spaces, then the two buttons.
        assertEquals(Arrays.asList("张三19", "13812345678", "未填写身份证号", "广东省 深圳市 南山区 科技路1号", "编辑", "删除"),
                Screens.texts(rv.getChildAt(0)));

        // Reaching the last row loads page 2, which adds the single remaining address.
        rv.scrollToPosition(19);
        Screens.settle(1000);
        assertEquals(21, rv.getAdapter().getItemCount());

        // The search text filters to the one address named 李四, whose row shows the real ID.
        type(book, R.id.et_address_book_search, "李四");
        Screens.settle(800);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(ID, text(rv.getChildAt(0), R.id.tv_address_idCard));

        // After a pull-down refresh, the list is back to a 20-row first page.
        pull(book.findViewById(R.id.srl_address), 300);
        assertEquals(20, rv.getAdapter().getItemCount());

        // Tapping a row picks it and finishes the book. The order card then joins name and phone
        // with a space, and writes region and street without spaces.
        rv.getChildAt(0).findViewById(R.id.ll_address).performClick();
        giveBack(order, bookIntent, book);
        assertEquals("张三19 13812345678", text(order, R.id.et_create_box_address_name_phone_info));
        assertEquals("广东省深圳市南山区科技路1号", text(order, R.id.et_create_box_address_info));

        // 21 of 22 match: the second page of the search, then a search or a reconnect starts at page 1.
        save("张三20", "");
        // A new book instance, so started and the list here belong to this instance only.
        book = go(order.findViewById(R.id.tv_create_box_addressBook));
        rv = rows(book);
        type(book, R.id.et_address_book_search, "张三");
        Screens.settle(800);
        // Each pass loads page 2 to reach 21 rows, then resets. The first pass resets with the
        // keyboard search action, the second with a network drop followed by a reconnect. Both
        // times the list drops back to 20.
        for (int i = 0; i < 2; i++) {
            rv.scrollToPosition(19);
            Screens.settle(1000);
            assertEquals(21, rv.getAdapter().getItemCount());
            rv.scrollToPosition(0);
            if (i == 0) {
                ((EditText) book.findViewById(R.id.et_address_book_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            } else {
                ((AddressBookActivity) book).onNetState(false, "", 0);
                ((AddressBookActivity) book).onNetState(true, "WIFI", 1);
            }
            Screens.settle(800);
            assertEquals(20, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void addressBookWithoutUserOrAnswer() throws Exception {
        // With no user, typing in the search box only gives a login toast.
        MyApp.m_User = null;
        ActivityController<AddressBookActivity> shown = Robolectric.buildActivity(AddressBookActivity.class).setup();
        type(shown.get(), R.id.et_address_book_search, "李四");
        assertEquals("请先登录", toast());
        // Running the full teardown must remove the screen from the app's network listener list.
        shown.pause().stop().destroy();
        assertFalse(MyApp.Companion.getInstance().getNetWorkListeners().contains(shown.get()));

        logIn();
        save("李四", ID);
        Activity order = orderPackage();
        // The shared backend refuses this path, so the book shows no rows and its empty text. The
        // finally block clears the refusal, so later tests see a normal backend.
        Backend.server.refusePath = "Address/GetAddressInfo";
        try {
            Activity book = go(order.findViewById(R.id.tv_create_box_addressBook));
            assertEquals(0, rows(book).getAdapter().getItemCount());
            assertTrue(Screens.texts(book.getWindow().getDecorView()).contains("暂无地址"));
        } finally {
            Backend.server.refusePath = null;
        }
    }

    @Test
    public void newRecipientIsSavedToTheBook() throws Exception {
        logIn();
        Activity order = orderPackage();
        // The copy-address entry opens the fill screen.
        Activity fill = go(order.findViewById(R.id.tv_create_box_copy_address));
        Intent fillIntent = started;
        assertEquals("收件人信息填写", text(fill, R.id.title_bar_text));
        type(fill, R.id.et_consignee_name, "王五");
        type(fill, R.id.et_consignee_phone, "13912345678");
        type(fill, R.id.et_consignee_idCard, ID);
        pickRegion(fill, R.id.li_city_county, "广东省", "深圳市", "南山区");
        type(fill, R.id.et_consignee_address_details, "科技园路2号");
        // Saving to the book is on by default, which is why the new recipient appears in the book
        // below.
        assertTrue(((CheckBox) fill.findViewById(R.id.cb_add_AddressBook)).isChecked());
        click(fill, R.id.tv_save_addressBook);
        assertEquals("保存地址信息成功", toast());

        // The fill screen finishes after the save, and the order card takes the new recipient.
        giveBack(order, fillIntent, fill);
        assertEquals("王五 13912345678", text(order, R.id.et_create_box_address_name_phone_info));
        assertEquals("广东省深圳市南山区科技园路2号", text(order, R.id.et_create_box_address_info));
        Activity book = go(order.findViewById(R.id.tv_create_box_addressBook));
        assertEquals(Arrays.asList("王五", "13912345678", ID, "广东省 深圳市 南山区 科技园路2号", "编辑", "删除"),
                Screens.texts(rows(book).getChildAt(0)));
    }

    @Test
    public void newRecipientAsksForTheIdCardAndBeforeLeaving() throws Exception {
        logIn();
        Activity order = orderPackage();
        Activity fill = go(order.findViewById(R.id.tv_create_box_copy_address));
        Intent fillIntent = started;
        type(fill, R.id.et_consignee_name, "王五");
        // Leaving with unsaved input asks first; "继续填写" keeps the screen open.
        click(fill, R.id.title_bar_back);
        assertEquals("收件人信息未保存", text(dialogView(), R.id.tv_version_title));
        byText(dialogView(), "继续填写").performClick();
        assertFalse(fill.isFinishing());

        // Checks run in order: a missing phone is reported before an incomplete address.
        click(fill, R.id.tv_save_addressBook);
        assertEquals("请输入电话号码", toast());
        type(fill, R.id.et_consignee_phone, "13912345678");
        click(fill, R.id.tv_save_addressBook);
        assertEquals("地址信息不完整", toast());
        ShadowToast.reset();
        // Recognition fills the phone and street here, but saving still reports an incomplete
        // address until the region is picked.
        type(fill, R.id.et_consignee_address_discern, "王五 13912345678 广东省建国路1号");
        click(fill, R.id.tv_consignee_address_discern);
        click(fill, R.id.tv_save_addressBook);
        assertEquals("地址信息不完整", toast());
        pickRegion(fill, R.id.li_city_county, "北京市", "北京市", "朝阳区");
        type(fill, R.id.et_consignee_address_details, "建国路1号");
        type(fill, R.id.et_consignee_idCard, BAD_ID);
        click(fill, R.id.tv_save_addressBook);
        assertEquals("身份证号码不合法", toast());

        // With no ID and the book option off, saving asks about the missing ID. "后续再补充" goes on
        // without it, so the order gets the recipient and the book stays empty.
        type(fill, R.id.et_consignee_idCard, "");
        ((CheckBox) fill.findViewById(R.id.cb_add_AddressBook)).setChecked(false);
        click(fill, R.id.tv_save_addressBook);
        assertEquals("收件人身份证信息未填写！", text(dialogView(), R.id.tv_version_title));
        byText(dialogView(), "后续再补充").performClick();
        Screens.settle(800);
        giveBack(order, fillIntent, fill);
        assertEquals("王五 13912345678", text(order, R.id.et_create_box_address_name_phone_info));
        assertTrue(book().isEmpty());
    }

    @Test
    public void changingTheChosenRecipientUpdatesTheCard() throws Exception {
        logIn();
        save("李四", ID);
        Activity order = orderPackage();
        Activity book = go(order.findViewById(R.id.tv_create_box_addressBook));
        Intent bookIntent = started;
        rows(book).getChildAt(0).findViewById(R.id.ll_address).performClick();
        giveBack(order, bookIntent, book);

        // Once a recipient is chosen, tapping the card opens the perfect screen filled with that
        // address.
        Activity perfect = go(order.findViewById(R.id.ll_create_box_address));
        assertEquals(AddressPerfectActivity.class, perfect.getClass());
        assertEquals("李四", text(perfect, R.id.et_consignee_name));
        assertEquals("广东省深圳市南山区", text(perfect, R.id.tv_consignee_city_county));
        // This name is refused: the field is cleared and saving is disabled until an accepted name
        // such as 李四娘 is typed.
        type(perfect, R.id.et_consignee_name, "李小姐");
        assertEquals("姓名不能使用特殊昵称", toast());
        assertEquals("", text(perfect, R.id.et_consignee_name));
        assertFalse(perfect.findViewById(R.id.tv_save_addressBook).isEnabled());
        type(perfect, R.id.et_consignee_name, "李四娘");
        assertTrue(perfect.findViewById(R.id.tv_save_addressBook).isEnabled());
        ShadowToast.reset();
        type(perfect, R.id.et_consignee_address_discern, "李四娘 13812345678 广东省科技路9号");
        click(perfect, R.id.tv_consignee_address_discern);
        click(perfect, R.id.tv_save_addressBook);
        assertEquals("地址信息不完整", toast());
        pickRegion(perfect, R.id.li_city_county, "广东省", "深圳市", "南山区");
        type(perfect, R.id.et_consignee_address_details, "科技路9号");
        click(perfect, R.id.tv_save_addressBook);
        // started here is the intent that opened the perfect screen.
        giveBack(order, started, perfect);
        assertEquals("李四娘 13812345678", text(order, R.id.et_create_box_address_name_phone_info));
        assertEquals("广东省深圳市南山区科技路9号", text(order, R.id.et_create_box_address_info));
        // The change is written to the saved address, the only one in the book.
        assertEquals("李四娘", book().get(0).getRecipient());
    }

    @Test
    public void editingASavedAddressShowsInTheBook() throws Exception {
        logIn();
        save("李四", ID);
        // The book is built from the caught intent, so the test holds its controller and can pause
        // and resume it later.
        orderPackage().findViewById(R.id.tv_create_box_addressBook).performClick();
        ActivityController<AddressBookActivity> shown = Robolectric.buildActivity(AddressBookActivity.class,
                Screens.nextStarted(3000)).setup();
        Activity book = shown.get();
        Screens.settle(500);
        Activity edit = go(rows(book).getChildAt(0).findViewById(R.id.tv_address_edit));
        assertEquals(AddressEditActivity.class, edit.getClass());
        assertEquals("广东省深圳市南山区", text(edit, R.id.tv_edit_address_province_city));
        type(edit, R.id.et_edit_address_address_details, "科技路8号");
        click(edit, R.id.tv_edit_address_save);
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());

        // Pausing and resuming makes the book reload and show the edited street.
        shown.pause().resume();
        Screens.settle(800);
        assertEquals("广东省 深圳市 南山区 科技路8号", text(rows(book).getChildAt(0), R.id.tv_address_detail));
    }

    @Test
    public void editRefusesEmptyFields() throws Exception {
        logIn();
        save("李四", ID);
        Activity book = go(orderPackage().findViewById(R.id.tv_create_box_addressBook));
        Activity edit = go(rows(book).getChildAt(0).findViewById(R.id.tv_address_edit));
        // The edit screen checks name, phone, ID presence and then ID validity, one message per
        // save, and stays open on each failure.
        type(edit, R.id.et_edit_address_name, "");
        click(edit, R.id.tv_edit_address_save);
        assertEquals("请输入姓名", toast());
        type(edit, R.id.et_edit_address_name, "李四");
        type(edit, R.id.et_edit_address_phone, "");
        click(edit, R.id.tv_edit_address_save);
        assertEquals("请输入手机号", toast());
        type(edit, R.id.et_edit_address_phone, "13812345678");
        type(edit, R.id.et_edit_address_idCard, "");
        click(edit, R.id.tv_edit_address_save);
        assertEquals("请输入身份证", toast());
        type(edit, R.id.et_edit_address_idCard, BAD_ID);
        click(edit, R.id.tv_edit_address_save);
        assertEquals("输入身份证号码错误", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deletingAnAddressClearsTheCard() throws Exception {
        logIn();
        save("李四", ID);
        // The scan screen needs a waybill extra; "9400" plus Backend.newPhone() forms its box
        // number.
        Intent scan = new Intent().putExtra("scan_create_package_waybill_key", "9400" + Backend.newPhone());
        FragmentActivity host = Robolectric.buildActivity(QRCodePackageActivity.class, scan).setup().get();
        Screens.settle(1200);
        // The address card lives in the fragment tagged FillAddressFragment, so views are looked
        // up in the fragment's view.
        View fragment = host.getSupportFragmentManager().findFragmentByTag("FillAddressFragment").getView();
        Activity book = go(fragment.findViewById(R.id.tv_create_box_addressBook));
        Intent bookIntent = started;
        rows(book).getChildAt(0).findViewById(R.id.ll_address).performClick();
        giveBack(host, bookIntent, book);
        assertEquals("李四 13812345678", text(fragment, R.id.et_create_box_address_name_phone_info));

        book = go(fragment.findViewById(R.id.tv_create_box_addressBook));
        // The refused delete shows a service toast and keeps the row. The finally block restores
        // the backend before the real delete below.
        Backend.server.refusePath = "Address/AddressDel";
        try {
            rows(book).getChildAt(0).findViewById(R.id.tv_address_delete).performClick();
            dialogView().findViewById(R.id.tv_positive).performClick();
            Screens.settle(1000);
        } finally {
            Backend.server.refusePath = null;
        }
        assertEquals("服务暂不可用", toast());
        assertEquals(1, rows(book).getAdapter().getItemCount());
        rows(book).getChildAt(0).findViewById(R.id.tv_address_delete).performClick();
        // A second delete asks for confirmation, and confirming removes the row, shows the empty
        // text and empties the server book.
        assertEquals("确定删除所选地址？", text(dialogView(), R.id.tv_version_title));
        dialogView().findViewById(R.id.tv_positive).performClick();
        Screens.settle(1000);
        assertEquals("删除地址成功", toast());
        assertEquals(0, rows(book).getAdapter().getItemCount());
        assertTrue(Screens.texts(book.getWindow().getDecorView()).contains("暂无地址"));
        assertTrue(book().isEmpty());

        // Deleting the chosen address also clears the card: it is hidden, the copy entry shows,
        // and creating asks for a recipient again.
        assertEquals(View.GONE, fragment.findViewById(R.id.ll_create_box_address).getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.tv_create_box_copy_address).getVisibility());
        fragment.findViewById(R.id.tv_address_create_package).performClick();
        assertEquals("请选择收件人地址", toast());
    }

    @Test
    public void createAfterResetOrWithoutUserCode() throws Exception {
        logIn();
        save("李四", ID);
        String box = "9400" + Backend.newPhone();
        FragmentActivity host = Robolectric.buildActivity(QRCodePackageActivity.class,
                new Intent().putExtra("scan_create_package_waybill_key", box)).setup().get();
        Screens.settle(1200);
        View fragment = host.getSupportFragmentManager().findFragmentByTag("FillAddressFragment").getView();
        View create = fragment.findViewById(R.id.tv_address_create_package);
        // Both passes pick the only address. In the first pass, after the two events are posted,
        // the create button reports that no recipient is chosen.
        for (int i = 0; i < 2; i++) {
            Activity book = go(fragment.findViewById(R.id.tv_create_box_addressBook));
            rows(book).getChildAt(0).findViewById(R.id.ll_address).performClick();
            giveBack(host, started, book);
            if (i == 0) {
                EventBus.getDefault().post(new MessageEvent(4, ""));
                EventBus.getDefault().post(new MessageEvent(15, box));
                create.performClick();
                assertEquals("请选择收件人地址", toast());
            }
        }
        // With no user code, create does nothing visible: it stays enabled and no dialog is
        // showing.
        MyApp.m_User.setUserCode(null);
        create.performClick();
        assertTrue(create.isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The after-recipient tab with a remark behaves the same way without a user code.
        host.findViewById(R.id.rb_after_recipient).performClick();
        View after = host.getSupportFragmentManager().findFragmentByTag("AfterRemarkFragment").getView();
        ((EditText) after.findViewById(R.id.et_fragment_after_address_remark)).setText("两件外套");
        after.findViewById(R.id.tv_after_create_package).performClick();
        assertTrue(after.findViewById(R.id.tv_after_create_package).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parcelRecipientTakesAFixedLine() throws Exception {
        logIn();
        CreatePackageBean parcel = new CreatePackageBean();
        parcel.setUserCode(MyApp.m_User.getUserCode());
        parcel.setBoxNo("9400" + Backend.newPhone());
        // BoxSource is set to "3" as given.
        parcel.setBoxSource("3");
        // Creates the parcel through the API, then reads its code from the backend's parcel list
        // for this user.
        BaseRetrofitProvider.getInstance().create(PackageRtf.class).PackageCreateExpress(parcel).blockingFirst();
        String code = Backend.server.parcels(parcel.getUserCode()).get(0).PackageCode;
        // Opens the fill screen on that parcel code instead of going through the order screen.
        Activity fill = Screens.open(new Intent(orderPackage(), AddressFillActivity.class)
                .putExtra("bundle_key_all_package_address", code));
        type(fill, R.id.et_consignee_address_discern, "王五 13912345678 广东省科技路1号");
        click(fill, R.id.tv_consignee_address_discern);
        // A fixed-line number with an area code replaces the recognised mobile, and is stored
        // unchanged as the parcel's Mobile.
        type(fill, R.id.et_consignee_phone, "0755-1234567");
        type(fill, R.id.et_consignee_idCard, ID);
        click(fill, R.id.tv_save_addressBook);
        // Recognising only the province and street is not enough; the save succeeds once the full
        // region is picked.
        assertEquals("地址信息不完整", toast());
        pickRegion(fill, R.id.li_city_county, "广东省", "深圳市", "南山区");
        click(fill, R.id.tv_save_addressBook);
        assertEquals("补充地址信息成功!", toast());
        assertEquals("0755-1234567", Backend.server.parcels(parcel.getUserCode()).get(0).Mobile);
    }

    @Test
    public void pasteAndRecogniseFillsTheForm() throws Exception {
        logIn();
        Activity fill = go(orderPackage().findViewById(R.id.tv_create_box_copy_address));
        // One pasted line holds name, phone, ID and full address. Recognition splits it into the
        // fields, shows a notice and clears the pasted text.
        type(fill, R.id.et_consignee_address_discern, "李四 13912345678 " + ID + " 广东省深圳市南山区科技园路1号");
        click(fill, R.id.tv_consignee_address_discern);
        assertEquals(Arrays.asList("温馨提示", "地址已识别完成，请核对是否有误。", "确定"), Screens.texts(dialogView()));
        assertEquals("李四", text(fill, R.id.et_consignee_name));
        assertEquals("13912345678", text(fill, R.id.et_consignee_phone));
        assertEquals(ID, text(fill, R.id.et_consignee_idCard));
        assertEquals("广东省深圳市南山区", text(fill, R.id.tv_consignee_city_county));
        assertEquals("科技园路1号", text(fill, R.id.et_consignee_address_details));
        assertEquals("", text(fill, R.id.et_consignee_address_discern));
    }

    @Test
    public void recognitionRefusesEmptyLongAndUnknownText() throws Exception {
        logIn();
        Activity fill = go(orderPackage().findViewById(R.id.tv_create_box_copy_address));
        // The input is empty, so recognition only shows a toast.
        click(fill, R.id.tv_consignee_address_discern);
        assertEquals("识别地址信息为空", toast());
        // 121 characters is one over the 120-character limit named in the toast.
        char[] longText = new char[121];
        Arrays.fill(longText, '路');
        type(fill, R.id.et_consignee_address_discern, new String(longText));
        click(fill, R.id.tv_consignee_address_discern);
        assertEquals("粘贴地址信息不能超过120个字", toast());

        // An invalid ID is reported and left out, while the rest is still used. A municipality
        // fills both province and city, hence 北京市北京市朝阳区.
        type(fill, R.id.et_consignee_address_discern, "李四 13912345678 " + BAD_ID + " 北京市朝阳区建国路1号");
        click(fill, R.id.tv_consignee_address_discern);
        assertEquals("身份证号码不合法", toast());
        assertEquals("", text(fill, R.id.et_consignee_idCard));
        assertEquals("北京市北京市朝阳区", text(fill, R.id.tv_consignee_city_county));

        // Text that cannot be recognised fails without touching fields already filled.
        type(fill, R.id.et_consignee_name, "王五");
        type(fill, R.id.et_consignee_address_discern, "hello");
        click(fill, R.id.tv_consignee_address_discern);
        assertEquals("地址信息识别失败！", toast());
        assertEquals("王五", text(fill, R.id.et_consignee_name));
    }

    @Test
    public void regionPickerLinksItsWheels() throws Exception {
        logIn();
        Activity fill = go(orderPackage().findViewById(R.id.tv_create_box_copy_address));
        fill.findViewById(R.id.li_city_county).performClick();
        // The dialog's second text is its title.
        assertEquals("地址选择", Screens.texts(dialogView()).get(1));
        List<NumberPicker> wheels = wheels(dialogView(), new ArrayList<>());
        // Turning the province reloads the city wheel: Shandong has 16 cities in this data.
        // Guangdong's cities then load in place of Shandong's, and picking a city reloads the
        // district wheel.
        turn(wheels.get(0), "山东省");
        assertEquals(16, wheels.get(1).getDisplayedValues().length);
        turn(wheels.get(0), "广东省");
        assertEquals(Arrays.asList("广州市", "深圳市", "珠海市"), Arrays.asList(wheels.get(1).getDisplayedValues()));
        turn(wheels.get(1), "珠海市");
        assertEquals(Arrays.asList("香洲区", "斗门区", "金湾区"), Arrays.asList(wheels.get(2).getDisplayedValues()));
        // Cancelling leaves the region row empty.
        byText(dialogView(), "取消").performClick();
        assertEquals("", text(fill, R.id.tv_consignee_city_county));

        pickRegion(fill, R.id.li_city_county, "广东省", "珠海市", "斗门区");
        assertEquals("广东省珠海市斗门区", text(fill, R.id.tv_consignee_city_county));
    }
}
