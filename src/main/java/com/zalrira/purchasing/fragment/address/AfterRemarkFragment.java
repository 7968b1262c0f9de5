/*
 * Lets a user submit a package that carries only a box number and a remark, with no recipient
 * address. The box number arrives through an EventBus ScanCodeShip event and the remark is typed
 * into an EditText. A click on the submit view runs the checks in widgetClick, and then
 * jumpCreatePackageOffline sends a CreatePackageBean through PackageRtf on an io thread. A success
 * response opens QRCodeCompleteActivity with the remark, the box number and type 1. A
 * createPackageWin event clears both the box number and the remark field.
 */
package com.zalrira.purchasing.fragment.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.QRCodeCompleteActivity;
import com.zalrira.purchasing.base.BaseFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.WebViewActivityUtils;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment listens to its own remark field as a TextWatcher, and only afterTextChanged does
 * any work.
 */
public class AfterRemarkFragment extends BaseFragment implements TextWatcher {

    public static final String TAG = "AfterRemarkFragment";

    private TextView tvAfterCreatePackage;

    private CheckBox cbCreateBoxSubmit;
    private LinearLayout liCreateBoxOrderProtocol;
    private EditText etFragmentAfterAddressRemark;

    /**
     * Null until a ScanCodeShip event sets it; TextUtils.isEmpty treats null as empty, so submit
     * is refused before any scan has arrived.
     */
    private String BoxNo;
    /**
     * Set from the trimmed field text on each submit click and read later by both the request and
     * the result Intent, so both use the text as it was at the click.
     */
    private String Remark;

    private Dialog mDialog;
    /**
     * The submit check and the text watcher share this limit. Submit rejects a remark longer than
     * 60, so 60 characters pass and 61 are refused, while the watcher toasts when the text reaches
     * exactly 60.
     */
    private static final int maxCount = 60;

    public AfterRemarkFragment() {
        // Required empty public constructor
    }

    /**
     * The message stored under key is shown as a toast in onCreate. The constructor stays empty
     * because the platform re-creates fragments through it and restores the arguments Bundle.
     */
    public static AfterRemarkFragment newInstance(String message) {
        AfterRemarkFragment fragment = new AfterRemarkFragment();
        Bundle args = new Bundle();
        args.putString("key", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here pairs with unregister in onDestroy. The createPackageWin branch writes
        // to the remark field, which is assigned only in initView.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            showToast(getArguments().getString("key"));
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_after_address;
    }

    @Override
    public void initView(View view) {
        etFragmentAfterAddressRemark = view.findViewById(R.id.et_fragment_after_address_remark);

        liCreateBoxOrderProtocol = view.findViewById(R.id.li_create_box_after_order_protocol);
        cbCreateBoxSubmit = view.findViewById(R.id.cb_create_box_submit);
        tvAfterCreatePackage = view.findViewById(R.id.tv_after_create_package);

        // The agreement box starts checked, so submit passes the agreement check unless the user
        // unticks it; initListener sets it again.
        cbCreateBoxSubmit.setChecked(true);
    }

    @Override
    public void initListener(Context mContext) {
        tvAfterCreatePackage.setOnClickListener(this);
        liCreateBoxOrderProtocol.setOnClickListener(this);
        tvAfterCreatePackage.setEnabled(true);

        cbCreateBoxSubmit.setChecked(true);

        etFragmentAfterAddressRemark.addTextChangedListener(this);
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(tvAfterCreatePackage)) {
            // Trimming first means a remark of only spaces counts as empty and is refused, and
            // surrounding spaces do not count toward the 60 limit.
            Remark = etFragmentAfterAddressRemark.getText().toString().trim();

            // The checks run in a fixed order: box number, remark present, remark length,
            // agreement. Each stops at its first failure with one toast.
            if (TextUtils.isEmpty(BoxNo)) {
                showToast("官方运单号不能为空");
                return;
            }

            if (TextUtils.isEmpty(Remark)) {
                showToast("请填写包裹备注信息");
                return;
            }

            if (!TextUtils.isEmpty(Remark) && Remark.length() > maxCount) {
                showToast("包裹备注信息" + maxCount + "字符之内!");
                return;
            }

            if (!cbCreateBoxSubmit.isChecked()) {
                showToast("请同意并阅读电子运单协议");
                return;
            }

            if (!TextUtils.isEmpty(BoxNo)) {
                // The button is disabled before the request is made; onNext, onError and a
                // missing user code enable it again.
                tvAfterCreatePackage.setEnabled(false);
                jumpCreatePackageOffline(BoxNo);
            }
        } else if (v.equals(liCreateBoxOrderProtocol)) {
            // The agreement page opens in a web view, and this branch does no validation.
            WebViewActivityUtils.startSonicActivity(getActivity(), "运单协议", "http://mobile.waybill.example/Home/WaybillAgreement");
        }
    }

