/*
 * Gathers a scanned box number, a chosen recipient and an optional remark, and turns them into one
 * create-package request. Three address screens are launched with request code 16, and their
 * result is read back in onActivityResult. showReceiverInfo is the single place that stores a
 * chosen address and swaps the placeholder view for the address block. widgetClick validates the
 * input and disables the submit view before jumpCreatePackage runs, and the request callbacks
 * enable it again. After a success, clearAddressInfo resets the cached state; a createPackageWin
 * event resets it as well, including the remark field.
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
import com.zalrira.purchasing.activity.AddressBookActivity;
import com.zalrira.purchasing.activity.AddressFillActivity;
import com.zalrira.purchasing.activity.AddressPerfectActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.QRCodeCompleteActivity;
import com.zalrira.purchasing.base.BaseFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.parcel.CreatePackageBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.listener.FragmentFirstInterface;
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
 * Creates a package with a recipient address. The box number comes from a ScanCodeShip event, and the
 * address comes from an address screen or an AddressInfoBean event. Both must be set before
 * submit.
 */
public class FillAddressFragment extends BaseFragment implements TextWatcher {

    public static final String TAG = "FillAddressFragment";

    /**
     * The argument key written by newInstance; onCreate reads it but keeps no value.
     */
    private static final String ARG_PARAM1 = "param1";
    private TextView tvCreateboxAddressBook;
    private TextView tvCreateboxCopyAddress;

    private LinearLayout llCreateboxAddress;
    private EditText etCreateboxAddressNamePhoneInfo;
    private EditText etCreateboxAddressInfo;

    private EditText etCreateboxFillReceiptRemark;

    private CheckBox cbCreateboxScanSubmit;
    private LinearLayout liCreateboxScanOrderProtocol;
    private TextView tvCreatePackage;

    /**
     * Remark and BoxNo start as empty strings and become null after a success or a
     * createPackageWin event. TextUtils.isEmpty treats both the same, so either state blocks
     * submit until the next scan.
     */
    private String Remark = "";
    private String BoxNo = "";
    /**
     * Submit refuses a remark whose trimmed length is 60 or more, so 59 characters pass and 60 are
     * refused. The text watcher toasts at exactly 60.
     */
    private static final int maxCount = 60;

    /**
     * The selected recipient. Null means no address is chosen, which submit refuses; its address
     * code is what the request sends.
     */
    private AddressInfoBean CacheAddressInfoBean;


    private Dialog mDialog = null;
    /**
     * The host activity, cast in onAttach. It receives the box number after each scan, and an
     * empty string when the server answers with status 603.
     */
    private FragmentFirstInterface mFirstInterface;

    public FillAddressFragment() {
        // Required empty public constructor
    }

