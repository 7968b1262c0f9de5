/*
 * Runs a parcel-creation screen that works under a temporary box number, in one of two modes
 * picked by a radio group: with a recipient address, or with only a package remark. On start,
 * NotWaybillGetBoxNo asks the server for a box number, passing any number already kept in SpUtils
 * under SP_BoxNo_Key. On success it stores, shows and flags that number, so every later onResume
 * asks again. Addresses arrive from other screens through onActivityResult or an EventBus
 * AddressInfoBean event, and both routes end in showReceiverInfo. The submit buttons check their
 * inputs, then jumpCreatePackageAfterInfo posts a CreatePackageBean and on status 200 opens
 * OrderCompleteActivity. BoxNo, Remark, CacheAddressInfoBean and mDialog are shared fields that
 * these callbacks read and overwrite.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.SpUtils;
import com.zalrira.purchasing.utils.WebViewActivityUtils;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gets every click through widgetClick, which tells views apart with equals, and the mode radio
 * group through onCheckedChanged.
 */
public class OrderPackageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Remark length at which RemarkEditMonitor shows its limit toast; the check is for exactly 60,
     * not for 60 or more.
     */
    private static final int maxCount = 60;
    public static final String SP_BoxNo_Key = "sp_boxNo";
    private EditText etFragmentAfterAddressRemark,
            etCreateBoxFillReceiptRemark,
            etCreateBoxAddressInfo,
            etCreateBoxAddressNamePhoneInfo;
    private RadioGroup rgGroup;
    private LinearLayoutCompat liCreatePackageWaybillAddress,
            liCreatePackageWaybillRemark;
    private TextView tvAfterCreatePackage,
            tvCreateBoxAddressBook,
            tvCreateBoxCopyAddress,
            tvAddressCreatePackageWayBillNumber,
            tvAddressCreatePackage;
    private View viewLineOne,
            viewLineTwo;
    private TitleBarView mTitleBarView;
    private LinearLayout liCreateboxOrderProtocol,
            llCreateBoxAddress,
            liCreateBoxAfterOrderProtocol;
    /**
     * Last recipient chosen through showReceiverInfo. It is sent as a Serializable to the address
     * editor and the completion screen, and clearAddressInfo sets it back to null.
     */
    private AddressInfoBean CacheAddressInfoBean;
    /**
     * BoxSource is set to "0" in initView and sent unchanged with every create request; Remark
     * holds the trimmed remark of the latest submit.
     */
    private String BoxSource,
            Remark;
    private CheckBox cbCreateboxSubmit,
            cbCreateboxScanSubmit;
    /**
     * Becomes true only after a box number has been fetched and shown; from then on onResume
     * fetches a new one each time the screen resumes.
     */
    private boolean isWaybillShip = false;
    /**
     * Current box number as the server returned it. The submit handlers overwrite it from SpUtils,
     * and clearAddressInfo sets it to null, which TextUtils.isEmpty still treats as empty.
     */
    private String BoxNo = "";
    /**
     * The one loading dialog tracked at a time; each request dismisses the old one before it
     * creates a new one.
     */
    private Dialog mDialog = null;
    /**
     * Set true in onResume after a fetch; it makes the title back button open MainActivity and
     * post a KickOutScan event instead of plain back navigation.
     */
    private Boolean IsScanBack = false;

    @Override
    public void widgetClick(View v) {
        // Title back button: it hides the keyboard if open, leaves the screen, then still saves
        // BoxNo if one is held.
        if (v.equals(mTitleBarView.getBack())) {
            if (KeyboardUtils.keBoardIsOpen(this)) KeyboardUtils.hideSoftInput(this);
            if (IsScanBack) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.KickOutScan, ""));
                finish();
            } else {
                onBackPressed();
            }
            // Saves the number with an expiry argument of 86400 (24 * 60 * 60), the same value the
            // other save points use.
            if (!TextUtils.isEmpty(BoxNo))
                SpUtils.getInstance(MyApp.Companion.getInstance()).setString(SP_BoxNo_Key,BoxNo, 24 * 60 * 60);
        } else if (v.equals(llCreateBoxAddress) || v.equals(etCreateBoxAddressNamePhoneInfo) || v.equals(etCreateBoxAddressInfo)) {
            //修改地址信息
            Intent intent = new Intent(this, AddressPerfectActivity.class);
            // Sends the cached recipient to the editor. Request code 16 is shared with the address
            // book and fill screens, so onActivityResult handles all three results the same way.
            Bundle bundle = new Bundle();
            bundle.putSerializable("address_edit_again_Key", CacheAddressInfoBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 16);
        } else if (v.equals(liCreateboxOrderProtocol)) {
            //跳转协议界面
            WebViewActivityUtils.startSonicActivity(this, "电子运单协议", "http://mobile.waybill.example/Home/WaybillAgreement");
        } else if (v.equals(liCreateBoxAfterOrderProtocol)) {
            //跳转协议界面
            WebViewActivityUtils.startSonicActivity(this, "电子运单协议", "http://mobile.waybill.example/Home/WaybillAgreement");
        } else if (v.equals(tvAfterCreatePackage)) {
            //生成最新运单
            Remark = etFragmentAfterAddressRemark.getText().toString().trim();
            // Reads the box number from the SpUtils store, not from the field, so the check below
            // passes only while a saved number exists.
            BoxNo = SpUtils.getInstance(this).getString(SP_BoxNo_Key,"");
            if (TextUtils.isEmpty(BoxNo)) {
                // The checks run in order (box number, then remark, then agreement), and each
                // failure shows one toast and stops.
                showToast("临时运单号不能为空");
                return;
            } else {
                if (TextUtils.isEmpty(Remark)) {
                    showToast("请输入包裹备注信息");
                    return;
                } else {
                    if (!cbCreateboxSubmit.isChecked()) {
                        showToast("请同意并阅读电子运单协议");
                        return;
                    }
                    if (!TextUtils.isEmpty(BoxNo)) {
                        // Disabling the button blocks repeat taps while the request runs;
                        // jumpCreatePackageAfterInfo enables it again on every response and on
                        // error.
                        tvAfterCreatePackage.setEnabled(false);
                        // Type 1 is remark-only mode, so no address code is sent.
                        jumpCreatePackageAfterInfo("",Remark,1);
                    }
                }
            }
        } else if (v.equals(tvCreateBoxAddressBook)) {
            //跳转地址簿
            startActivityForResult(new Intent(this, AddressBookActivity.class), 16);
        } else if (v.equals(tvCreateBoxCopyAddress)) {
            //填写收件人地址
            startActivityForResult(new Intent(this, AddressFillActivity.class), 16);
        } else if (v.equals(tvAddressCreatePackage)) {
            // Address mode works like remark mode, but the remark may be empty and a recipient is
            // required.
            BoxNo = SpUtils.getInstance(this).getString(SP_BoxNo_Key,"");
            Remark = etCreateBoxFillReceiptRemark.getText().toString().trim();
            // Empty until a recipient is chosen; the null check below stops the request in that
            // case anyway.
            String addressCode = "";
            if (CacheAddressInfoBean != null)
                addressCode = CacheAddressInfoBean.getUserAddressesCode();
            if (TextUtils.isEmpty(BoxNo)) {
                showToast("临时运单号不能为空");
                return;
            } else {
                if (CacheAddressInfoBean == null) {
                    showToast("请选择收件人地址!");
                    return;
                }
                if (!cbCreateboxScanSubmit.isChecked()) {
                    showToast("请同意并阅读电子运单协议");
                    return;
                }
                if (!TextUtils.isEmpty(BoxNo)) {
                    // Type 0 makes the success path open the completion screen with address data
                    // and clear the address panel.
                    tvAddressCreatePackage.setEnabled(false);
                    jumpCreatePackageAfterInfo(addressCode,Remark,0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscribe method receive AddressInfoBean events; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        mTitleBarView = (TitleBarView) findViewById(R.id.tb_title);
        tvAddressCreatePackageWayBillNumber = (TextView) findViewById(R.id.tv_createPackage_waybill_number);
        viewLineOne = (View) findViewById(R.id.view_line_one);
        viewLineTwo = (View) findViewById(R.id.view_line_two);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        liCreatePackageWaybillAddress = (LinearLayoutCompat) findViewById(R.id.li_create_package_waybill_address);
        tvCreateBoxCopyAddress = (TextView) findViewById(R.id.tv_create_box_copy_address);
        llCreateBoxAddress = (LinearLayout) findViewById(R.id.ll_create_box_address);
        etCreateBoxAddressNamePhoneInfo = (EditText) findViewById(R.id.et_create_box_address_name_phone_info);
        etCreateBoxAddressInfo = (EditText) findViewById(R.id.et_create_box_address_info);
        tvCreateBoxAddressBook = (TextView) findViewById(R.id.tv_create_box_addressBook);
        etCreateBoxFillReceiptRemark = (EditText) findViewById(R.id.et_create_box_fill_receipt_remark);
        cbCreateboxScanSubmit = (CheckBox) findViewById(R.id.cb_create_box_scan_submit);
        liCreatePackageWaybillRemark = (LinearLayoutCompat) findViewById(R.id.li_create_package_waybill_remark);
        etFragmentAfterAddressRemark = (EditText) findViewById(R.id.et_fragment_after_address_remark);
        liCreateboxOrderProtocol = (LinearLayout) findViewById(R.id.li_create_box_order_protocol);
        cbCreateboxSubmit = (CheckBox) findViewById(R.id.cb_create_box_submit);
        liCreateBoxAfterOrderProtocol = (LinearLayout) findViewById(R.id.li_create_box_after_order_protocol);
        tvAfterCreatePackage = (TextView) findViewById(R.id.tv_after_create_package);
        tvAddressCreatePackage = (TextView) findViewById(R.id.tv_address_create_package);
        // Box source sent with every create request.
        BoxSource = "0";
    }

    @Override
    public void setListener() {
        // Every view registers this activity as its click listener, so widgetClick must test each
        // one.
        mTitleBarView.setBackOnClickListener(this);
        rgGroup.setOnCheckedChangeListener(this);
        liCreateboxOrderProtocol.setOnClickListener(this);
        tvAfterCreatePackage.setOnClickListener(this);
        etCreateBoxAddressNamePhoneInfo.setOnClickListener(this);
        etCreateBoxAddressInfo.setOnClickListener(this);
        tvCreateBoxAddressBook.setOnClickListener(this);
        tvCreateBoxCopyAddress.setOnClickListener(this);
        llCreateBoxAddress.setOnClickListener(this);
        tvAddressCreatePackage.setOnClickListener(this);
        // Both remark fields share the same watcher class, which always drives
        // tvAfterCreatePackage and the cursor of the remark-mode field.
        etCreateBoxFillReceiptRemark.addTextChangedListener(new RemarkEditMonitor());
        etFragmentAfterAddressRemark.addTextChangedListener(new RemarkEditMonitor());
        liCreateBoxAfterOrderProtocol.setOnClickListener(this);
    }

    private class RemarkEditMonitor implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, typing the 60th character shows the limit toast and moves the remark
            // cursor to the end. Any non-empty text enables the remark submit button, and clearing
            // the field disables it.
            if (!TextUtils.isEmpty(s.toString())) {
                if (s.length() == maxCount) {
                    showToast("包裹备注信息60字符之内!");
                    etFragmentAfterAddressRemark.setSelection(etFragmentAfterAddressRemark.length());
                }
                tvAfterCreatePackage.setEnabled(true);
            } else {
                tvAfterCreatePackage.setEnabled(false);
            }
        }
    }

    @Override
    public void initData(Context mContext) {
        // Starts in address mode with both agreement boxes ticked, so the agreement checks pass
        // unless the user unticks them.
        rgGroup.check(R.id.rb_create_box_fill_recipient);
        cbCreateboxScanSubmit.setChecked(true);
        cbCreateboxSubmit.setChecked(true);
        mTitleBarView.setTitleText("创建包裹");
        // The two divider lines act as tab indicators: the enabled one marks the active mode.
        viewLineTwo.setEnabled(false);
        viewLineOne.setEnabled(true);
        String boxNoExpire = getBoxNo();
        // A box number is requested only when a user object exists and the account is logged in;
        // the saved number, or an empty string, is passed along.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            if (!TextUtils.isEmpty(boxNoExpire)) {
                NotWaybillGetBoxNo(boxNoExpire);
            } else {
                NotWaybillGetBoxNo("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Shows the panel for the chosen mode and hides the other; an unknown id changes no panel
        // but still closes the keyboard.
        switch (checkedId) {
            case R.id.rb_create_box_fill_recipient:
                liCreatePackageWaybillAddress.setVisibility(View.VISIBLE);
                liCreatePackageWaybillRemark.setVisibility(View.GONE);
                viewLineOne.setEnabled(true);
                viewLineTwo.setEnabled(false);
                break;
            case R.id.rb_create_box_after_recipient:
                liCreatePackageWaybillRemark.setVisibility(View.VISIBLE);
                liCreatePackageWaybillAddress.setVisibility(View.GONE);
                viewLineOne.setEnabled(false);
                viewLineTwo.setEnabled(true);
                break;
        }
        if (KeyboardUtils.keBoardIsOpen(this)) {
            KeyboardUtils.closeKeyboard(this);
        }
    }

    @Override
    public int bindLayout() {
        // The layout comes from this resource id; bindView returns null.
        return R.layout.activity_create_package_waybill;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle bundle) {

    }

    private void NotWaybillGetBoxNo(String boxNoExpire) {
        // Closes any dialog that is still showing so only one loading dialog is on screen and
        // tracked.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = ShowLoadingDialog.getInstance().loadingDialog(this, "加载中...", 2);
        if (mDialog != null)
            mDialog.show();
        String userCode = MyApp.m_User.getUserCode();
        // The request goes out if the user code is non-empty or the account reports logged in;
        // otherwise a login toast is shown.
        if (!TextUtils.isEmpty(userCode) || AccountUtil.getIsLogin()) {
            BaseRetrofitProvider.getInstance().create(PackageRtf.class).GetBoxNo(userCode,boxNoExpire)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<String>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<String> baseResponse) {
                            // On status 200 the number is only stored in the field here; saving,
                            // showing it and closing the dialog happen in onComplete.
                            if (baseResponse != null && baseResponse.Status == 200) {
                                BoxNo = baseResponse.Data;
                            } else {
                                // A non-200 reply shows the server message if there is one and
                                // closes the dialog; BoxNo keeps its earlier value.
                                if (baseResponse != null)
                                    showToast(baseResponse.getMsg());
                                mDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure shows a toast and closes the dialog; onComplete
                            // does not run after onError.
                            showToast("网络连接失败");
                            mDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            // Runs once the stream ends. With a number it is saved for later
                            // submits, shown in the waybill field, flagged for onResume reloads,
                            // and the dialog closes.
                            if (!TextUtils.isEmpty(BoxNo)) {
                                SpUtils.getInstance(MyApp.Companion.getInstance()).setString(SP_BoxNo_Key,BoxNo, 24 * 60 * 60);
                                tvAddressCreatePackageWayBillNumber.setText(BoxNo);
                                isWaybillShip = true;
                                mDialog.dismiss();
                            }
                        }
                    });
        } else {
            showToast(getString(R.string.please_login));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first fetch, each resume asks again, passing the number on screen so the
        // server gets the current one. It also enables scan-back navigation and the address
        // submit.
        if (isWaybillShip == true) {
            String boxNo = tvAddressCreatePackageWayBillNumber.getText().toString().trim();
            if (!TextUtils.isEmpty(boxNo)) {
                NotWaybillGetBoxNo(boxNo);
            } else {
                NotWaybillGetBoxNo("");
            }
            IsScanBack = true;
            tvAddressCreatePackage.setEnabled(true);
        }
    }

    /**
     * Returns the saved box number, or an empty string when none is stored.
     */
    private String getBoxNo() {
        return SpUtils.getInstance(this).getString(SP_BoxNo_Key, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves a held box number before leaving, as the title back button
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(BoxNo)) {
                SpUtils.getInstance(this).setString(SP_BoxNo_Key,BoxNo, 24 * 60 * 60);
            }
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus delivers any posted AddressInfoBean here; nulls are ignored.
     */
    @Subscribe
    public void MessageEvent(AddressInfoBean addressInfoBean) {
        if (addressInfoBean != null) {
            showReceiverInfo(addressInfoBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a result gives null data, which is ignored; otherwise the bean
        // under "address_fill_key" is shown.
        if (requestCode == 16) {
            if (data == null) return;
            showReceiverInfo((AddressInfoBean) data.getSerializableExtra("address_fill_key"));
        }
    }

    /**
     * Caches the recipient for submit and shows it: name and mobile with a space between, for
     * example "A" and "123" become "A 123". Province, city, area and street are joined with no
     * separator. It then swaps the copy prompt for the address panel.
     */
    private void showReceiverInfo(AddressInfoBean addressInfoBean) {
        if (addressInfoBean != null) {
            CacheAddressInfoBean = addressInfoBean;
            //收件人信息
            etCreateBoxAddressNamePhoneInfo
                    .setText(addressInfoBean.getRecipient() + " " + addressInfoBean.getMobile());
            etCreateBoxAddressInfo
                    .setText(addressInfoBean.getProvience() + addressInfoBean.getCity() + addressInfoBean.getArea() + addressInfoBean.getStreet());
            tvCreateBoxCopyAddress.setVisibility(View.GONE);
            llCreateBoxAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description: 创建包裹信息
     */
    private void jumpCreatePackageAfterInfo(String addressCode,String remark,int type) {
        // Same dialog replacement as NotWaybillGetBoxNo, so the create request has its own single
        // loading dialog.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = ShowLoadingDialog.getInstance().loadingDialog(this, "加载中...", 2);
        if (mDialog != null)
            mDialog.show();
        String userCode = MyApp.m_User.getUserCode();
        // The request is built and sent only when a user code exists.
        if (userCode != null) {
            PackageRtf packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
            CreatePackageBean createPackageBean = new CreatePackageBean();
            // The box number comes from the field, which the calling submit handler has just
            // reloaded from SpUtils.
            createPackageBean.setBoxNo(BoxNo);
            createPackageBean.setUserCode(userCode);
            createPackageBean.setRemark(remark);
            createPackageBean.setBoxSource(BoxSource);
            createPackageBean.setAddressCode(addressCode);
            packageRtf.PackageCreateExpress(createPackageBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<Boolean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<Boolean> baseResponse) {
                            if (baseResponse != null) {
                                if (baseResponse.Status == 200) {
                                    // Type 0 opens the completion screen with address data; any
                                    // other type opens it with the remark. Both clear their remark
                                    // field and the waybill number on screen.
                                    if (type == 0) {
                                        //跳转完成创建包裹界面
                                        BundleCreatePackageAddressInfo();
                                        etCreateBoxFillReceiptRemark.setText("");
                                        tvAddressCreatePackageWayBillNumber.setText("");
                                    } else {
                                        BundleCreatePackageRemarkInfo();
                                        etFragmentAfterAddressRemark.setText("");
                                        tvAddressCreatePackageWayBillNumber.setText("");
                                    }
                                    // The SpUtils store is cleared after a successful create, and
                                    // the submit handlers read BoxNo back from that store.
                                    SpUtils.getInstance(OrderPackageActivity.this).clear();
                                } else {
                                    showToast(baseResponse.getMsg());
                                }
                                // Whatever the status, a reply closes the dialog and enables both
                                // submit buttons again; a null reply skips this.
                                mDialog.dismiss();
                                tvAfterCreatePackage.setEnabled(true);
                                tvAddressCreatePackage.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure both buttons are enabled again so the user can retry; the
                            // fields keep their values.
                            showToast("包裹创建异常，请重试！");
                            tvAfterCreatePackage.setEnabled(true);
                            tvAddressCreatePackage.setEnabled(true);
                            mDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * @Description: 携带包裹单号跳转完成单号界面
     */
    private void BundleCreatePackageAddressInfo() {
        // Passes mode 0 with the recipient, remark and box number to the completion screen.
        Intent intent = new Intent(this, OrderCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_create_package_type", 0);
        bundle.putSerializable("bundle_key_create_package_address", CacheAddressInfoBean);
        bundle.putString("bundle_key_create_package_remark", Remark);
        bundle.putString("bundle_key_create_package_box", BoxNo);
        intent.putExtras(bundle);
        startActivity(intent);
        // Runs after the Intent is sent, so the completion screen already has the values that are
        // about to be cleared.
        clearAddressInfo();
    }

    /**
     * Puts address mode back to its empty state: no recipient, null box number and remark, and the
     * copy prompt shown instead of the address panel.
     */
    private void clearAddressInfo() {
        CacheAddressInfoBean = null;
        BoxNo = null;
        Remark = null;
        etCreateBoxAddressNamePhoneInfo.setText("");
        etCreateBoxAddressInfo.setText("");
        tvCreateBoxCopyAddress.setVisibility(View.VISIBLE);
        llCreateBoxAddress.setVisibility(View.GONE);
    }

    /**
     * @Description: 携带包裹备注信息跳转完成单号界面
     */
    private void BundleCreatePackageRemarkInfo() {
        // Passes mode 1 with only the remark and box number. Unlike address mode, the cached
        // fields are not cleared afterwards.
        Intent intent = new Intent(this, OrderCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_create_package_remark", Remark);
        bundle.putInt("bundle_key_create_package_type", 1);
        bundle.putString("bundle_key_create_package_box", BoxNo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
