/*
 * Collects a consignee's name, phone, ID number and province, city, area and street, either for a
 * new address or to edit one passed in the launching intent, and returns the saved address to the
 * caller. Pasted free text can be sent to a recognition endpoint: an 18-character ID number found
 * in it is checked, filled in and stripped out before sending, and the reply fills the form.
 * Province, City and Area are shared state written by recognition, the region picker and
 * prefilling, and read by both save paths. editAddressType, chosen in initParams, decides whether
 * Save calls AddressAdd or PackageConsigneeEdit, and whether an address-book pick is forwarded or
 * loaded into the form.
 */
package com.zalrira.purchasing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.address.AddressEditBean;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.address.AddressPerfectBean;
import com.zalrira.purchasing.listener.OnDialogClickListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.utils.IdCardUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.LoggerUtils;
import com.zalrira.purchasing.utils.ToastUtil;
import com.zalrira.purchasing.utils.ValidationUtil;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.CustomAlertDialog;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 收件人信息补充
 */
public class AddressPerfectActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    //整体布局
    private TitleBarView tbBar;
    //返回
    private TextView titleBarBack;
    //标题栏
    private TextView titleBarText;
    /**
     * Right-hand title text; clicking it opens AddressBookActivity under request code 16, which
     * onActivityResult matches.
     */
    private TextView titleBarRightAddressBook;

    private EditText etConsigneeAddressDiscern, etConsigneeName, etConsigneePhone, etConsigneeAddressDetails, etConsigneeIdCard;
    private TextView tvConsigneeAddressDiscern, tvConsigneeProvinceCity, tvSaveAddressBook;
    /**
     * Whole region row; clicking it opens the three-level picker in selectAddress.
     */
    private LinearLayout LiConsigneeProvinceCity;
    /**
     * Kept as a field so the anonymous listener in widgetClick can dismiss the same instance it
     * was built with.
     */
    private CustomAlertDialog dialog;
    /**
     * Address being edited: taken from the launch extras, replaced by an address-book pick, or
     * created empty with a blank user address code when Save runs in edit mode without one.
     */
    private AddressInfoBean mCurrentResultAddress;
    //位置
    private String Province, City, Area, CardID, Recipient, Mobile;
    /**
     * Hidden and unchecked in initData, but its change listener still writes IsSave.
     */
    private CheckBox cbAddAddressBook;
    /**
     * Save-to-book flag passed to AddressAdd; the edit path always sends true instead.
     */
    private boolean IsSave = true;
    /**
     * County code from a successful recognition, and empty otherwise; only AddressAdd sends it.
     */
    private String PostCode;
    /**
     * Address returned by a successful AddressAdd call, which is then handed to SaveData.
     */
    private AddressInfoBean ResAddressInfoBean;
    //输入框的地址内容
    private String repAddressInfo;
    //0收件人信息填写，1地址簿地址编辑,
    private int editAddressType = 0;

    /**
     * Detail street text, read from its field just before each save call.
     */
    private String Street;

    /*地址簿传递修改信息*/
    private AddressInfoBean SelectAddress;
    @Override
    public int bindLayout() {
        return R.layout.activity_address_news;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches every registered click by comparing the clicked view with the stored widgets.
     */
    @Override
    public void widgetClick(View view) {
        if (view.equals(titleBarBack)) {
            KeyboardUtils.closeKeyboard(this);
            onBackPressed();
        } else if (view.equals(titleBarRightAddressBook)) {
            // The result is handled in onActivityResult under the same request code 16.
            startActivityForResult(new Intent(this, AddressBookActivity.class), 16);
        } else if (view.equals(tvConsigneeAddressDiscern)) {
            String addressInfo = etConsigneeAddressDiscern.getText().toString();
            if (TextUtils.isEmpty(addressInfo)) {
                showToast("请粘贴地址信息识别哦!");
                return;
            }
            if (!TextUtils.isEmpty(addressInfo)) {
                //先禁用按钮，服务器返回之后，解禁
                tvConsigneeAddressDiscern.setEnabled(false);
                int nAddressMaxCount = 120;
                // Example: a 121-character paste shows the limit toast and no request is sent; 120
                // characters go through.
                if (addressInfo.length() > nAddressMaxCount) {
                    showToast("粘贴地址信息不能超过" + nAddressMaxCount + "个字");
                    tvConsigneeAddressDiscern.setEnabled(true);
                    return;
                }
                // Cleared so that an ID stripped from an earlier paste cannot leak into this
                // request.
                repAddressInfo = null;
                //调用正则表达式，判断证件提取证件号码
                String idCardReg = "([1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|([1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3})";
                // The pattern has two alternatives, an 18-character form whose last character may
                // be X and a 15-digit form; find() stops at the first match.
                Matcher m = Pattern.compile(idCardReg).matcher(addressInfo);
                if (m.find()) {
                    String Id = m.group();//得到指定内容；Id为身份证号码
                    LoggerUtils.d(Id);
                    if (!TextUtils.isEmpty(Id)) {
                        // Only an 18-character match is checked and filled in; a 15-digit match is
                        // ignored, so repAddressInfo stays null and the full text is sent.
                        if (Id.length() == 18) {
                            if (IdCardUtil.validate_effective(Id)) {
                                etConsigneeIdCard.setText(Id);
                                // Removes every copy of the ID from the text; an ID that fails the
                                // check stays in the text that is sent.
                                repAddressInfo = addressInfo.replaceAll(Id, "");
                            } else {
                                ToastUtil.show(this, "身份证号码不合法");
                            }
                        }
                    }
                }
                //开始识别地址信息
                if (!TextUtils.isEmpty(repAddressInfo)) {
                    getAddressMethod(repAddressInfo);
                } else {
                    getAddressMethod(addressInfo);
                }
            }
        } else if (view.equals(LiConsigneeProvinceCity)) {
            selectAddress(AddressPerfectActivity.this);
        } else if (view.equals(tvSaveAddressBook)) {
            // Mode 0 (new consignee): only the ID number is checked here, and the other fields go
            // to the server as typed.
            if (editAddressType == 0) {
                CardID = etConsigneeIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(CardID)) {
                    // With no ID number the dialog's cancel button means "save anyway" and runs
                    // AddressAdd, while confirm only closes it so the user can type one.
                    dialog = new CustomAlertDialog(AddressPerfectActivity.this, new OnDialogClickListener() {
                        @Override
                        public void OnCancelClick() {
                            //后续再补充
                            dialog.dismiss();
                            AddressAdd();
                        }
                        @Override
                        public void OnConfirmClick() {
                            //立即填写
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelText("后续再补充");
                    dialog.setConfirmText("现在填写");
                    dialog.setTitleText("收件人身份证信息未填写！");
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    //判断是不是台湾省，如果是台湾省则正则判断地址是否是台湾省
                    if (!TextUtils.isEmpty(Province) && Province.contains("台湾省")) {
                        if (!TextUtils.isEmpty(CardID)) {
                            if (ValidationUtil.isTwIdCard(CardID)) {
                                AddressAdd();
                            } else {
                                showToast("请输入台湾省身份证");
                            }
                        }else{
                            AddressAdd();
                        }
                    } else {
                        // Every other province requires the mainland ID check; a failure blocks
                        // the save with a toast.
                        boolean isIdValid = IdCardUtil.validate_effective(CardID);
                        if (isIdValid) {
                            AddressAdd();
                        } else {
                            showToast("身份证号码不合法");
                        }
                    }
                }
            } else {
                // Mode 1 (editing): values are read untrimmed and checked in order, so only the
                // first missing field is reported.
                CardID = etConsigneeIdCard.getText().toString();
                Mobile = etConsigneePhone.getText().toString();
                Recipient = etConsigneeName.getText().toString();
                Street = etConsigneeAddressDetails.getText().toString();
                if (TextUtils.isEmpty(Recipient) && Recipient.length() < 2) {
                    showToast("请输入姓名！");
                    return;
                }
                if (TextUtils.isEmpty(Mobile)) {
                    showToast("请输入电话号码");
                    return;
                }
                if (TextUtils.isEmpty(CardID)) {
                    showToast("请输入身份证");
                    return;
                }
                // Region values come only from the picker, recognition or IntoData; typing into
                // the form never sets them.
                if (TextUtils.isEmpty(Province) || TextUtils.isEmpty(City) || TextUtils.isEmpty(Area)) {
                    showToast("地址信息不完整");
                    return;
                }
                if (TextUtils.isEmpty(Street)) {
                    showToast("请输入详细地址");
                    return;
                }
                // An empty user address code is sent to AddressEdit when no existing address was
                // supplied.
                if (mCurrentResultAddress == null) {
                    mCurrentResultAddress = new AddressInfoBean();
                    mCurrentResultAddress.setUserAddressesCode("");
                }
                if (!TextUtils.isEmpty(Mobile)) {
                    mCurrentResultAddress.setMobile(Mobile);
                    mCurrentResultAddress.setFixedPhone("");
                } else {
                    mCurrentResultAddress.setMobile("");//固定电话
                    mCurrentResultAddress.setFixedPhone(Mobile);
                }
                mCurrentResultAddress.setStreet(Street);
                mCurrentResultAddress.setProvience(Province);
                mCurrentResultAddress.setCity(City);
                mCurrentResultAddress.setArea(Area);
                mCurrentResultAddress.setRecipient(Recipient);
                mCurrentResultAddress.setCardID(CardID);
                // Disabled while the request runs to block a second submit; PackageConsigneeEdit's
                // callbacks restore the label and enable it.
                tvSaveAddressBook.setEnabled(false);
                tvSaveAddressBook.setText("保存中..");
                PackageConsigneeEdit(mCurrentResultAddress);
            }
        }
    }


    @Override
    public void initParams(Bundle bundle) {
        // Any extras at all switch to edit mode, even without the address key; then
        // mCurrentResultAddress stays null and Save builds a fresh bean.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("address_edit_again_Key")) {
                mCurrentResultAddress = (AddressInfoBean) extras.getSerializable("address_edit_again_Key");
                // Kept separately so initData can prefill the form from the passed address.
                SelectAddress=mCurrentResultAddress;
            }
            editAddressType = 1;
        } else {
            editAddressType = 0;
        }
    }

    @Override
    public void initView(View view) {
        // Looks up every widget; setListener and initData dereference these fields, so this must
        // run before them.
        tbBar = findViewById(R.id.tb_address_fill);
        titleBarBack = findViewById(R.id.title_bar_back);
        titleBarText = findViewById(R.id.title_bar_text);
        titleBarRightAddressBook = findViewById(R.id.title_bar_right_text);

        etConsigneeAddressDiscern = findViewById(R.id.et_consignee_address_discern);
        tvConsigneeAddressDiscern = findViewById(R.id.tv_consignee_address_discern);
        etConsigneeName = findViewById(R.id.et_consignee_name);
        etConsigneePhone = findViewById(R.id.et_consignee_phone);
        etConsigneeIdCard = findViewById(R.id.et_consignee_idCard);
        LiConsigneeProvinceCity = findViewById(R.id.li_city_county);
        tvConsigneeProvinceCity = findViewById(R.id.tv_consignee_city_county);
        etConsigneeAddressDetails = findViewById(R.id.et_consignee_address_details);
        cbAddAddressBook = findViewById(R.id.cb_add_AddressBook);
        tvSaveAddressBook = findViewById(R.id.tv_save_addressBook);
    }


    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        tvConsigneeAddressDiscern.setOnClickListener(this);
        titleBarRightAddressBook.setOnClickListener(this);
        tvSaveAddressBook.setOnClickListener(this);
        etConsigneeAddressDiscern.setOnClickListener(this);
        LiConsigneeProvinceCity.setOnClickListener(this);
        cbAddAddressBook.setOnCheckedChangeListener(this);
        // Watches the name field to reject title words and to re-enable Save for an all-Chinese
        // name.
        etConsigneeName.addTextChangedListener(new ReceiptMonitor());
    }

    @Override
    public void initData(Context context) {
        // Sets the fixed UI state and, in edit mode, fills the form from SelectAddress, which
        // initParams must already have set.
        titleBarBack.setText("返回");
        titleBarText.setText("收件人信息填写");
        PostCode = "";//邮政编码
        cbAddAddressBook.setChecked(false);
        cbAddAddressBook.setVisibility(View.GONE);
        //默认保存到地址簿
        IsSave = true;
        // Province starts as whatever text the region label shows, until a picker choice,
        // recognition or prefill replaces it.
        Province = tvConsigneeProvinceCity.getText().toString();
        // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
        // icon's minimum size.
        Drawable drawable = getResources().getDrawable(R.mipmap.address_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBarRightAddressBook.setCompoundDrawables(drawable, null, null, null);
        titleBarRightAddressBook.setCompoundDrawablePadding(20);
        //地址薄初始化
        tbBar.setRightText("地址薄");
        tbBar.setRightTextVisible(View.VISIBLE);
        tbBar.setRightImgVisible(View.GONE);
        if (SelectAddress!=null) {
            IntoData(SelectAddress);
        }
    }


    /**
     * 新建地址
     */
    private void AddressAdd() {
        // Re-reads every text field just before the call, so edits made after recognition or
        // prefill are the ones sent; the region values come from the shared fields.
        String userCode = MyApp.m_User.getUserCode();
        Recipient = etConsigneeName.getText().toString();
        Mobile = etConsigneePhone.getText().toString();
        CardID = etConsigneeIdCard.getText().toString();
        Street = etConsigneeAddressDetails.getText().toString();
        AddressRtf Rtf = BaseRetrofitProvider.getInstance().create(AddressRtf.class);
        // Runs the request on the io scheduler and delivers the reply on the main thread, where
        // the views are updated.
        Rtf.AddressAdd(userCode, Recipient, Mobile, CardID, Province,
                        City, Area, Street, PostCode, IsSave)
                .subscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<AddressInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(BaseNetBean<AddressInfoBean> Bean) {
                        // Only status 200 counts as success; the returned address ends this screen
                        // through SaveData.
                        if (Bean != null && Bean.Status == 200) {
                            ResAddressInfoBean = Bean.Data;
                            SaveData(ResAddressInfoBean);
                            showToast("保存地址信息成功!");
                        } else {
                            showToast(Bean.Msg);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求出错！");
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 保存之后返回的地址信息
     *
     * @param address
     */
    private void SaveData(AddressInfoBean address) {
        // Hands the address back under "address_fill_key" with RESULT_OK and closes the screen;
        // both save paths finish this way.
        Intent intent = new Intent();
        intent.putExtra("address_fill_key", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



    /**
     * 百度云识别地址
     */
    private void getAddressMethod(String addressInfo) {
        // Dismisses the shared loading dialog if it is already showing, then shows it again, so
        // one dialog covers each recognition request.
        Dialog dialog = ShowLoadingDialog.getInstance().loadingDialog(this, "识别中...", 2);
        if (dialog != null) {
            boolean isShow = dialog.isShowing();
            if (isShow) {
                dialog.dismiss();
            }
        }
        if (dialog != null) {
            dialog.show();
        }
        AddressRtf Rtf = BaseRetrofitProvider.getInstance().create(AddressRtf.class);
        // The reply is handled twice: onNext stores the result or clears it, then onComplete fills
        // the form from whatever was stored.
        Rtf.GetAddressOfBaiduyun(addressInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<AddressPerfectBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(BaseNetBean<AddressPerfectBean> Bean) {
                        // On status 200 the parsed address is stored and a confirmation dialog is
                        // shown; any other status clears it, so ShowData in onComplete shows the
                        // failure toast.
                        if (Bean != null && Bean.Status == 200) {
                            mAddressPerfectBean = Bean.Data;
                            showDialogTips();
                        } else {
                            mAddressPerfectBean = null;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            showToast(Bean.Msg);
                        }
                        //激活按钮状态
                        tvConsigneeAddressDiscern.setEnabled(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // After an error RxJava does not call onComplete, so the form is left
                        // unchanged and only the network toast appears.
                        showToast(getResources().getString(R.string.network_error));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        tvConsigneeAddressDiscern.setEnabled(true);
                    }
                    @Override
                    public void onComplete() {
                        // Runs after onNext whatever the status. mAddressPerfectBean is set on 200
                        // and cleared otherwise; null shows the failure toast.
                        ShowData(mAddressPerfectBean);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /*百度云收件人信息回调处理*/
    private AddressPerfectBean mAddressPerfectBean;

    /**
     * 地址识别成功
     *
     * @param result
     */
    private void ShowData(AddressPerfectBean result) {
        // A null result, from a non-200 reply, shows the failure toast and changes no field.
        if (result != null) {
            etConsigneeName.setText(result.getPerson());
            // A phone number that fails the mobile check clears the phone field; a null number
            // leaves the field as it was.
            if (result.getPhonenum() != null) {
                if (ValidationUtil.isMobile(result.getPhonenum())) {
                    etConsigneePhone.setText(result.getPhonenum());
                } else {
                    etConsigneePhone.setText("");
                }
            }
            Province = result.getProvince();
            City = result.getCity();
            Area = result.getCounty();
            tvConsigneeProvinceCity.setText(Province + City + Area);
            // The town and the detail are joined without a separator to form the street field.
            etConsigneeAddressDetails.setText(result.getTown() + result.getDetail());
            etConsigneeAddressDiscern.setText("");
            // Keeps the county code as the postcode that AddressAdd will send.
            PostCode = result.getCounty_code();
            KeyboardUtils.closeKeyboard(this);
        } else {
            showToast("地址信息识别失败！");
        }
    }

    /*选择保存地址簿*/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The only writer of IsSave apart from initData.
        IsSave = buttonView.isChecked();
    }

    /**
     * 修改保存地址
     *
     * @param bean
     */
    private void PackageConsigneeEdit(AddressInfoBean bean) {
        // Sends the edited bean to AddressEdit with an empty postcode and the save flag set to
        // true.
        AddressRtf Rtf = BaseRetrofitProvider.getInstance().create(AddressRtf.class);

        // Sends the mobile number, or the fixed phone when no mobile is set.
        String mobile = "";
        if (!TextUtils.isEmpty(bean.getMobile())) {
            mobile = bean.getMobile();
        } else {
            mobile = bean.getFixedPhone();
        }
        Rtf.AddressEdit(bean.getUserAddressesCode(), MyApp.m_User.getUserCode(), bean.getRecipient(), mobile, bean.getCardID(), bean.getProvience(),
                        bean.getCity(), bean.getArea(), bean.getStreet(), "", true)
                .subscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<AddressEditBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(BaseNetBean<AddressEditBean> Bean) {
                        // On status 200 a new address is built from the server's copy of the
                        // record rather than the local bean, and then returned through SaveData.
                        if (Bean != null) {
                            if (Bean.getStatus() == 200) {
                                AddressInfoBean address = new AddressInfoBean();
                                address.setUserAddressesCode(Bean.Data.getUserAddressesCode());
                                if (!TextUtils.isEmpty(Bean.Data.getMobile())) {
                                    address.setMobile(Bean.Data.getMobile());
                                } else {
                                    address.setFixedPhone(Bean.Data.getMobile());
                                }
                                address.setCardID(Bean.Data.getCardID());
                                address.setProvience(Bean.Data.getProvience());
                                address.setCity(Bean.Data.getCity());
                                address.setArea(Bean.Data.getArea());
                                address.setStreet(Bean.Data.getStreet());
                                address.setRecipient(Bean.Data.getRecipient());
                                address.setPostCode("");
                                address.setSave(true);
                                SaveData(address);
                            } else {
                                showToast(Bean.getMsg());
                            }
                        }
                        // Restored here as well as in onError and onComplete, so Save becomes
                        // usable again after any reply.
                        tvSaveAddressBook.setText("保存");
                        tvSaveAddressBook.setEnabled(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        showToast("保存异常，请重试");
                        tvSaveAddressBook.setText("保存");
                        tvSaveAddressBook.setEnabled(true);
                    }
                    @Override
                    public void onComplete() {
                        tvSaveAddressBook.setText("保存");
                        tvSaveAddressBook.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address-book request is handled; a null result intent, as when the user backs
        // out, changes nothing.
        if (requestCode == 16) {
            if (data == null) {
                return;
            }
            AddressInfoBean bean = (AddressInfoBean) data.getSerializableExtra("address_fill_key");
            mCurrentResultAddress = bean;
            if (bean != null) {
                // In new-consignee mode the picked address is posted on the EventBus and this
                // screen closes without a result; in edit mode it only replaces the form contents.
                if (editAddressType == 0) {
                    EventBus.getDefault().post(mCurrentResultAddress);
                    finish();
                } else {
                    IntoData(bean);
                }
            }
        }
    }

    /*初始化进入数据*/
    @SuppressLint("SetTextI18n")
    private void IntoData(AddressInfoBean address) {
        // Fills every field from the bean; the phone falls back to the fixed phone when no mobile
        // is set.
        etConsigneeIdCard.setText(address.getCardID());
        etConsigneeName.setText(address.getRecipient());
        if (!TextUtils.isEmpty(address.getMobile())) {
            etConsigneePhone.setText(address.getMobile());
        } else {
            etConsigneePhone.setText(address.getFixedPhone());
        }

        Province = address.getProvience();
        City = address.getCity();
        Area = address.getArea();
        tvConsigneeProvinceCity.setText(Province + City + Area);
        etConsigneeAddressDetails.setText(address.getStreet());
        etConsigneeAddressDiscern.setText("");
        // Cleared because a stored address brings no county code with it.
        PostCode = "";
    }

    /*温馨提示*/
    private void showDialogTips() {
        // Only tells the user to check the recognized fields; the fields are filled by ShowData in
        // onComplete.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("地址已识别完成，请核对是否有误。")
                .setPositiveButton("确定", (dialog,which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * 选择地址地址选取
     *
     * @param context
     */
    private void selectAddress(Context context) {
        // The picker opens at fixed initial indices; on confirm, the three indices look up nested
        // lists (cities by province, areas by province and city), set the shared region fields and
        // update the label.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = MyApp.Companion.getInstance().getOptions1Items().get(options1);
                String city = MyApp.Companion.getInstance().getOptions2Items().get(options1).get(options2);
                String area = MyApp.Companion.getInstance().getOptions3Items().get(options1).get(options2).get(options3);
                Province = province;
                City = city;
                Area = area;
                setSSQ(Province, City, Area);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("地址选择")
                .setSubCalSize(16)
                .setTitleSize(16)
                .setTitleColor(ContextCompat.getColor(this, R.color.black))
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_red))
                .setCancelColor(ContextCompat.getColor(this, R.color.theme_red))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(12, 11, 2)
                .build();

        // The same three nested lists are given to the picker, so the indices it returns are valid
        // for the lookups in onOptionsSelect.
        pvOptions.setPicker(MyApp.Companion.getInstance().getOptions1Items(), MyApp.Companion.getInstance().getOptions2Items(), MyApp.Companion.getInstance().getOptions3Items());
        pvOptions.show();
    }

    private void setSSQ(String province, String city, String area) {
        // Updates only the label; the caller has already set Province, City and Area.
        tvConsigneeProvinceCity.setText(province + city + area);
    }


    /**
     * 收件人姓名监控，添加不能使用特殊字符
     */
    private class ReceiptMonitor implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Example: "张先生" contains a title word, so the name is cleared and Save is disabled;
            // the setText("") re-runs this method with empty text, which is skipped, so Save stays
            // disabled until a name of only Chinese characters such as "张三" is typed.
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                // Any listed title word anywhere in the text triggers the reset.
                if (str.contains("小姐") || str.contains("先生") || str.contains("太太")  || str.contains("女士") || str.contains("男士") ) {
                    etConsigneeName.setText("");
                    showToast("姓名不能使用特殊昵称");
                    tvSaveAddressBook.setEnabled(false);
                } else {
                    //中文
                    String reg = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
                    Pattern pa = Pattern.compile(reg);
                    boolean isChineseName = pa.matcher(str).matches();
                    // An all-CJK name enables Save again after a title word disabled it.
                    if (isChineseName) {
                        tvSaveAddressBook.setEnabled(true);
                    }
                }
            }
        }
    }
}