    public static FillAddressFragment newInstance(Context context, String param1) {
        FillAddressFragment fragment = new FillAddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An activity that does not implement FragmentFirstInterface fails here at attach time
        // with a ClassCastException, rather than later when a scan or a 603 response calls it.
        try {
            mFirstInterface = (FragmentFirstInterface) context;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClassCastException(context.toString()
                    + "must implements FragmentFirstInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with unregister in onDestroy. Both subscriber methods write to views that are
        // assigned in initView.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_fill_address;
    }

    @Override
    public void initView(View mRootView) {
        tvCreateboxCopyAddress = mRootView.findViewById(R.id.tv_create_box_copy_address);

        llCreateboxAddress = mRootView.findViewById(R.id.ll_create_box_address);
        etCreateboxAddressNamePhoneInfo = mRootView.findViewById(R.id.et_create_box_address_name_phone_info);
        etCreateboxAddressInfo = mRootView.findViewById(R.id.et_create_box_address_info);

        tvCreateboxAddressBook = mRootView.findViewById(R.id.tv_create_box_addressBook);

        etCreateboxFillReceiptRemark = mRootView.findViewById(R.id.et_create_box_fill_receipt_remark);

        liCreateboxScanOrderProtocol = mRootView.findViewById(R.id.li_create_box_order_protocol);

        cbCreateboxScanSubmit = mRootView.findViewById(R.id.cb_create_box_scan_submit);
        tvCreatePackage = mRootView.findViewById(R.id.tv_address_create_package);
    }

    @Override
    public void initListener(Context mContext) {
        tvCreateboxAddressBook.setOnClickListener(this);
        tvCreateboxCopyAddress.setOnClickListener(this);
        llCreateboxAddress.setOnClickListener(this);
        etCreateboxAddressNamePhoneInfo.setOnClickListener(this);
        etCreateboxAddressInfo.setOnClickListener(this);

        tvCreatePackage.setOnClickListener(this);
        liCreateboxScanOrderProtocol.setOnClickListener(this);

        etCreateboxFillReceiptRemark.addTextChangedListener(this);
    }

    @Override
    public void initData(Context mContext) {
        // The starting state shows the placeholder view and hides the address block.
        // showReceiverInfo and the reset paths always change these two views together.
        tvCreateboxCopyAddress.setVisibility(View.VISIBLE);
        llCreateboxAddress.setVisibility(View.GONE);

        cbCreateboxScanSubmit.setChecked(true);

    }

    @Override
    public void widgetClick(View v) {
        // All three address screens use request code 16, so onActivityResult handles them with one
        // branch and one result key.
        if (v.equals(tvCreateboxAddressBook)) {
            Intent intent = new Intent(act, AddressBookActivity.class);
            startActivityForResult(intent, 16);
        } else if (v.equals(tvCreateboxCopyAddress)) {
            Intent intent = new Intent(act, AddressFillActivity.class);
            startActivityForResult(intent, 16);
        } else if (v.equals(tvCreatePackage)) {
            // The remark is optional here, unlike in AfterRemarkFragment: an empty remark skips
            // the length check and is sent as an empty string.
            Remark = etCreateboxFillReceiptRemark.getText().toString().trim();

            if (TextUtils.isEmpty(BoxNo)) {
                showToast("官方运单号不能为空");
                return;
            }

            // The checks run in order: box number, chosen address, remark length, agreement. The
            // first failure shows a toast and stops.
            if (null == CacheAddressInfoBean) {
                showToast("请选择收件人地址");
                return;
            }

            if (!TextUtils.isEmpty(Remark) && Remark.length() >= maxCount) {
                showToast("包裹备注信息" + maxCount + "字符之内!");
                return;
            }

            if (!cbCreateboxScanSubmit.isChecked()) {
                showToast("请同意并阅读电子运单协议");
                return;
            }

            if (!TextUtils.isEmpty(BoxNo)) {
                // The button is disabled before the request is made. Callbacks arrive later on the
                // main thread, and both onNext and onError re-enable it, as does a missing user
                // code.
                tvCreatePackage.setEnabled(false);
                jumpCreatePackage();
            }
        } else if (v.equals(llCreateboxAddress) || v.equals(etCreateboxAddressNamePhoneInfo) || v.equals(etCreateboxAddressInfo)) {
            JumpChangeAddress();
        } else if (v.equals(liCreateboxScanOrderProtocol)) {
            WebViewActivityUtils.startSonicActivity(getActivity(), "运单协议", "http://mobile.waybill.example/Home/WaybillAgreement");
        }
    }


    private void jumpCreatePackage() {
        // If the loading dialog already reports that it is showing, it is dismissed first and then
        // shown again, so it is visible while the request runs.
        mDialog = ShowLoadingDialog.getInstance().loadingDialog(getActivity(), "加载中...", 2);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.show();
        }

        String UserAddressesCode = "";
        if (null != CacheAddressInfoBean) {
            UserAddressesCode = CacheAddressInfoBean.getUserAddressesCode();
        }
        // A null user code stops here before any request is sent, restoring the button and closing
        // the dialog.
        String UserCode = MyApp.m_User.getUserCode();
        if (null == UserCode) {
            tvCreatePackage.setEnabled(true);
            mDialog.dismiss();
            return;
        }
        PackageRtf packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        CreatePackageBean createPackageEntity = new CreatePackageBean();
        createPackageEntity.setBoxNo(BoxNo);
        createPackageEntity.setUserCode(UserCode);
        createPackageEntity.setRemark(Remark);
        createPackageEntity.setBoxSource("3");
        createPackageEntity.setAddressCode(UserAddressesCode);
        // The request runs on Schedulers.io. The callbacks touch views, so they rely on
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
                        // Status 200 opens the completion screen. Status 603 shows a used-number
                        // toast and sends an empty string to the host, and then the server message
                        // is shown too, so two toasts appear. Other statuses show only the server
                        // message. A null response skips the toasts, but every onNext re-enables
                        // the button and closes the dialog.
                        if (booleanBaseNetBean != null && booleanBaseNetBean.Status == 200) {
                            BundleCreatePackageAddressInfo();
                        } else {
                            if (booleanBaseNetBean != null && booleanBaseNetBean.Status == 603) {
                                showToast("寄件运单号已被使用");
                                mFirstInterface.fragment_first_callback("");
                            }
                            if (booleanBaseNetBean != null)
                                showToast(booleanBaseNetBean.getMsg());
                        }
                        tvCreatePackage.setEnabled(true);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure gives a generic retry toast and restores
                        // the button and dialog the same way onNext does.
                        showToast("包裹创建异常，请重试！");
                        tvCreatePackage.setEnabled(true);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Type 0 plus the address object marks the address flow. The Intent is filled from the fields
     * before clearAddressInfo nulls them, so this order must be kept.
     */
    private void BundleCreatePackageAddressInfo() {
        Intent intent = new Intent(getActivity(), QRCodeCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_create_package_type", 0);
        bundle.putSerializable("bundle_key_create_package_address", CacheAddressInfoBean);
        bundle.putString("bundle_key_create_package_remark", Remark);
        bundle.putString("bundle_key_create_package_box", BoxNo);
        intent.putExtras(bundle);
        startActivity(intent);

        clearAddressInfo();
    }

    /**
     * BoxNo and Remark become null, so the next submit fails the box number check until a ScanCodeShip
     * event arrives again. The remark EditText keeps its text.
     */
    private void clearAddressInfo() {
        CacheAddressInfoBean = null;
        BoxNo = null;
        Remark = null;
        etCreateboxAddressNamePhoneInfo.setText("");
        etCreateboxAddressInfo.setText("");
        tvCreateboxCopyAddress.setVisibility(View.VISIBLE);
        llCreateboxAddress.setVisibility(View.GONE);
    }

    /**
     * The cached address, possibly null, goes to the edit screen under address_edit_again_Key, and
     * the edited result comes back through onActivityResult with request code 16.
     */
    private void JumpChangeAddress() {
        Intent intent = new Intent(act, AddressPerfectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address_edit_again_Key", CacheAddressInfoBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, 16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result that carries data is read. A missing
        // address_fill_key extra yields null, which showReceiverInfo ignores, keeping the current
        // address.
        if (requestCode == 16) {
            if (data == null) {
                return;
            } else {
                AddressInfoBean addressInfoBean = (AddressInfoBean) data.getSerializableExtra("address_fill_key");
                showReceiverInfo(addressInfoBean);
            }
        }
    }

    /**
     * Two subscriber methods share this name, and EventBus delivers each posted object to the one
     * whose parameter type matches, so a posted AddressInfoBean lands here.
     */
    @Subscribe
    public void MessageEvent(AddressInfoBean addressInfoBean) {
        if (addressInfoBean != null) {
            CacheAddressInfoBean = addressInfoBean;
            showReceiverInfo(addressInfoBean);
        }
    }

    /**
     * Stores the bean as the chosen address and shows it. For example, recipient A and mobile 100
     * give "A 100", while province P, city C, area R and street S join with no separator into
     * "PCRS". A null bean changes nothing.
     */
    private void showReceiverInfo(AddressInfoBean addressInfoBean) {
        if (addressInfoBean != null) {
            CacheAddressInfoBean = addressInfoBean;
            String receiverInfo = addressInfoBean.getRecipient() + " " + addressInfoBean.getMobile();
            String detailInfo = addressInfoBean.getProvience() + addressInfoBean.getCity() + addressInfoBean.getArea() + addressInfoBean.getStreet();

            etCreateboxAddressNamePhoneInfo.setText(receiverInfo);
            etCreateboxAddressInfo.setText(detailInfo);

            tvCreateboxCopyAddress.setVisibility(View.GONE);
            llCreateboxAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void MessageEvent(MessageEvent event) {
        // The message of deleteAddress is an address code, and the chosen address is dropped only when
        // it matches the cached address.
        if (event.getCode() == MessageEvent.msgCodeType.deleteAddress) {
            String AddressId = event.getMsg();
            if (CacheAddressInfoBean != null && CacheAddressInfoBean.getUserAddressesCode().equals(AddressId)) {
                CacheAddressInfoBean = null;
                tvCreateboxCopyAddress.setVisibility(View.VISIBLE);
                llCreateboxAddress.setVisibility(View.GONE);
                etCreateboxAddressNamePhoneInfo.setText("");
                etCreateboxAddressInfo.setText("");
            }
        } else if (event.getCode() == MessageEvent.msgCodeType.createPackageWin) {
            // createPackageWin resets everything clearAddressInfo resets except Remark, and it
            // also empties the remark field.
            CacheAddressInfoBean = null;
            tvCreateboxCopyAddress.setVisibility(View.VISIBLE);
            llCreateboxAddress.setVisibility(View.GONE);
            etCreateboxAddressInfo.setText("");
            etCreateboxAddressNamePhoneInfo.setText("");
            etCreateboxFillReceiptRemark.setText("");
            BoxNo = null;
        } else if (event.getCode() == MessageEvent.msgCodeType.ScanCodeShip) {
            // Each scan replaces the box number and forwards it to the host through
            // fragment_first_callback; the chosen address is kept.
            BoxNo = event.getMsg();
            mFirstInterface.fragment_first_callback(BoxNo);
        }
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
        if (!TextUtils.isEmpty(s)) {
            // The toast fires only when the length equals 60 exactly, which is also the length
            // submit starts refusing. A paste that jumps past 60 skips the toast, and the text is
            // never cut. The cursor is moved to the end.
            if (s.length() == maxCount) {
                showToast("包裹备注信息" + maxCount + "字符之内!");
                etCreateboxFillReceiptRemark.setSelection(str.length());
            }
        }
    }
}