    /**
     * EventBus picks this method by its parameter type, not by its name. createPackageWin clears the remark
     * field and the box number, and ScanCodeShip carries the box number in its message.
     */
    @Subscribe
    public void MessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.msgCodeType.createPackageWin) {
            etFragmentAfterAddressRemark.setText("");
            BoxNo = null;
        } else if (event.getCode() == MessageEvent.msgCodeType.ScanCodeShip) {
            // A later scan replaces the earlier box number and leaves the remark field as it is.
            BoxNo = event.getMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void jumpCreatePackageOffline(String boxCode) {
        // If the loading dialog already reports that it is showing, it is dismissed first and then
        // shown again, so it is visible while the request runs.
        mDialog = ShowLoadingDialog.getInstance().loadingDialog(getActivity(), "加载中...", 2);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.show();
        }
        // A null user code ends the attempt before any request is sent: the button is enabled and
        // the dialog closed so the user can retry.
        String UserCode = MyApp.m_User.getUserCode();
        if (null == UserCode) {
            tvAfterCreatePackage.setEnabled(true);
            mDialog.dismiss();
            return;
        }
        // This is the same create-package request FillAddressFragment sends, but here the box
        // number comes from the argument and the address code is set to an empty string rather
        // than a chosen address's code.
        PackageRtf packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        CreatePackageBean createPackageEntity = new CreatePackageBean();
        createPackageEntity.setBoxNo(boxCode);
        createPackageEntity.setUserCode(UserCode);
        createPackageEntity.setRemark(Remark);
        createPackageEntity.setBoxSource("3");
        createPackageEntity.setAddressCode("");
        // The request is subscribed on Schedulers.io. The callbacks change views, so they rely on
        // AndroidScheduler.mainThread delivering them on the main thread.
        packageRtf.PackageCreateExpress(createPackageEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> booleanBaseNetBean) {
                        if (booleanBaseNetBean != null) {
                            // Status 200 counts as success and opens the completion screen, and
                            // any other status shows the server message. In both cases the button
                            // is re-enabled and the dialog closed.
                            if (booleanBaseNetBean.Status == 200) {
                                BundleCreatePackageRemarkInfo(boxCode);
                            } else {
                                showToast(booleanBaseNetBean.getMsg());
                            }
                            tvAfterCreatePackage.setEnabled(true);
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure gives a generic retry toast and restores
                        // the button and dialog the same way onNext does.
                        showToast("包裹创建异常，请重试！");
                        tvAfterCreatePackage.setEnabled(true);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Type 1 marks the remark-only flow; FillAddressFragment sends 0 with the same keys plus an
     * address. BoxNo and Remark are not reset here; only a createPackageWin event resets them.
     */
    private void BundleCreatePackageRemarkInfo(String boxCode) {
        Intent intent = new Intent(getActivity(), QRCodeCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_create_package_remark", Remark);
        bundle.putInt("bundle_key_create_package_type", 1);
        bundle.putString("bundle_key_create_package_box", boxCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (!TextUtils.isEmpty(str)) {
            // The toast fires only when the length equals 60 exactly, so a paste that jumps from
            // 50 to 70 characters skips it. The text is not cut, and it is the submit check that
            // rejects an over-long remark. The cursor is moved to the end.
            if (s.length() == maxCount) {
                showToast("包裹备注信息" + maxCount + "字符之内!");
                etFragmentAfterAddressRemark.setSelection(str.length());
            }
        }
    }
}
