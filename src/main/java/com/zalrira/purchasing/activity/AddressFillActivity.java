/*
 * Collects a recipient's name, phone, ID number and region-plus-street address, then either
 * creates an address-book entry or updates the address of one package. initParams fixes the mode:
 * any intent extras mean editing the package named by the extra, and no extras mean creating a new
 * address. The form can be filled from pasted text sent to a recognition service (AddressDiscern,
 * then DisplayAddressInfo), from the three-level region picker, or from an entry returned by
 * AddressBookActivity. All these paths write the shared Province, City, Area and PostCode fields,
 * so the last one to run decides what is sent. Saving validates in widgetClick, then calls
 * AddressAdd (create) or PackageConsigneeEdit (edit).
 */
package com.zalrira.purchasing.activity;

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
import android.view.KeyEvent;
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
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.address.AddressPerfectBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.listener.OnDialogClickListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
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
 * 地址填写/管理
 */
public class AddressFillActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Views of the included title bar: titleBarRightText opens the address book, and titleBarBack
     * runs the same unsaved-changes check as the hardware back key.
     */
    private TextView titleBarBack;
    private TextView titleBarText;
    private TextView titleBarRightText;

    /**
     * Title bar view whose right side initData sets to show the text label and hide its image.
     */
    private TitleBarView tbAddressFill;
    /**
     * 识别地址信息
     */
    private EditText etConsigneeAddressDiscern;
    /**
     * 地址识别
     */
    private TextView tvConsigneeAddressDiscern;
    /**
     * 姓名
     */
    private EditText etConsigneeName;
    /**
     * 电话号码
     */
    private EditText etConsigneePhone;
    /**
     * 身份证号码
     */
    private EditText etConsigneeIdCard;
    /**
     * 所在区域
     */
    private LinearLayout liCityCounty;
    /**
     * Shows the chosen region as province, city and area joined with no separator. It is display
     * only: the save paths read Province, City and Area, not this text.
     */
    private TextView tvConsigneeCityCounty;
    /**
     * 详细地址
     */
    private EditText etConsigneeAddressDetails;
    /**
     * 同步到地址薄
     */
    private CheckBox cbAddAddressBook;
    /**
     * 保存
     */
    private TextView tvSaveAddressBook;

    /**
     * 包裹编码
     */
    private String packageCodeOfAddress;
    /**
     * 判断是编辑还是新建 0 新建
     * 1 编辑
     */
    private int editAddressType = 0;
    /**
     * 省 市 区
     */
    private String Province;
    /**
     * City and Area stay null until recognition, the picker or an address-book entry sets them, so
     * saving before any of these fails the region check.
     */
    private String City;
    private String Area;
    /**
     * 街道
     */
    private String Street;
    /**
     * 身份证
     */
    private String CardID;
    /**
     * 是否保存到通讯簿
     * 默认保存
     */
    private boolean IsSave = true;
    /**
     * 邮政编号
     */
    private String PostCode;
    /**
     * 姓名
     */
    private String Recipient;
    /**
     * 联系方式
     */
    private String Mobile;

    /**
     * 当前保存后返回的地址实例对象
     */
    private AddressInfoBean ResAddressInfoBean;
    /**
     * Result of the last recognition; null when it failed.
     */
    private AddressPerfectBean mAddressPerfectBean;

    /**
     * Holds whichever confirmation dialog was built last, so its listeners can dismiss it; the
     * ID-card prompt and the unsaved-changes prompt share this field.
     */
    private CustomAlertDialog dialog;
    /**
     * 手动选择完成后的地址实例对象
     */
    private AddressInfoBean mCurrentResultAddress;
    /**
     * 重新组装后的地址信息
     */
    private String repAddressInfo;

    /**
     * The back key goes to BackPressed and super is not called for it, so leaving the screen
     * depends on BackPressed's check and dialog. Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_address_news;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * The mode depends only on whether extras exist, not on the key: a bundle without the
     * package-code key still gives edit mode, with packageCodeOfAddress null.
     */
    @Override
    public void initParams(Bundle parms) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packageCodeOfAddress = bundle.getString("bundle_key_all_package_address");
            editAddressType = 1;
        } else {
            editAddressType = 0;
        }
    }

    /**
     * setListener and initData dereference these fields, so this lookup must come before them.
     */
    @Override
    public void initView(View view) {
        titleBarBack = (TextView) findViewById(R.id.title_bar_back);
        titleBarText = (TextView) findViewById(R.id.title_bar_text);
        titleBarRightText = (TextView) findViewById(R.id.title_bar_right_text);
        tbAddressFill = (TitleBarView) findViewById(R.id.tb_address_fill);
        etConsigneeAddressDiscern = (EditText) findViewById(R.id.et_consignee_address_discern);
        tvConsigneeAddressDiscern = (TextView) findViewById(R.id.tv_consignee_address_discern);
        etConsigneeName = (EditText) findViewById(R.id.et_consignee_name);
        etConsigneePhone = (EditText) findViewById(R.id.et_consignee_phone);
        etConsigneeIdCard = (EditText) findViewById(R.id.et_consignee_idCard);
        liCityCounty = (LinearLayout) findViewById(R.id.li_city_county);
        tvConsigneeCityCounty = (TextView) findViewById(R.id.tv_consignee_city_county);
        etConsigneeAddressDetails = (EditText) findViewById(R.id.et_consignee_address_details);
        cbAddAddressBook = (CheckBox) findViewById(R.id.cb_add_AddressBook);
        tvSaveAddressBook = (TextView) findViewById(R.id.tv_save_addressBook);
    }

    /**
     * The activity itself listens for clicks, for the checkbox and for text changes in the name
     * field. widgetClick tells clicked views apart by comparing them with these fields.
     */
    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        tvConsigneeAddressDiscern.setOnClickListener(this);
        titleBarRightText.setOnClickListener(this);
        tvSaveAddressBook.setOnClickListener(this);
        etConsigneeAddressDiscern.setOnClickListener(this);
        liCityCounty.setOnClickListener(this);
        cbAddAddressBook.setOnCheckedChangeListener(this);
        etConsigneeName.addTextChangedListener(this);
    }

    /**
     * Resets per-screen state: empty postcode, save-to-address-book on, save button enabled.
     */
    @Override
    public void initData(Context context) {
        titleBarBack.setText("返回");
        titleBarText.setText("收件人信息填写");
        PostCode = "";
        cbAddAddressBook.setChecked(true);
        IsSave = true;
        tvSaveAddressBook.setEnabled(true);
        // Province starts as the region label's current text, so the region check on save
        // depends on that label's initial text.
        Province = tvConsigneeCityCounty.getText().toString();
        //获取资源图片
        Drawable drawable = getResources().getDrawable(R.mipmap.address_icon);
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        //将图片放在TextView的左边
        titleBarRightText.setCompoundDrawables(drawable, null, null, null);
        titleBarRightText.setCompoundDrawablePadding(20);
        //设置地址薄
        tbAddressFill.setRightText("地址薄");
        tbAddressFill.setRightTextVisible(View.VISIBLE);
        tbAddressFill.setRightImgVisible(View.GONE);
    }

    /**
     * Dispatches by view identity. On the recognition path, empty text or text over 120 characters
     * is refused. The recognize button is disabled while the request runs. An 18-character ID
     * number that passes validation is moved into the ID field and removed from the text sent for
     * recognition.
     */
    @Override
    public void widgetClick(View v) {
        if (v.equals(titleBarBack)) {
            BackPressed();
        } else if (v.equals(titleBarRightText)) {
            Intent intent = new Intent(this, AddressBookActivity.class);
            // onActivityResult matches request code 16 to receive the chosen address-book entry.
            startActivityForResult(intent, 16);
        } else if (v.equals(tvConsigneeAddressDiscern)) {
            String content = etConsigneeAddressDiscern.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showToast("识别地址信息为空");
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                // Disabled here and enabled again on the too-long path and in AddressDiscern's
                // onNext and onError, so only one recognition request runs at a time.
                tvConsigneeAddressDiscern.setEnabled(false);
                if (content.length() > 120) {
                    showToast("粘贴地址信息不能超过" + 120 + "个字");
                    tvConsigneeAddressDiscern.setEnabled(true);
                    return;
                }
                //正则匹配 获取身份证号
                String regex = "([1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])" +
                        "|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|([1-9]\\d" +
                        "{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3})";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(content);
                //清除上一次识别留下的地址信息
                repAddressInfo = null;
                // Only the first match is taken. Example: pasted text with a valid 18-character
                // number fills the ID field and sends the text without that number. A 15-digit
                // match, an invalid number or no match leaves repAddressInfo null, and the whole
                // text is sent.
                if (matcher.find()) {
                    String group = matcher.group();//匹配的身份证号
                    LoggerUtils.d(group);
                    if (!TextUtils.isEmpty(group)) {
                        if (group.length() == 18) {
                            //验证身份证合法性
                            if (IdCardUtil.validate_effective(group)) {
                                etConsigneeIdCard.setText(group);
                                // replaceAll treats the matched number as a regex; it holds only
                                // digits and possibly X, so it matches itself literally.
                                repAddressInfo = content.replaceAll(group, "");
                            } else {
                                ToastUtil.show(this, "身份证号码不合法");
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(repAddressInfo)) {
                    AddressDiscern(repAddressInfo);
                } else {
                    AddressDiscern(content);
                }
            }
        } else if (v.equals(liCityCounty)) {
            selectAddress(this);
        } else if (v.equals(tvSaveAddressBook)) {
            // The save path reads the four text fields fresh each time. The region comes from the
            // Province, City and Area fields, not from the label.
            CardID = etConsigneeIdCard.getText().toString();
            Mobile = etConsigneePhone.getText().toString();
            Recipient = etConsigneeName.getText().toString();
            Street = etConsigneeAddressDetails.getText().toString();
            // New mode checks name, phone, region and street in that order and stops at the first
            // failure. The ID number is optional here.
            if (editAddressType == 0) {
                //新建操作
                //判断
                if (TextUtils.isEmpty(Recipient)) {
                    showToast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(Mobile)) {
                    showToast("请输入电话号码");
                    return;
                }
                //省/市/区
                if (TextUtils.isEmpty(Province) || TextUtils.isEmpty(City) ||
                        TextUtils.isEmpty(Area)) {
                    // Province, City and Area must all be set, e.g. a recognition that found only
                    // the province is refused.
                    showToast("地址信息不完整");
                    return;
                }
                //详细地址
                if (TextUtils.isEmpty(Street)) {
                    showToast("请输入详细地址");
                    return;
                }
                // With no ID number the user is asked first: the cancel button ("later") saves
                // without it through AddressAdd, and the confirm button returns to the form.
                if (TextUtils.isEmpty(CardID)) {
                    dialog = new CustomAlertDialog(this, new OnDialogClickListener() {
                        @Override
                        public void OnCancelClick() {
                            dialog.dismiss();
                            AddressAdd();
                        }

                        @Override
                        public void OnConfirmClick() {
                            etConsigneeIdCard.setFocusable(true);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelText("后续再补充");
                    dialog.setConfirmText("现在填写");
                    dialog.setTitleText("收件人身份证信息未填写！");
                    dialog.setCanceledOnTouchOutside(false);
                } else if (!TextUtils.isEmpty(Province) && Province.contains("台湾省")) {
                    if (!TextUtils.isEmpty(CardID)) {
                        if (ValidationUtil.isTwIdCard(CardID)) {
                            AddressAdd();
                        } else {
                            showToast("请输入台湾省身份证");
                        }
                    } else {
                        AddressAdd();
                    }
                } else {
                    //身份证合法性验证
                    if (IdCardUtil.validate_effective(CardID)) {
                        AddressAdd();
                    } else {
                        showToast("身份证号码不合法");
                    }
                }
            } else {
                //编辑操作
                mCurrentResultAddress = new AddressInfoBean();
                // In edit mode an 11-character number goes to mobile and anything else to fixed
                // phone; the check below only requires a number.
                if (Mobile.length() == 11) {
                    mCurrentResultAddress.setMobile(Mobile);
                    mCurrentResultAddress.setFixedPhone("");
                } else {
                    mCurrentResultAddress.setMobile("");
                    mCurrentResultAddress.setFixedPhone(Mobile);
                }
                mCurrentResultAddress.setStreet(Street);
                mCurrentResultAddress.setProvience(Province);
                mCurrentResultAddress.setCity(City);
                mCurrentResultAddress.setArea(Area);
                mCurrentResultAddress.setRecipient(Recipient);
                // The address-book code is left empty on this bean; PackageConsigneeEdit passes it
                // on as it is.
                mCurrentResultAddress.setUserAddressesCode("");
                mCurrentResultAddress.setCardID(CardID);
                // Edit mode differs from new mode: the ID number is required and is checked before
                // the region and street, so this order decides which toast appears first.
                if (TextUtils.isEmpty(mCurrentResultAddress.getRecipient())) {
                    ToastUtil.show(this, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(Mobile)) {
                    ToastUtil.show(this, "请输入电话号码");
                    return;
                }
                if (TextUtils.isEmpty(mCurrentResultAddress.getCardID())) {
                    ToastUtil.show(this, "请输入身份证信息");
                    return;
                } else if (!TextUtils.isEmpty(Province) && Province.contains("台湾省")) {
                    if (!TextUtils.isEmpty(CardID)) {
                        if (!ValidationUtil.isTwIdCard(CardID)) {
                            showToast("台湾省身份证不全法");
                            return;
                        }
                    }
                } else {
                    //身份证合法性验证
                    if (!IdCardUtil.validate_effective(mCurrentResultAddress.getCardID())) {
                        ToastUtil.show(this, "身份证信息不合法");
                        return;
                    }
                }
                if (TextUtils.isEmpty(mCurrentResultAddress.getProvience()) || TextUtils.isEmpty
                        (mCurrentResultAddress.getCity()) || TextUtils.isEmpty
                        (mCurrentResultAddress.getArea())) {
                    ToastUtil.show(this, "地址信息不完整");
                    return;
                }
                if (TextUtils.isEmpty(mCurrentResultAddress.getStreet())) {
                    ToastUtil.show(this, "请输入详细地址");
                    return;
                }
                //防止重复提交
                tvSaveAddressBook.setEnabled(false);
                tvSaveAddressBook.setText("保存中..");
                // The button stays disabled until PackageConsigneeEdit's failure callbacks restore
                // it; on success the screen finishes.
                PackageConsigneeEdit(mCurrentResultAddress);
            }
        }
    }

    /**
     * Copies the four text fields into the shared fields as a side effect. If all four are empty
     * the screen closes at once. Otherwise a dialog offers to discard (cancel button) or keep
     * editing (confirm button). Region and postcode are not part of this check, so a region chosen
     * on its own does not bring up the prompt.
     */
    private void BackPressed() {
        Recipient = etConsigneeName.getText().toString();
        Mobile = etConsigneePhone.getText().toString();
        CardID = etConsigneeIdCard.getText().toString();
        Street = etConsigneeAddressDetails.getText().toString();
        if (TextUtils.isEmpty(Recipient) && TextUtils.isEmpty(Mobile) && TextUtils.isEmpty
                (CardID) && TextUtils.isEmpty(Street)) {
            KeyboardUtils.closeKeyboard(this);
            onBackPressed();
        } else {
            dialog = new CustomAlertDialog(this, new OnDialogClickListener() {
                @Override
                public void OnCancelClick() {
                    KeyboardUtils.closeKeyboard(AddressFillActivity.this);
                    onBackPressed();
                    dialog.dismiss();
                }

                @Override
                public void OnConfirmClick() {
                    dialog.dismiss();
                }
            });
            dialog.setCancelText("放弃编辑");
            dialog.setConfirmText("继续填写");
            dialog.setTitleText("收件人信息未保存");
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 创建地址
     */
    private void AddressAdd() {
        // The logged-in user's code is read from MyApp.m_User and sent with the address; m_User is
        // dereferenced directly.
        String UserCode = MyApp.m_User.getUserCode();
        // The fields are read again from the views rather than reused from widgetClick. This also
        // covers the call from the ID-card dialog, which happens later, after user input.
        Recipient = etConsigneeName.getText().toString();
        Mobile = etConsigneePhone.getText().toString();
        CardID = etConsigneeIdCard.getText().toString();
        Street = etConsigneeAddressDetails.getText().toString();
        // IsSave carries the checkbox state. PostCode is the county code from the last
        // recognition, or empty after initData or IntoData.
        BaseRetrofitProvider.getInstance().create(AddressRtf.class)
                .AddressAdd(UserCode, Recipient, Mobile, CardID, Province,
                        City, Area, Street, PostCode, IsSave)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<AddressInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<AddressInfoBean> bean) {
                        // Status 200 is success: the server's returned bean, not the form values,
                        // goes back to the caller through SaveData. Other statuses show the server
                        // message; a null bean shows nothing.
                        if (bean != null && bean.Status == 200) {
                            ResAddressInfoBean = bean.Data;
                            SaveData(ResAddressInfoBean);
                            showToast("保存地址信息成功");
                        } else {
                            if (bean != null) {
                                showToast(bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast; the form keeps its values, so
                        // saving can be tried again.
                        showToast("网络请求出错！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 向上返回地址数据
     */
    private void SaveData(AddressInfoBean addressInfoBean) {
        // Ends this screen with RESULT_OK. onActivityResult reads the address-book result under
        // the same key name.
        Intent intent = new Intent();
        intent.putExtra("address_fill_key", addressInfoBean);
        // The caller reads the address under "address_fill_key".
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 地址识别
     */
    private void AddressDiscern(String content) {
        Dialog loading = ShowLoadingDialog.getInstance().loadingDialog(this,
                "识别中...", 2);
        // If the returned dialog is still showing from an earlier request, it is closed and then
        // shown again. The callbacks below keep a reference to loading and close it in each of
        // their paths.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (loading != null) {
            loading.show();
        }
        BaseRetrofitProvider.getInstance().create(AddressRtf.class)
                .GetAddressOfBaiduyun(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<AddressPerfectBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<AddressPerfectBean> bean) {
                        // showDialogTips runs here, so on success the tip appears before
                        // onComplete fills the form.
                        if (bean != null && bean.Status == 200) {
                            mAddressPerfectBean = bean.Data;
                            tvConsigneeAddressDiscern.setEnabled(true);
                            showDialogTips();
                        } else {
                            mAddressPerfectBean = null;
                            tvConsigneeAddressDiscern.setEnabled(true);
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError ends the stream without onComplete, so the form is left
                        // untouched and the loading dialog has to be closed here.
                        showToast("网络请求出错！");
                        tvConsigneeAddressDiscern.setEnabled(true);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete runs only when the stream did not error. It fills the form
                        // from mAddressPerfectBean, which onNext sets on status 200 and clears
                        // otherwise; null shows the failure toast.
                        DisplayAddressInfo(mAddressPerfectBean);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                });
    }

    /**
     * 显示地址完整信息
     *
     * @param mAddressPerfectBean
     */
    private void DisplayAddressInfo(AddressPerfectBean mAddressPerfectBean) {
        // Fills the form from a recognition result. The phone is kept only if
        // ValidationUtil.isMobile accepts it: a number it rejects clears the field, and a null
        // phone leaves the field as it was. The street text is town plus detail, and the
        // recognition input is cleared so the next paste starts empty.
        if (mAddressPerfectBean != null) {
            etConsigneeName.setText(mAddressPerfectBean.getPerson());
            if (mAddressPerfectBean.getPhonenum() != null) {
                if (ValidationUtil.isMobile(mAddressPerfectBean.getPhonenum())) {
                    etConsigneePhone.setText(mAddressPerfectBean.getPhonenum());
                } else {
                    etConsigneePhone.setText("");
                }
            }
            // Save validates and sends these values, not the label. The label shows them joined,
            // e.g. 广东省 + 深圳市 + 南山区 gives 广东省深圳市南山区.
            Province = mAddressPerfectBean.getProvince();
            City = mAddressPerfectBean.getCity();
            Area = mAddressPerfectBean.getCounty();
            tvConsigneeCityCounty.setText(Province + City + Area);
            etConsigneeAddressDetails.setText(mAddressPerfectBean.getTown() + mAddressPerfectBean
                    .getDetail());
            etConsigneeAddressDiscern.setText("");
            // The county code becomes PostCode, which AddressAdd sends; the edit request sends an
            // empty string in its place.
            PostCode = mAddressPerfectBean.getCounty_code();
            KeyboardUtils.closeKeyboard(this);
        } else {
            showToast("地址信息识别失败！");
        }
    }

    /**
     * Joins the non-empty entries of a String array into the label and takes indexes 0, 1 and 2 as
     * province, city and area, so the array needs at least three entries. The assignments sit
     * inside the loop and give the same result on every pass.
     */
    private void showCity(Object data) {
        String[] options = (String[]) data;
        StringBuilder tx = new StringBuilder();
        for (String option : options) {
            if (!TextUtils.isEmpty(option)) {
                tx.append(option);
            }
            Province = options[0];
            City = options[1];
            Area = options[2];
        }
        tvConsigneeCityCounty.setText(tx.toString());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reads the state from the button rather than from the parameter; both hold the new
        // checked state.
        IsSave = compoundButton.isChecked();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Watches only the name field. A name containing one of the listed honorifics, e.g. 王先生,
        // is wiped and a toast is shown. The setText("") calls this method again with empty text,
        // which the isEmpty check skips. Recipient changes on every keystroke but is read again
        // from the view before saving.
        Recipient = editable.toString();
        if (!TextUtils.isEmpty(Recipient)) {
            if (Recipient.contains("小姐") || Recipient.contains("先生") || Recipient.contains("太太")
                    || Recipient.contains("女士") || Recipient.contains("男士")) {
                etConsigneeName.setText("");
                showToast("姓名不能使用特殊昵称");
            }
        }
    }

    /**
     * 地址编辑
     *
     * @param addressBean
     */
    private void PackageConsigneeEdit(AddressInfoBean addressBean) {
        // Sends the edit for packageCodeOfAddress. The phone is the mobile number, or the fixed
        // phone when mobile is empty, which matches the 11-character split in widgetClick. The
        // leading 1 and the empty postcode are fixed arguments.
        PackageRtf service = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        String phone;
        if (!TextUtils.isEmpty(addressBean.getMobile())) {
            phone = addressBean.getMobile();
        } else {
            phone = addressBean.getFixedPhone();
        }
        service.PackageConsigneeEdit(1, packageCodeOfAddress, addressBean
                .getUserAddressesCode(), MyApp.m_User.getUserCode(),
                addressBean.getRecipient(), phone, addressBean.getCardID(), addressBean
                        .getProvience(), addressBean.getCity(), addressBean.getArea(),
                addressBean.getStreet(), "", IsSave)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<String> bean) {
                        // On success the screen finishes and a MessageEvent of type
                        // packageInfoOfAddress with an empty payload is posted on EventBus. On
                        // failure the save button is enabled again and its text reset, undoing the
                        // lock set in widgetClick.
                        if (bean != null && bean.Status == 200) {
                            showToast("补充地址信息成功!");
                            finish();
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.packageInfoOfAddress, ""));
                        } else {
                            showToast(bean.getMsg());
                            tvSaveAddressBook.setEnabled(true);
                            tvSaveAddressBook.setText("保存");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求出错！");
                        tvSaveAddressBook.setEnabled(true);
                        tvSaveAddressBook.setText("保存");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 地址薄选择地址后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 16 from the address-book button. resultCode is not checked,
        // only whether data and the extra are present. In new mode the chosen entry is posted on
        // EventBus as an AddressInfoBean and the screen finishes without calling setResult. In
        // edit mode the entry fills the form for review and a separate save.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (data == null) {
                return;
            }
            mCurrentResultAddress = (AddressInfoBean) data.getSerializableExtra("address_fill_key");
            if (mCurrentResultAddress != null) {
                if (editAddressType == 0) {
                    EventBus.getDefault().post(mCurrentResultAddress);
                    finish();
                } else {
                    IntoData(mCurrentResultAddress);
                }
            }
        }
    }

    private void IntoData(AddressInfoBean mCurrentResultAddress) {
        // Copies an address-book entry into the form and the shared region fields. The phone field
        // gets the mobile number, or the fixed phone when mobile is empty. PostCode is reset to
        // empty, which drops any county code from an earlier recognition.
        etConsigneeIdCard.setText(mCurrentResultAddress.getCardID());
        etConsigneeName.setText(mCurrentResultAddress.getRecipient());
        if (!TextUtils.isEmpty(mCurrentResultAddress.getMobile())) {
            etConsigneePhone.setText(mCurrentResultAddress.getMobile());
        } else {
            etConsigneePhone.setText(mCurrentResultAddress.getFixedPhone());
        }
        Province = mCurrentResultAddress.getProvience();
        City = mCurrentResultAddress.getCity();
        Area = mCurrentResultAddress.getArea();
        tvConsigneeCityCounty.setText(Province + City + Area);
        etConsigneeAddressDetails.setText(mCurrentResultAddress.getStreet());
        etConsigneeAddressDiscern.setText("");
        PostCode = "";
    }

    private void showDialogTips() {
        // Plain notice shown after a successful recognition; its button only dismisses it and does
        // not change the form.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("地址已识别完成，请核对是否有误。")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * 使用开源库 选择器
     */
    private void selectAddress(Context context) {

        // The listener indexes three nested lists held by the app instance: options1 picks a
        // province, options2 a city within it and options3 an area within that city.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new
                OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int
                            options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String opt1tx = MyApp.Companion.getInstance().getOptions1Items().get
                                (options1);
                        String opt2tx = MyApp.Companion.getInstance().getOptions2Items().get
                                (options1).get(options2);
                        String opt3tx = MyApp.Companion.getInstance().getOptions3Items().get
                                (options1).get(options2).get(options3);
                        // Stores the picked names in the shared fields that save reads, then
                        // updates the label through setSSQ.
                        Province = opt1tx;
                        City = opt2tx;
                        Area = opt3tx;
                        setSSQ(Province, City, Area);
                    }
                })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("地址选择")//标题
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleSize(16)//标题文字大小
                .setTitleColor(ContextCompat.getColor(this, R.color.black))//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_red))//
                // 确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.theme_red))//取消按钮文
                // 字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setContentTextSize(20)//滚轮文字大小
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(12, 11, 2)  //设置默认选中项
                .build();

        // setPicker gets the same three lists that onOptionsSelect reads, so the selected indexes
        // refer to the same data.
        pvOptions.setPicker(MyApp.Companion.getInstance().getOptions1Items(), MyApp.Companion
                .getInstance().getOptions2Items(), MyApp.Companion.getInstance().getOptions3Items
                        ());//三级选择器
        pvOptions.show();
    }

    /**
     * Updates only the label; callers set Province, City and Area themselves, as onOptionsSelect
     * does.
     */
    private void setSSQ(String province, String city, String area) {
        tvConsigneeCityCounty.setText(province + city + area);
    }
}
