/*
 * Robolectric tests of the parcel jobs: creating a parcel by scan or temporary waybill, listing by
 * state with paging and tab badges, searching, copying, viewing photos, editing remarks and goods,
 * deleting, adding a recipient or ID card, tracking, error paths, row reuse and fragment
 * recreation. Each test first calls logIn, which fills the main and user fields that most helpers
 * read. Data is arranged through Backend.server hooks and through the app's own Retrofit
 * interfaces (createParcel, address, pay, goods). The screens are then driven by clicks, synthetic
 * touches and scrolls. Results are read from views, toasts, dialogs and the backend store. Tests
 * that set refusePath or failHttp on the shared backend reset them in finally blocks.
 */
package com.zalrira.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrira.purchasing.activity.AddressFillActivity;
import com.zalrira.purchasing.activity.LoginActivity;
import com.zalrira.purchasing.activity.LogisticsDetailsActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.OrderCompleteActivity;
import com.zalrira.purchasing.activity.OrderPackageActivity;
import com.zalrira.purchasing.activity.PackageDetailsActivity;
import com.zalrira.purchasing.activity.QRCodeCompleteActivity;
import com.zalrira.purchasing.adapter.parcel.PackageInfoAdapter;
import com.zalrira.purchasing.backend.Store;
import com.zalrira.purchasing.base.BaseRVAdapter;
import com.zalrira.purchasing.base.BaseViewHolder;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.bean.parcel.ExpressPackageInfoBean;
import com.zalrira.purchasing.bean.pay.OrderPackagePayBean;
import com.zalrira.purchasing.fragment.PackageFragment;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.retroflt.pay.PaymentRtf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parcel jobs, each from the screen the user starts at. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    /**
     * An ID number the app is expected to accept. The same digits ending in 4 are used where a
     * rejection is expected.
     */
    private static final String ID = "110101199003071233";
    /**
     * Set by logIn; tab, badge, pull, row, rows and adapter all look up views on it, so logIn must
     * run first.
     */
    private Activity main;
    /**
     * The member's UserCode from MyApp.m_User after login; createParcel, address, pay and the
     * backend lookups key on it.
     */
    private String user;

    // ------------------------------------------------------------ jobs

    @Test
    public void scanAndCreateWithRecipient() throws Exception {
        logIn();
        String code = waybill();
        Activity create = scan(code);
        // The scanned code must reach the create screen unchanged.
        assertEquals(code, text(create, R.id.tv_createPackage_scanCode));
        enterAddress(create);
        create.findViewById(R.id.tv_address_create_package).performClick();
        // With a recipient entered, creating leads to QRCodeCompleteActivity, which shows the name
        // and the street line that fillRecipient typed.
        Activity done = Screens.open(Screens.nextStarted(3000));
        assertEquals(QRCodeCompleteActivity.class, done.getClass());
        assertEquals("张三", text(done, R.id.tv_create_package_receipt));
        assertTrue(text(done, R.id.tv_create_package_address).endsWith("长安街1号"));

        // Finishing returns to the main screen with the parcels pager shown, and the new parcel's
        // row carries the recipient's name.
        done.findViewById(R.id.tv_create_package_finish).performClick();
        Screens.settle(1000);
        assertTrue(main.findViewById(R.id.vp_fragment_package).isShown());
        assertTrue(rows(R.id.rv_fragment_all_package_list).contains("张三"));
    }

    @Test
    public void scanAndCreateRefusals() throws Exception {
        logIn();
        main.findViewById(R.id.cl_scan_ship).performClick();
        // An empty scan is refused at the scanner itself.
        typeInScanner("");
        assertEquals("扫描运单号失败,请重试", toast());

        String code = waybill();
        Activity create = scan(code);
        // Each refusal below is reached by fixing the previous one: first no address, then an
        // over-long remark, then the unticked agreement.
        create.findViewById(R.id.tv_address_create_package).performClick();
        assertEquals("请选择收件人地址", toast());
        enterAddress(create);
        // new String(new char[61]) holds 61 NUL characters; replacing each with one character
        // gives 61, one over the 60 the toast names.
        type(create, R.id.et_create_box_fill_receipt_remark, new String(new char[61]).replace('\0', '字'));
        create.findViewById(R.id.tv_address_create_package).performClick();
        assertEquals("包裹备注信息60字符之内!", toast());
        // Clearing the remark leaves the unticked agreement as the only fault for the next tap.
        type(create, R.id.et_create_box_fill_receipt_remark, "");
        ((CheckBox) create.findViewById(R.id.cb_create_box_scan_submit)).setChecked(false);
        create.findViewById(R.id.tv_address_create_package).performClick();
        assertEquals("请同意并阅读电子运单协议", toast());

        // Another device takes the waybill first.
        createParcel(code, "", "");
        ((CheckBox) create.findViewById(R.id.cb_create_box_scan_submit)).setChecked(true);
        create.findViewById(R.id.tv_address_create_package).performClick();
        Screens.settle(1000);
        assertEquals("寄件运单号已被使用", toast());
        // Besides the toast, the screen shows its tip line for a taken waybill.
        assertTrue(create.findViewById(R.id.tv_createPackage_tip).isShown());
        // Scanning the taken code again is refused at the scanning step as well.
        main.findViewById(R.id.cl_scan_ship).performClick();
        typeInScanner(code);
        Screens.settle(1000);
        assertEquals("寄件运单号已被使用", toast());

        main.findViewById(R.id.rb_search).performClick();
        // The courier entry opens a create screen with no official waybill number, so creating is
        // refused.
        main.findViewById(R.id.ll_fragment_package_courier).performClick();
        Screens.open(Screens.nextStarted(2000)).findViewById(R.id.tv_address_create_package).performClick();
        assertEquals("官方运单号不能为空", toast());
    }

    @Test
    public void scanAndCreateRecipientLater() throws Exception {
        logIn();
        Activity create = scan(waybill());
        create.findViewById(R.id.rb_after_recipient).performClick();
        // Recipient-later needs a remark instead of an address, so an empty one is refused.
        create.findViewById(R.id.tv_after_create_package).performClick();
        assertEquals("请填写包裹备注信息", toast());
        type(create, R.id.et_fragment_after_address_remark, "两件外套");
        create.findViewById(R.id.tv_after_create_package).performClick();
        Activity done = Screens.open(Screens.nextStarted(3000));
        // The completion screen shows the remark in the field that holds the recipient name in the
        // other flow.
        assertEquals("两件外套", text(done, R.id.tv_create_package_receipt));

        done.findViewById(R.id.tv_create_package_finish).performClick();
        Screens.settle(1000);
        List<String> row = rows(R.id.rv_fragment_all_package_list);
        // The row must carry the remark and both labels for a parcel that still lacks an address.
        assertTrue(row.toString(), row.contains("两件外套") && row.contains("补充地址") && row.contains("未填写地址"));
    }

    @Test
    public void temporaryWaybill() throws Exception {
        logIn();
        main.findViewById(R.id.cl_waybill_ship).performClick();
        // The intent is kept so the same screen can be built again later.
        Intent open = Screens.nextStarted(2000);
        Activity order = Screens.open(open);
        Screens.settle(500);
        String first = text(order, R.id.tv_createPackage_waybill_number);
        // Temporary waybill numbers are expected to start with T.
        assertTrue(first, first.startsWith("T"));
        order.findViewById(R.id.title_bar_back).performClick();
        // A fresh screen from the same intent must show the same unused number, so the number
        // survives leaving the screen without creating.
        ActivityController<?> again = Robolectric.buildActivity(OrderPackageActivity.class, open).setup();
        order = (Activity) again.get();
        Screens.settle(500);
        assertEquals(first, text(order, R.id.tv_createPackage_waybill_number));

        enterAddress(order);
        order.findViewById(R.id.tv_address_create_package).performClick();
        Activity done = Screens.open(Screens.nextStarted(3000));
        assertEquals(OrderCompleteActivity.class, done.getClass());
        assertEquals(first, text(done, R.id.tv_create_package_boxNo));
        assertEquals("张三", text(done, R.id.tv_create_package_receipt));
        done.findViewById(R.id.tv_create_package_continue).performClick();
        // Once the first number is used, pausing and resuming the rebuilt screen must produce a
        // new one.
        again.pause().resume();
        Screens.settle(500);
        String second = text(order, R.id.tv_createPackage_waybill_number);
        assertNotEquals(first, second);

        // The second parcel uses the recipient-later path on the same screen and number.
        order.findViewById(R.id.rb_create_box_after_recipient).performClick();
        type(order, R.id.et_fragment_after_address_remark, "一箱书");
        order.findViewById(R.id.tv_after_create_package).performClick();
        done = Screens.open(Screens.nextStarted(3000));
        assertEquals(second, text(done, R.id.tv_create_package_boxNo));
        assertEquals("一箱书", text(done, R.id.tv_create_package_receipt));
        done.findViewById(R.id.tv_create_package_finish).performClick();
        Screens.settle(1000);
        // Finishing lands on pager page 1, whose list must hold both parcels made in this test.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_fragment_package)).getCurrentItem());
        assertEquals(2, adapter(R.id.rv_fragment_handle_list).getItemCount());
    }

    @Test
    public void parcelListsByStateWithPagingAndCounts() throws Exception {
        logIn();
        main.findViewById(R.id.rb_search).performClick();
        Screens.settle(500);
        // Before any parcel exists the list shows its empty text.
        assertEquals("暂无包裹", text(main, R.id.tv_empty_text));

        // 11 parcels without an address, then three with one, for 14 in all.
        for (int i = 0; i < 11; i++) {
            createParcel(waybill(), "", "");
        }
        String address = address(ID);
        String toPay = createParcel(waybill(), address, "");
        String moving = createParcel(waybill(), address, "");
        String signed = createParcel(waybill(), address, "");
        // toPay is only weighed; moving is paid and then sent on; signed is paid and then signed.
        // This gives one parcel for each of tabs 2, 3 and 4.
        Backend.server.receiveParcel(toPay, new BigDecimal("2"));
        pay(moving);
        Backend.server.transit(moving);
        pay(signed);
        Backend.server.sign(signed);

        pull(R.id.srl_fragment_all_package_list);
        // A pull loads 10 of the 14 and scrolling to the end loads the other 4, so a page holds 10
        // rows.
        assertEquals(10, adapter(R.id.rv_fragment_all_package_list).getItemCount());
        scrollToEnd(R.id.rv_fragment_all_package_list);
        assertEquals(14, adapter(R.id.rv_fragment_all_package_list).getItemCount());

        tab(1);
        pull(R.id.srl_fragment_handle_list);
        // The second tab's 11 rows come as 10 and then 1, and its badge reads 11, the same as the
        // number of parcels created without an address; the next two badges count one parcel each.
        assertEquals(10, adapter(R.id.rv_fragment_handle_list).getItemCount());
        scrollToEnd(R.id.rv_fragment_handle_list);
        assertEquals(11, adapter(R.id.rv_fragment_handle_list).getItemCount());
        assertEquals("11", badge(1));
        assertEquals("1", badge(2));
        assertEquals("1", badge(3));

        tab(2);
        assertTrue(rows(R.id.rv_fragment_payment_list).contains(toPay));
        tab(3);
        assertTrue(rows(R.id.rv_fragment_running_list).contains(moving));
        tab(4);
        assertTrue(rows(R.id.rv_fragment_received_list).contains(signed));
    }

    @Test
    public void searchFiltersAllParcels() throws Exception {
        logIn();
        createParcel(waybill(), "", "红色箱子");
        createParcel(waybill(), "", "蓝色箱子");
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        EditText search = main.findViewById(R.id.et_fragment_package_search);
        search.setText("红色");
        // Fires the editor action as the keyboard's search key would; the list then holds only
        // rows whose remark matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(500);
        List<String> found = rows(R.id.rv_fragment_all_package_list);
        assertTrue(found.toString(), found.contains("红色箱子") && !found.contains("蓝色箱子"));
        search.setText("绿色");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(500);
        // A search with no match shows its own empty text, different from the one for no parcels.
        assertEquals("未搜索到包裹", text(main, R.id.tv_empty_text));

        search.setText("x");
        // The clear icon brings back the full list of 2 even though the box still held text.
        main.findViewById(R.id.iv_fragment_package_clean).performClick();
        Screens.settle(500);
        assertEquals(2, adapter(R.id.rv_fragment_all_package_list).getItemCount());
    }

    @Test
    public void copyWaybillAndViewPhotos() throws Exception {
        logIn();
        String code = createParcel(waybill(), "", "");
        // Weighing with two photo URLs gives the row a photo entry to open.
        Backend.server.receiveParcel(code, new BigDecimal("1.5"), "http://127.0.0.1/p1.jpg", "http://127.0.0.1/p2.jpg");
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        View row = row(R.id.rv_fragment_all_package_list, 0);
        // Tapping the number copies the parcel code to the system clipboard and confirms with a
        // toast.
        row.findViewById(R.id.tv_package_show_number).performClick();
        assertEquals("运单号已复制！", toast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.ll_package_show_img).performClick();
        Activity viewer = Screens.open(Screens.nextStarted(2000));
        // The viewer gets the URLs in order as the images extra and shows a position indicator of
        // 1/2.
        assertEquals("[http://127.0.0.1/p1.jpg, http://127.0.0.1/p2.jpg]",
                viewer.getIntent().getStringArrayListExtra("images").toString());
        assertTrue(Screens.texts(viewer.getWindow().getDecorView()).contains("1/2"));
    }

    @Test
    public void editAndClearRemark() throws Exception {
        logIn();
        createParcel(waybill(), "", "旧备注");
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        // Visiting tab 1 loads its list, whose row is checked again after the edit.
        tab(1);
        tab(0);
        // Four characters, 70 digits and four more, 78 in all; substring(0, 60) gives what the
        // backend and both lists must keep.
        String remark = "易碎品," + "0123456789".repeat(7) + "超出部分";
        editRemark(remark);
        assertEquals("修改备注成功！", toast());
        String kept = remark.substring(0, 60);
        assertEquals(kept, Backend.server.parcels(user).get(0).Remark);
        assertTrue(rows(R.id.rv_fragment_all_package_list).contains(kept));
        assertTrue(rows(R.id.rv_fragment_handle_list).contains(kept));

        // An emptied remark makes both rows fall back to the placeholder label.
        editRemark("");
        assertEquals("备注", text(row(R.id.rv_fragment_all_package_list, 0), R.id.tv_package_show_remark));
        assertEquals("备注", text(row(R.id.rv_fragment_handle_list, 0), R.id.tv_package_show_remark));
    }

    @Test
    public void deleteParcel() throws Exception {
        logIn();
        String kept = createParcel(waybill(), "", "");
        String gone = createParcel(waybill(), "", "");
        main.findViewById(R.id.rb_search).performClick();
        tab(1);
        pull(R.id.srl_fragment_handle_list);
        // Both parcels count on tab 1 before the delete.
        assertEquals("2", badge(1));
        tab(0);
        pull(R.id.srl_fragment_all_package_list);
        // Row 0 shows the newer parcel, so deleting it must leave kept.
        row(R.id.rv_fragment_all_package_list, 0).findViewById(R.id.tv_package_show_delete).performClick();
        assertEquals("确定删除所选包裹？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_version_title));
        // The confirm dialog shows the question in its title view; its positive button sends the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Screens.settle(1000);
        assertEquals(1, adapter(R.id.rv_fragment_all_package_list).getItemCount());
        assertTrue(rows(R.id.rv_fragment_all_package_list).contains(kept));
        // Deleting from the first tab must also update tab 1's list and badge and the backend.
        assertEquals(1, adapter(R.id.rv_fragment_handle_list).getItemCount());
        assertEquals("1", badge(1));
        assertEquals(1, Backend.server.parcels(user).size());
        assertNotEquals(gone, Backend.server.parcels(user).get(0).PackageCode);
    }

    @Test
    public void addRecipientToParcel() throws Exception {
        logIn();
        createParcel(waybill(), "", "");
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        row(R.id.rv_fragment_all_package_list, 0).findViewById(R.id.tv_package_show_address_add).performClick();
        Activity fill = Screens.open(Screens.nextStarted(2000));
        // On success the fill screen closes itself and the row loses its add-address action.
        fillRecipient(fill, "李四", "13900139000", ID);
        fill.findViewById(R.id.tv_save_addressBook).performClick();
        Screens.settle(1000);
        assertEquals("补充地址信息成功!", toast());
        assertTrue(fill.isFinishing());
        List<String> row = rows(R.id.rv_fragment_all_package_list);
        assertTrue(row.toString(), row.contains("李四") && row.contains("13900139000") && !row.contains("补充地址"));
    }

    @Test
    public void recipientChecks() throws Exception {
        logIn();
        String code = createParcel(waybill(), "", "");
        // Opens the fill screen directly with the parcel code, as the row's action would.
        Intent edit = new Intent(main, AddressFillActivity.class)
                .putExtra("bundle_key_all_package_address", code);
        Activity fill = Screens.open(edit);
        // Name, phone, ID card and the toast expected; each round retypes all three fields, so
        // only one value is wrong at a time.
        String[][] cases = {
                {"", "13900139000", ID, "请输入姓名"},
                {"李四", "", ID, "请输入电话号码"},
                {"李四", "13900139000", "", "请输入身份证信息"},
                {"李四", "13900139000", "110101199003071234", "身份证信息不合法"},
        };
        for (String[] c : cases) {
            type(fill, R.id.et_consignee_name, c[0]);
            type(fill, R.id.et_consignee_phone, c[1]);
            type(fill, R.id.et_consignee_idCard, c[2]);
            fill.findViewById(R.id.tv_save_addressBook).performClick();
            assertEquals(c[3], toast());
        }
        // The loop leaves the rejected ID in place; a valid one isolates the next check, which is
        // the missing region and then the missing street line.
        type(fill, R.id.et_consignee_idCard, ID);
        fill.findViewById(R.id.tv_save_addressBook).performClick();
        assertEquals("地址信息不完整", toast());
        pickRegion(fill);
        fill.findViewById(R.id.tv_save_addressBook).performClick();
        assertEquals("请输入详细地址", toast());

        // The pasted name, phone and address are parsed into the form by the recognition button,
        // which puts the recipient in a different region.
        type(fill, R.id.et_consignee_address_discern, "王五 13700137000 台湾省台北市中正区忠孝东路1号");
        fill.findViewById(R.id.tv_consignee_address_discern).performClick();
        Screens.settle(1000);
        // For that region the mainland ID is refused and a letter-prefixed one is accepted and
        // stored on the parcel.
        type(fill, R.id.et_consignee_idCard, ID);
        fill.findViewById(R.id.tv_save_addressBook).performClick();
        assertEquals("台湾省身份证不全法", toast());
        type(fill, R.id.et_consignee_idCard, "A123456789");
        fill.findViewById(R.id.tv_save_addressBook).performClick();
        Screens.settle(1000);
        assertEquals("补充地址信息成功!", toast());
        assertEquals("A123456789", Backend.server.parcels(user).get(0).CardID);
    }

    @Test
    public void addIdCardToParcel() throws Exception {
        logIn();
        // An address with an empty ID card gives the row its add-ID action.
        createParcel(waybill(), address(""), "");
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        row(R.id.rv_fragment_all_package_list, 0).findViewById(R.id.tv_package_show_idCard).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("张三", text(dialog, R.id.tv_dialog_idCard_name));
        // Typing alone, without confirming, is expected to raise the invalid-number toast.
        type(dialog, R.id.et_dialog_idCard_content, "110101199003071234");
        assertEquals("身份证号码不合法", toast());
        type(dialog, R.id.et_dialog_idCard_content, ID);
        dialog.findViewById(R.id.tv_dialog_idCard_confirm).performClick();
        Screens.settle(1000);
        assertEquals("补充身份证信息成功！", toast());
        assertEquals(ID, Backend.server.parcels(user).get(0).CardID);
        assertTrue(!rows(R.id.rv_fragment_all_package_list).contains("补充身份证"));
    }

    @Test
    public void parcelDetails() throws Exception {
        logIn();
        String code = createParcel(waybill(), address(ID), "小心轻放");
        // Triples of name, unit price and count: 2 coats and 1 pair of shoes give the three items
        // in the expected total.
        goods(code, "外套", "20.00", 2, "鞋子", "35.50", 1);
        pay(code);
        Activity details = details(code);
        List<String> shown = Screens.texts(details.getWindow().getDecorView());
        // pay weighs 2 lb and pays from the balance, so the expected texts include the weight, the
        // fee and the balance line for the same amount.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(code, "已支付", Backend.server.lineName,
                "小心轻放", "张三\t13800138000", "2磅", "$9.00", "共3件物品", "外套", "鞋子", "余额 $9.00")));
    }

    @Test
    public void editDeclaredGoods() throws Exception {
        logIn();
        String code = createParcel(waybill(), address(ID), "");
        goods(code, "外套", "20.00", 2);
        Activity details = details(code);
        details.findViewById(R.id.iv_package_goods_edit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A zero unit price and then a zero count are each refused before 5 is saved.
        type(dialog, R.id.et_internal_info_item_unit, "0");
        dialog.findViewById(R.id.tv_dialog_internal_info_save).performClick();
        assertEquals("请输入正确的单价", toast());
        type(dialog, R.id.et_internal_info_item_unit, "25");
        type(dialog, R.id.et_internal_info_item_count, "0");
        dialog.findViewById(R.id.tv_dialog_internal_info_save).performClick();
        assertEquals("请输入正确的数量", toast());
        type(dialog, R.id.et_internal_info_item_count, "5");
        dialog.findViewById(R.id.tv_dialog_internal_info_save).performClick();
        Screens.settle(1000);
        assertEquals("内件修改成功", toast());
        assertEquals("共5件物品", text(details, R.id.tv_parcel_total));
        assertTrue(Screens.texts(details.findViewById(R.id.rv_parcel)).contains("5"));
        // The count must change on the screen total, in the list and on the backend record.
        assertEquals(5, Backend.server.parcels(user).get(0).Goods.get(0).Count);
    }

    @Test
    public void trackParcel() throws Exception {
        logIn();
        String code = createParcel(waybill(), address(ID), "");
        pay(code);
        // Two route events are added; the screen's state line must show the later one.
        Backend.server.transit(code, "已到达洛杉矶", "已到达上海");
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        row(R.id.rv_fragment_all_package_list, 0).findViewById(R.id.tv_package_show_logistics_details).performClick();
        Activity route = Screens.open(Screens.nextStarted(2000));
        Screens.settle(500);
        assertEquals(code, text(route, R.id.tv_logistics_order));
        assertEquals("已到达上海", text(route, R.id.tv_logistics_state));
        List<String> entries = Screens.texts(route.findViewById(R.id.rv_route_list));
        // The list puts the last event first; the first one given to transit is expected at index
        // 2 of the collected texts.
        assertEquals("已到达上海", entries.get(0));
        assertEquals("已到达洛杉矶", entries.get(2));

        // With the routes cleared, a fresh tracking screen for the same parcel shows its empty
        // text.
        Backend.server.store.parcel(code).Routes.clear();
        Activity none = Screens.open(new Intent(main, LogisticsDetailsActivity.class).putExtra("bundle_key_all_package_route", code));
        Screens.settle(500);
        assertTrue(none.findViewById(R.id.tv_empty_text).isShown());
    }

    @Test
    public void failedTrackingClosesTheLoadingDialog() {
        // The route call is refused and the HTTP layer fails as well, so the loading dialog must
        // still be closed after the error.
        Backend.server.refusePath = "Package/RouteInfo";
        Backend.server.failHttp = true;
        try {
            Screens.open(new Intent(RuntimeEnvironment.getApplication(), LogisticsDetailsActivity.class)
                    .putExtra("bundle_key_all_package_route", waybill()));
            Screens.settle(1000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Backend.server.refusePath = null;
            Backend.server.failHttp = false;
        }
    }

    // ------------------------------------------------------------ helpers

    /** Logs a new member in through LoginActivity and opens MainActivity. */
    private void logIn() throws Exception {
        // register returns the new phone number, which with the same password logs in; the member
        // code is then read from the app's logged-in user.
        main = Screens.open(Screens.logIn(Backend.register("secret1", ""), "secret1"));
        user = MyApp.m_User.getUserCode();
    }

    private static String waybill() {
        // The nanoTime suffix gives each call a different code within a run, so no create is
        // refused as a taken waybill.
        return "YT" + System.nanoTime();
    }

    /** Mail tab → 扫码寄件 → the scanner; returns the create screen with the code shown. */
    private Activity scan(String code) {
        main.findViewById(R.id.cl_scan_ship).performClick();
        typeInScanner(code);
        // The create screen is the activity started after the scanner submits.
        Activity create = Screens.open(Screens.nextStarted(3000));
        // The screen hands the code to its tabs a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return create;
    }

    private static void typeInScanner(String code) {
        // The scanner's input and button are found by type, not by id.
        ViewGroup scanner = (ViewGroup) Screens.open(Screens.nextStarted(2000)).getWindow().getDecorView();
        ((EditText) first(scanner, EditText.class)).setText(code);
        first(scanner, Button.class).performClick();
    }

    /**
     * Depth-first, pre-order: returns the view itself when it matches, otherwise the first match
     * among its children, or null.
     */
    private static View first(View view, Class<?> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 填写收件人地址 → AddressFillActivity (new) → saved, and handed back to the screen. */
    private static void enterAddress(Activity host) {
        host.findViewById(R.id.tv_create_box_copy_address).performClick();
        // The request is kept so its result can be delivered back to the host below.
        Intent request = Screens.nextStarted(2000);
        Activity fill = Screens.open(request);
        fillRecipient(fill, "张三", "13800138000", ID);
        fill.findViewById(R.id.tv_save_addressBook).performClick();
        Screens.settle(1000);
        // The host gets the fill screen's result only through this explicit receiveResult, with
        // the code and intent the fill screen set when saving.
        shadowOf(host).receiveResult(request, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
    }

    private static void fillRecipient(Activity fill, String name, String phone, String id) {
        type(fill, R.id.et_consignee_name, name);
        type(fill, R.id.et_consignee_phone, phone);
        type(fill, R.id.et_consignee_idCard, id);
        pickRegion(fill);
        // The street line is fixed, which scanAndCreateWithRecipient checks with endsWith.
        type(fill, R.id.et_consignee_address_details, "长安街1号");
    }

    private static void pickRegion(Activity fill) {
        // Opening the region picker first makes it the latest dialog; tapping each touchable text
        // equal to the confirm label accepts its preset choice.
        fill.findViewById(R.id.li_city_county).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : picker.getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /** A parcel of this member, created by the app's own create call (as another device would); returns its code. */
    private String createParcel(String boxNo, String addressCode, String remark) throws Exception {
        CreatePackageBean bean = new CreatePackageBean();
        bean.setBoxNo(boxNo);
        bean.setUserCode(user);
        bean.setRemark(remark);
        bean.setBoxSource("3");
        bean.setAddressCode(addressCode);
        // A status of 200 is required, so a refused create fails here instead of returning a wrong
        // code.
        assertEquals(200, BaseRetrofitProvider.getInstance().create(PackageRtf.class).PackageCreateExpress(bean).blockingFirst().Status);
        List<Store.Parcel> all = Backend.server.parcels(user);
        // The new parcel's code is taken from the last entry in the member's backend list, so new
        // parcels are expected to be appended at the end.
        return all.get(all.size() - 1).PackageCode;
    }

    private String address(String cardId) {
        // An empty cardId gives an address without an ID card; the returned address code is what
        // createParcel passes on.
        return BaseRetrofitProvider.getInstance().create(AddressRtf.class).AddressAdd(user, "张三", "13800138000", cardId,
                "北京市", "北京市", "东城区", "长安街1号", "", true).blockingFirst().Data.getUserAddressesCode();
    }

    /** The warehouse weighs it (2 lb) and the member pays from the balance. */
    private void pay(String code) {
        // Weighing at 2 lb and crediting 100 leaves enough balance for the fee, paid with pay type
        // 0 and an empty HDBNum.
        Backend.server.receiveParcel(code, new BigDecimal("2"));
        Backend.server.creditBalance(user, new BigDecimal("100"));
        OrderPackagePayBean bean = new OrderPackagePayBean();
        bean.setUserCode(user);
        bean.setPackageCodes(code);
        bean.setPayType(0);
        bean.setHDBNum("");
        assertEquals(200, BaseRetrofitProvider.getInstance().create(PaymentRtf.class).OrderPackagePay(bean).blockingFirst().Status);
    }

    /** The declared goods as the warehouse records them: name, unit price, count, ... */
    private static void goods(String code, Object... items) {
        // Reads items in threes as a String name, a String price and an Integer count. A length
        // that is not a multiple of three, or other types, throws before the rest is added.
        for (int i = 0; i < items.length; i += 3) {
            Store.Goods g = new Store.Goods();
            g.Name = (String) items[i];
            g.Unit = new BigDecimal((String) items[i + 1]);
            g.Count = (Integer) items[i + 2];
            Backend.server.store.parcel(code).Goods.add(g);
        }
    }

    /** Parcels tab → 全部 → the row → PackageDetailsActivity. */
    private Activity details(String code) {
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        // Opens row 0, so the tests that call this hold a single parcel.
        row(R.id.rv_fragment_all_package_list, 0).findViewById(R.id.ll_package_show_container).performClick();
        Activity details = Screens.open(Screens.nextStarted(2000));
        assertEquals(PackageDetailsActivity.class, details.getClass());
        Screens.settle(1000);
        return details;
    }

    private void editRemark(String remark) {
        // The remark view on row 0 opens the dialog; confirming sends the new text and the settle
        // lets the lists update.
        row(R.id.rv_fragment_all_package_list, 0).findViewById(R.id.tv_package_show_remark).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(dialog, R.id.et_dialog_remark_content, remark);
        dialog.findViewById(R.id.tv_dialog_remark_confirm).performClick();
        Screens.settle(1000);
    }

    private void tab(int index) {
        ((TabLayout) main.findViewById(R.id.tl_fragment_package)).getTabAt(index).view.performClick();
        Screens.settle(1000);
    }

    private String badge(int index) {
        View tab = ((TabLayout) main.findViewById(R.id.tl_fragment_package)).getTabAt(index).getCustomView();
        TextView num = tab.findViewById(R.id.tv_tabLayout_num);
        // A hidden count gives "", so a tab with no badge never equals "0".
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** Pulls the list down and lets go: pull to refresh. */
    private void pull(int refreshLayout) {
        // The settle first lets earlier work end before the gesture starts.
        Screens.settle(300);
        View srl = main.findViewById(refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 50, moves to 200 and 450, then up: a 400 px drag straight down at x 100 over
        // 150 ms, followed by 1.5 s for the reload.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 450, 0));
        Screens.settle(1500);
    }

    private void scrollToEnd(int list) {
        ((RecyclerView) main.findViewById(list)).scrollBy(0, 100000);
        Screens.settle(1500);
    }

    private RecyclerView.Adapter<?> adapter(int list) {
        return ((RecyclerView) main.findViewById(list)).getAdapter();
    }

    private View row(int list, int position) {
        Screens.settle(200);
        // findViewByPosition gives null for a position that is not laid out, so callers use rows
        // that are visible.
        return ((RecyclerView) main.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private List<String> rows(int list) {
        Screens.settle(200);
        return Screens.texts(main.findViewById(list));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void parcelListsThroughARefusalAnOutageAndASignOut() throws Exception {
        logIn();
        String address = address(ID);
        // 101 parcels are weighed but unpaid, one more than the payment tab's page of 100.
        for (int i = 0; i < 101; i++) {
            Backend.server.receiveParcel(createParcel(waybill(), "", ""), BigDecimal.ONE);
        }
        // Each round adds one parcel with no address, one in transit and one signed, 11 of each,
        // so every 10-row tab has a second page.
        for (int i = 0; i < 11; i++) {
            createParcel(waybill(), "", "");
            String moving = createParcel(waybill(), address, "");
            pay(moving);
            Backend.server.transit(moving);
            String signed = createParcel(waybill(), address, "");
            pay(signed);
            Backend.server.sign(signed);
        }
        main.findViewById(R.id.rb_search).performClick();
        // Pull-to-refresh layout, list, rows a page, parcel state shown (111: all).
        int[][] tabs = {{R.id.srl_fragment_all_package_list, R.id.rv_fragment_all_package_list, 10, 111},
                {R.id.srl_fragment_handle_list, R.id.rv_fragment_handle_list, 10, 0},
                {R.id.srl_fragment_payment_list, R.id.rv_fragment_payment_list, 100, 1},
                {R.id.srl_fragment_running_list, R.id.rv_fragment_running_list, 10, 3},
                {R.id.srl_fragment_received_list, R.id.rv_fragment_received_list, 10, 999}};
        for (int i = 0; i < tabs.length; i++) {
            int list = tabs[i][1], page = tabs[i][2];
            tab(i);
            pull(tabs[i][0]);
            // Counts rows the adapter announces as inserted from here on; the one-element array
            // lets the anonymous observer add to it.
            int[] inserted = {0};
            adapter(list).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted[0] += itemCount;
                }
            });
            try {
                // A refused load-more must keep one page and show the service toast.
                Backend.server.refusePath = "Package/PackageInfo";
                ShadowToast.reset();
                loadMore(list);
                assertEquals(page, adapter(list).getItemCount());
                assertEquals("服务暂不可用", toast());
                Backend.server.refusePath = null;
                ((RecyclerView) main.findViewById(list)).scrollBy(0, -100000);
                pull(tabs[i][0]);
                Backend.server.refusePath = "Package/PackageInfo";
                // Together the two flags make the load-more fail in the HTTP layer instead of with
                // a refusal reply.
                Backend.server.failHttp = true;
                loadMore(list);
                Backend.server.refusePath = null;
                Backend.server.failHttp = false;
                // The next load-more asks for the second page again, and its rows are announced as new.
                loadMore(list);
                List<String> shown = new ArrayList<>();
                // Codes in the adapter's order after the retried load-more.
                for (Object row : ((BaseRVAdapter<?>) adapter(list)).getList()) {
                    shown.add(((ExpressPackageInfoBean) row).getPackageCode());
                }
                List<String> newest = new ArrayList<>();
                for (Store.Parcel p : Backend.server.parcels(user)) {
                    if (tabs[i][3] == 111 || p.PackageState == tabs[i][3]) {
                        // Inserting at the front reverses the backend list, so newest comes first;
                        // 111 takes every state.
                        newest.add(0, p.PackageCode);
                    }
                }
                // Two pages are expected, capped at the tab's size: for example 20 of 134 on the
                // all tab, or min(200, 101) = 101 on the payment tab.
                assertEquals(newest.subList(0, Math.min(2 * page, newest.size())), shown);
                // Only the second page counts as inserted, 20 - 10 = 10 on the all tab and 101 -
                // 100 = 1 on the payment tab, so the failed attempts inserted nothing.
                assertEquals(shown.size() - page, inserted[0]);
            } finally {
                Backend.server.refusePath = null;
                Backend.server.failHttp = false;
            }
        }

        // As when the account signs in elsewhere (MainActivity's code -3): a pull on each tab sends nothing.
        MyApp.m_User = null;
        for (int i = 0; i < tabs.length; i++) {
            tab(i);
            ((RecyclerView) main.findViewById(tabs[i][1])).scrollBy(0, -100000);
            pull(tabs[i][0]);
        }
    }

    /** Scrolls back a little and to the end again: reaching the end loads more. */
    private void loadMore(int list) {
        ((RecyclerView) main.findViewById(list)).scrollBy(0, -1);
        scrollToEnd(list);
    }

    @Test
    public void selectAllAndMemberPriceFollowTheReusedRows() throws Exception {
        logIn();
        // Level 1 makes the member price apply to this member's parcels.
        Backend.server.member(user).UserLevel = 1;
        // One parcel with no address, one with an address but no ID card, and two complete ones;
        // the last three are weighed.
        String waiting = createParcel(waybill(), "", "");
        String noId = createParcel(waybill(), address(""), "");
        String address = address(ID);
        String first = createParcel(waybill(), address, "");
        String member = createParcel(waybill(), address, "");
        for (String code : new String[]{noId, first, member}) {
            Backend.server.receiveParcel(code, new BigDecimal("2"));
        }
        main.findViewById(R.id.rb_search).performClick();
        pull(R.id.srl_fragment_all_package_list);
        int all = R.id.rv_fragment_all_package_list;
        // One holder is bound to different parcels in turn, as the list does when it recycles a
        // row.
        BaseViewHolder<ExpressPackageInfoBean> row = newRow(all);
        CheckBox selectAll = main.findViewById(R.id.cb_fragment_all_package_pay_check);
        // Ticking the two complete parcels must tick select-all, and unticking one must clear it,
        // even though both go through the same reused row.
        bind(row, all, first).findViewById(R.id.cb_package_show_check).performClick();
        bind(row, all, member).findViewById(R.id.cb_package_show_check).performClick();
        assertTrue(selectAll.isChecked());
        bind(row, all, first).findViewById(R.id.cb_package_show_check).performClick();
        assertFalse(selectAll.isChecked());
        memberPriceOnlyOnTheMembersRow(all, member, noId, waiting);

        tab(2);
        // On the payment tab the member price must again follow the parcel bound, not the row.
        View box = memberPriceOnlyOnTheMembersRow(R.id.rv_fragment_payment_list, member, noId).findViewById(R.id.cb_package_show_check);
        box.performClick();
        box.performClick();
        // After two taps on the box of the row last bound, the payment adapter is expected to hold
        // 2 selected parcels.
        assertEquals(2, ((PackageInfoAdapter) adapter(R.id.rv_fragment_payment_list)).getSelectPayPackageList().size());
    }

    @SuppressWarnings("unchecked")
    private BaseViewHolder<ExpressPackageInfoBean> newRow(int list) {
        // Creates a holder with view type 0 that is not attached to the list, so the list's own
        // recycling never rebinds it.
        return (BaseViewHolder<ExpressPackageInfoBean>) adapter(list).onCreateViewHolder(main.findViewById(list), 0);
    }

    /** Binds the row to the parcel's position in the list, as the list does when it reuses a row. */
    @SuppressWarnings("unchecked")
    private View bind(BaseViewHolder<ExpressPackageInfoBean> row, int list, String code) {
        BaseRVAdapter<ExpressPackageInfoBean> rows = (BaseRVAdapter<ExpressPackageInfoBean>) adapter(list);
        // Binds every entry whose code matches; the row view is returned even if no code matched.
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).getPackageCode().equals(code)) {
                rows.onBindViewHolder(row, i);
            }
        }
        return row.itemView;
    }

    /** One row bound to the member's parcel and to each other one in turn, then to the member's with no level in the reply. */
    @SuppressWarnings("unchecked")
    private View memberPriceOnlyOnTheMembersRow(int list, String member, String... others) {
        BaseViewHolder<ExpressPackageInfoBean> row = newRow(list);
        for (String other : others) {
            // The member-price line must show for the member's parcel and hide for each other
            // parcel, re-bound in turn on the same row.
            assertEquals(View.VISIBLE, bind(row, list, member).findViewById(R.id.li_package_show_disWeightFreight).getVisibility());
            assertEquals(View.GONE, bind(row, list, other).findViewById(R.id.li_package_show_disWeightFreight).getVisibility());
        }
        for (ExpressPackageInfoBean bean : ((BaseRVAdapter<ExpressPackageInfoBean>) adapter(list)).getList()) {
            if (bean.getPackageCode().equals(member)) {
                // Clearing the level on the adapter's own bean stands for a reply without one; it
                // stays cleared for the rest of the test.
                bean.setUserLevel(null);
            }
        }
        assertEquals(View.GONE, bind(row, list, member).findViewById(R.id.li_package_show_disWeightFreight).getVisibility());
        return row.itemView;
    }

    @Test
    public void parcelPagesReloadAfterTheScreenIsRecreated() throws Exception {
        logIn();
        // A bare AppCompatActivity hosts the fragment under the tag "pages", so it can be found
        // again after recreation.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PackageFragment(), "pages").commitNow();
        Screens.settle(1000);
        host.recreate();
        Screens.settle(1000);
        // This parcel exists only after recreation, so just a reload can show it.
        String code = createParcel(waybill(), "", "");
        // The network comes back: the connectivity service tells the pages, which reload the first one.
        PackageFragment pages = (PackageFragment) host.get().getSupportFragmentManager().findFragmentByTag("pages");
        // Called directly, as the connectivity service would, with connected true, type WIFI and
        // 1.
        pages.onNetState(true, "WIFI", 1);
        Screens.settle(1000);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // gives the page at position 0.
        Fragment all = pages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment_package + ":0");
        assertTrue(Screens.texts(all.getView()).contains(code));
    }

    @Test
    public void declaredGoodsRefuseAUnitThatIsNoNumber() throws Exception {
        logIn();
        String code = createParcel(waybill(), address(ID), "");
        goods(code, "外套", "20.00", 2);
        details(code).findViewById(R.id.iv_package_goods_edit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A lone dot is not a number and must get the same refusal as a zero price.
        type(dialog, R.id.et_internal_info_item_unit, ".");
        dialog.findViewById(R.id.tv_dialog_internal_info_save).performClick();
        assertEquals("请输入正确的单价", toast());
    }
}
