/*
 * Shows an address passed in through the launch bundle as an editable form and submits the changes
 * to the address-edit endpoint. The form covers recipient, phone, ID number, a province/city/area
 * picked from three nested lists, and the street details. The string fields Province, City, Area,
 * Street, Mobile, Recipient and CardID hold the working values. initData, the picker callback and
 * SubmitEditAddress all read and write them. Clicks route through widgetClick, and saving runs
 * SubmitEditAddress and then EditAddress. The save button is disabled while the request runs and
 * re-enabled on any response or error.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.address.AddressEditBean;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.utils.IdCardUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.ToastUtil;
import com.zalrira.purchasing.utils.ValidationUtil;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressEditActivity extends BaseActivity {

    private TitleBarView mTitleBarView;
    private EditText etEditAddressName, etEditAddressPhone, etEditAddressIdCard, etEditAddressAddressDetails;
    private LinearLayoutCompat liEditAddressProvinceCity;
    private TextView tvEditAddressProvinceCity, tvEditAddressSave;
    /**
     * Working copies of the address parts; Street starts as "" so it is non-null even before
     * initData or a submit fills it.
     */
    private String Province, City, Area, Street = "", Mobile, Recipient, CardID;
    private String[] mSelectCity;
    /**
     * Address received in initParams; SubmitEditAddress writes the edited values back into this
     * same object before sending it.
     */
    private AddressInfoBean mAddressInfoBean;
    private Dialog dialog;
    /**
     * Subscription of the edit request, kept so onDestroy can dispose it and no callback touches
     * views after the screen is gone.
     */
    private Disposable mDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void widgetClick(View v) {
        // The soft keyboard is closed first on back and on save, so the following screen or the
        // loading dialog is not covered by it.
        if (v.equals(mTitleBarView.getBack())) {
            if (KeyboardUtils.keBoardIsOpen(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            onBackPressed();
        } else if (v.equals(tvEditAddressSave)) {
            if (KeyboardUtils.keBoardIsOpen(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            SubmitEditAddress(mAddressInfoBean);
        } else if (v.equals(liEditAddressProvinceCity)) {
            selectAddress(this);
        }

    }

    @Override
    public void initParams(Bundle params) {
        if (params != null) {
            // Stays null when no bundle or no value under this key was supplied; initData then
            // leaves the form empty.
            mAddressInfoBean = (AddressInfoBean) params.getSerializable("address_edit_info_Key");
        }
    }

    @Override
    public void initView(View view) {
        mTitleBarView = findViewById(R.id.tb_title);
        etEditAddressName = findViewById(R.id.et_edit_address_name);
        etEditAddressPhone = findViewById(R.id.et_edit_address_phone);
        etEditAddressIdCard = findViewById(R.id.et_edit_address_idCard);
        liEditAddressProvinceCity = findViewById(R.id.li_edit_address_province_city);
        tvEditAddressProvinceCity = findViewById(R.id.tv_edit_address_province_city);
        etEditAddressAddressDetails = findViewById(R.id.et_edit_address_address_details);
        tvEditAddressSave = findViewById(R.id.tv_edit_address_save);
        mTitleBarView.setTitleText(getString(R.string.edit_address));
        // Save starts enabled; ReceiptMonitor can enable it again later but never disables it.
        tvEditAddressSave.setEnabled(true);
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        liEditAddressProvinceCity.setOnClickListener(this);
        tvEditAddressSave.setOnClickListener(this);
        etEditAddressAddressDetails.addTextChangedListener(new StreetWatcher());
        etEditAddressName.addTextChangedListener(new ReceiptMonitor());
    }

    @Override
    public void initData(Context context) {
        // Copies every address part into the working fields first, so an untouched form submits
        // the same values back.
        if (mAddressInfoBean != null) {
            Province = mAddressInfoBean.getProvience();
            City = mAddressInfoBean.getCity();
            Area = mAddressInfoBean.getArea();
            Street = mAddressInfoBean.getStreet();
            Mobile = mAddressInfoBean.getMobile();
            Recipient = mAddressInfoBean.getRecipient();
            CardID = mAddressInfoBean.getCardID();

            etEditAddressPhone.setText(Mobile);
            etEditAddressName.setText(Recipient);
            etEditAddressIdCard.setText(CardID);
            // The region label joins the three parts with no separator, the same format setSSQ
            // uses after a picker choice.
            tvEditAddressProvinceCity.setText(Province + City + Area);
            etEditAddressAddressDetails.setText(Street);
        }
    }

    private void SubmitEditAddress(AddressInfoBean mAddressInfoBean) {
        // Every text input is re-read and trimmed here, so text that is only spaces counts as
        // empty in the checks below.
        Recipient = etEditAddressName.getText().toString().trim();
        Mobile = etEditAddressPhone.getText().toString().trim();
        CardID = etEditAddressIdCard.getText().toString().trim();
        Street = etEditAddressAddressDetails.getText().toString().trim();

        // If any entry of mSelectCity is non-empty, its first three entries replace province, city
        // and area; that needs at least three entries.
        if (mSelectCity != null) {
            for (String selectCity : mSelectCity) {
                if (!TextUtils.isEmpty(selectCity)) {
                    Province = mSelectCity[0];
                    City = mSelectCity[1];
                    Area = mSelectCity[2];
                }
            }
        }
        // Checks run in a fixed order and stop at the first empty value, so the user sees one
        // message at a time.
        if (TextUtils.isEmpty(Recipient)) {
            showToast("请输入姓名");
            return;
        } else if (TextUtils.isEmpty(Mobile)) {
            showToast("请输入手机号");
            return;
        } else if (TextUtils.isEmpty(CardID)) {
            showToast("请输入身份证");
            return;
        } else if (TextUtils.isEmpty(Province)) {
            showToast("省份信息错误!");
            return;
        } else if (TextUtils.isEmpty(City)) {
            showToast("城市信息错误!");
            return;
        } else if (TextUtils.isEmpty(Area)) {
            showToast("区域信息错误!");
            return;
        } else if (TextUtils.isEmpty(Street)) {
            showToast("请输入详细地址");
            return;
        } else {

            //添加台湾身份证校验
            if (!TextUtils.isEmpty(Province) && Province.contains("台湾省")) {
                if (!TextUtils.isEmpty(CardID) && !ValidationUtil.isTwIdCard(CardID)) {
                    showToast("请输入台湾省身份证");
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(CardID) && !IdCardUtil.validate_effective(CardID)) {
                    showToast("输入身份证号码错误");
                    return;
                }
            }
            // CardID is not written into the bean; EditAddress sends it as a separate argument
            // from the working field.
            mAddressInfoBean.setRecipient(Recipient);
            mAddressInfoBean.setMobile(Mobile);
            mAddressInfoBean.setProvience(Province);
            mAddressInfoBean.setCity(City);
            mAddressInfoBean.setArea(Area);
            mAddressInfoBean.setStreet(Street);
            // Disabled before the request so repeated taps cannot send it twice; onNext and
            // onError turn it back on.
            tvEditAddressSave.setEnabled(false);
            EditAddress(mAddressInfoBean);
        }
    }

    private void EditAddress(AddressInfoBean mAddressInfoBean) {
        // Any dialog returned already showing is dismissed and then shown again, so it always
        // appears for this request.
        dialog = ShowLoadingDialog.getInstance().loadingDialog(AddressEditActivity.this, "提交中...", 2);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog != null) {
            dialog.show();
        }

        // Province, city and area come from the bean just updated, while recipient, mobile, ID
        // number and street come from the working fields. The network call runs on the io
        // scheduler and its result is delivered on the main thread.
        BaseRetrofitProvider.getInstance().create(AddressRtf.class).AddressEdit(mAddressInfoBean.getUserAddressesCode(),
                MyApp.m_User.getUserCode(),
                Recipient,
                Mobile,
                CardID,
                mAddressInfoBean.getProvience(),
                mAddressInfoBean.getCity(),
                mAddressInfoBean.getArea(),
                Street,
                "",
                true).subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<AddressEditBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(BaseNetBean<AddressEditBean> bean) {
                        // Only status 200 counts as success; it closes the screen, and any other
                        // status shows the server's message and leaves the form open.
                        if (bean != null && bean.getStatus() == 200) {
                            ToastUtil.show(AddressEditActivity.this, "修改成功");
                            AddressEditActivity.this.finish();
                            dialog.dismiss();
                        } else {
                            ToastUtil.show(AddressEditActivity.this, bean.getMsg());
                            dialog.dismiss();
                        }
                        tvEditAddressSave.setText("保存");
                        tvEditAddressSave.setEnabled(true);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // On a transport or parse failure the exception message is shown and the
                        // form stays editable for another try.
                        showToast(e.getMessage());
                        tvEditAddressSave.setText("保存");
                        tvEditAddressSave.setEnabled(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void selectAddress(Context context) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AddressEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the province list, options2 indexes that province's city list,
                // and options3 indexes that city's area list. For example, choosing (0, 1, 2)
                // reads province 0, its city 1 and that city's area 2.
                String province = MyApp.Companion.getInstance().getOptions1Items().get(options1);
                String city = MyApp.Companion.getInstance().getOptions2Items().get(options1).get(options2);
                String town = MyApp.Companion.getInstance().getOptions3Items().get(options1).get(options2).get(options3);
                Province = province;
                City = city;
                Area = town;

                // The label is refreshed, and the picked values already sit in the working fields
                // read by the next save.
                setSSQ(Province, City, Area);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("地址选择")
                .setSubCalSize(16)
                .setTitleSize(16)
                .setTitleColor(ContextCompat.getColor(AddressEditActivity.this, R.color.black))
                .setSubmitColor(ContextCompat.getColor(AddressEditActivity.this, R.color.theme_red))
                .setCancelColor(ContextCompat.getColor(AddressEditActivity.this, R.color.theme_red))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(12, 11, 2)
                .build();
        // The three nested lists given here must have the same shape the selection callback
        // indexes into.
        pvOptions.setPicker(MyApp.Companion.getInstance().getOptions1Items(), MyApp.Companion.getInstance().getOptions2Items(), MyApp.Companion.getInstance().getOptions3Items());
        pvOptions.show();
    }

    /**
     * Joins the three names with no separator for the region label.
     */
    private void setSSQ(String province, String city, String town) {
        String show = province + city + town;
        tvEditAddressProvinceCity.setText(show);
    }


    private class StreetWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                // Only a length of exactly 60 shows the notice, so it appears each time the text
                // reaches 60 characters and never for other lengths.
                if (s.length() == 60) {
                    showToast("详细地址有效长度60个字符");
                }
            }
        }
    }

    private class ReceiptMonitor implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String editable = s.toString();
            if (!TextUtils.isEmpty(editable)) {
                // A name containing any of these five honorific words is cleared at once. The
                // resulting empty text re-enters this watcher and is skipped by the emptiness
                // check.
                if (editable.contains("小姐")
                        || editable.contains("先生")
                        || editable.contains("太太")
                        || editable.contains("女士")
                        || editable.contains("男士")) {
                    etEditAddressName.setText("");
                    showToast("姓名不能使用特殊昵称");
                    return;
                }
                // Matches names made only of CJK unified ideographs (U+4E00–U+9FA5) or CJK
                // compatibility ideographs (U+F900–U+FA2D). For example, a two-character Chinese
                // name enables save, while "Tom" leaves the button as it was.
                String regEx = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(editable);
                if (editable.length() > 0 && m.matches()) {
                    tvEditAddressSave.setEnabled(true);
                }
            }
        }
    }


}
