/*
 * Lets the user create a package for a box number, with two tabs hosted in fl_fragment: one for
 * filling in a receiver address and one for adding a remark. A number passed in the launch bundle
 * is shown and posted as ScanCodeShip directly. A number read by the zbar scanner is first checked
 * with the server in getBoxState, and only on success is it shown and posted so the fragments can
 * fill it in. Fragments report manual edits back through fragment_first_callback. The activity is
 * an EventBus subscriber from initView until onDestroy and clears the current number on
 * OpenScanCode. The loading dialog opened in initView is closed at the end of initData, so
 * initView has to run first.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bertsir.zbar.QrManager;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseFgtManager;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.fragment.address.AfterRemarkFragment;
import com.zalrira.purchasing.fragment.address.FillAddressFragment;
import com.zalrira.purchasing.listener.FragmentFirstInterface;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.KeyboardUtils;
import com.zalrira.purchasing.utils.QRCodeUtil;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 扫描
 */
public class QRCodePackageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener ,FragmentFirstInterface {

    private TitleBarView mTitleBarView;
    private LinearLayout liCreatePackageScanShip;
    private TextView tvCreatePackageTip;
    private TextView tvCreatePackageScanCode;
    private View viewLineOne;
    private View viewLineTwo;
    private RadioGroup rgGroup;
    private RadioButton rbWaybillFillRecipient;
    private RadioButton rbWaybillAfterRecipient;


    /**
     * 接收从扫码页面传递过来的Code
     */
    private String BoxCode;
    /**
     * 当前用户编码
     */
    private String userCode = "";
    /**
     * Created in initFragmentFlag and reused by onCheckedChanged, which checks this field to tell
     * whether the remark fragment already exists.
     */
    private AfterRemarkFragment mAfterConsigneeInfoFragment;
    /**
     * 判断页面是否是点返回键的
     */
    private Boolean IsScanBack=false;


    @Override
    public int bindLayout() {
        return R.layout.activity_create_package_scan;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(mTitleBarView.getBack())){
            // Hides an open soft keyboard before either way of leaving the screen.
            if (KeyboardUtils.keBoardIsOpen(this)){
                KeyboardUtils.hideSoftInput(this);
            }
            // IsScanBack comes from the launch bundle, or from a later OpenScanCode event.
            if (IsScanBack){
                //这个时候用户已经点击过扫描，返回的时候，要直接回到进入创建包裹页面，
                // 发现有未创建完成的包裹后，点击扫描去处理该包裹信息
                startActivity(new Intent(this,MainActivity.class));
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.KickOutScan,""));

                finish();
            }else {
                // When no OpenScanCode reset happened and the bundle did not set the back flag,
                // Back behaves as a normal back press.
                onBackPressed();
            }
        } else if (v.equals(liCreatePackageScanShip)) {
            //跳转到扫码页
            //通知MainActivity去打开扫码页面,同时关闭当前页面
            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.OpenScanCode,"openScanCode"));
            // This activity is itself subscribed, and EventBus's default posting mode delivers
            // synchronously, so the OpenScanCode post above has already run MessageEvent here
            // before finish().
            finish();
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        // Unlike QRCodeCompleteActivity, this reads the keys from the bundle passed to initParams.
        // When that bundle is null, BoxCode stays null and IsScanBack stays false; a missing back
        // key also gives false through getBoolean's default.
        if (bundle!=null){
            BoxCode = bundle.getString("scan_create_package_waybill_key");
            IsScanBack = bundle.getBoolean("scan_create_package_waybill_back");
        }



    }

    @Override
    public void initView(View view) {
        // The registration lasts until onDestroy. Only OpenScanCode is acted on in MessageEvent;
        // every other code falls to the empty default.
        EventBus.getDefault().register(this);

        mTitleBarView = findViewById(R.id.tb_title);
        liCreatePackageScanShip = findViewById(R.id.li_createPackage_scan_ship);
        tvCreatePackageTip = findViewById(R.id.tv_createPackage_tip);
        tvCreatePackageScanCode = findViewById(R.id.tv_createPackage_scanCode);
        viewLineOne = findViewById(R.id.view_line_one);
        viewLineTwo = findViewById(R.id.view_line_two);
        rgGroup = findViewById(R.id.rg_group);
        rbWaybillFillRecipient = findViewById(R.id.rb_fill_recipient);
        rbWaybillAfterRecipient = findViewById(R.id.rb_after_recipient);

        // dialog is null until this call, and initData dismisses it at its end.
        showLoadDialog();
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        rgGroup.setOnCheckedChangeListener(this);
        mTitleBarView.setTitleText(getString(R.string.create_package));
        liCreatePackageScanShip.setOnClickListener(this);
    }

    @Override
    public void initData(Context mContext) {
        // The fragments are added before the radio check below, which switches to the
        // FillAddressFragment tag and therefore needs that fragment in place.
        initFragmentFlag();
        // If the checked-change listener is already set, this call runs onCheckedChanged, which
        // shows the address tab and enables view_line_one.
        rgGroup.check(R.id.rb_fill_recipient);
        // userCode can become null here, in which case getBoxState refuses to query.
        userCode = MyApp.m_User.getUserCode();
        viewLineOne.setEnabled(true);
        viewLineTwo.setEnabled(false);
        // A number from the launch bundle is shown as it is, without the server check that scanner
        // results get in getBoxState.
        if (!TextUtils.isEmpty(BoxCode)){
            tvCreatePackageScanCode.setText(BoxCode);
            tvCreatePackageScanCode.setVisibility(View.VISIBLE);
            tvCreatePackageTip.setVisibility(View.GONE);

            //通知填写地址页面自动填写扫描到的单号
            new Handler().postDelayed(()->{
                EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.ScanCodeShip,BoxCode));
            },1000);


        }

        // Closes the dialog opened in initView right away; it is not tied to the delayed post
        // above, which fires later.
        dialog.dismiss();
    }


    private Dialog dialog;
    private void showLoadDialog(){
        dialog = ShowLoadingDialog.getInstance().loadingDialog(this,getString(R.string.loading),2);
        // If the returned dialog is already showing, it is dismissed and then shown again, so
        // show() below always runs.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab toggles the two underline views so that exactly one is enabled: view_line_one
        // for the address tab and view_line_two for the remark tab.
        switch (checkedId){
            case R.id.rb_fill_recipient:
                rbWaybillFillRecipient.setChecked(true);
                BaseFgtManager.setCurrentFragment(this,"FillAddressFragment");
                viewLineTwo.setEnabled(false);
                viewLineOne.setEnabled(true);
                break;
            case R.id.rb_after_recipient:
                rbWaybillAfterRecipient.setChecked(true);
                // initFragmentFlag has already created this fragment, so normally the else branch
                // just switches to its tag. The newInstance("1") branch adds a fresh fragment only
                // when the field is null.
                if (mAfterConsigneeInfoFragment==null){
                    mAfterConsigneeInfoFragment = AfterRemarkFragment.newInstance("1");
                    BaseFgtManager.addAndShowFragment(this,R.id.fl_fragment,mAfterConsigneeInfoFragment,"AfterRemarkFragment");
                }else {
                    BaseFgtManager.setCurrentFragment(this,"AfterRemarkFragment");
                }
                viewLineTwo.setEnabled(true);
                viewLineOne.setEnabled(false);
                break;
                default:
        }
        // The keyboard is closed after any checked change, including ids that match neither case.
        if (KeyboardUtils.keBoardIsOpen(this)){
            KeyboardUtils.closeKeyboard(this);
        }
    }

    /**
     * Both fragments go into fl_fragment under the tags FillAddressFragment and
     * AfterRemarkFragment, the same strings onCheckedChanged switches by. The remark fragment is
     * added through addAndHideFragment.
     */
    private void initFragmentFlag(){
        FillAddressFragment mFillConsigneeInfoFragment  = new FillAddressFragment();
        mAfterConsigneeInfoFragment  = new AfterRemarkFragment();
        BaseFgtManager.addFragment(this,R.id.fl_fragment,mFillConsigneeInfoFragment,"FillAddressFragment");
        BaseFgtManager.addAndHideFragment(this,R.id.fl_fragment,mAfterConsigneeInfoFragment,"AfterRemarkFragment");
    }

    /**
     *最好有必要还要判断相机是否被占用
     * @param mContext 上下文
     */
    private void checkCameraHardware(Context mContext){
        //检测相机设备是否存在
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)){
            //存在，则打开
            OpenQrCode();
        }else {
            showToast(getString(R.string.no_camera));
        }
    }

    private void OpenQrCode(){
        // Starts the zbar scanner with the shared config. The callback stores the content in
        // BoxCode before checking it, so an empty result also leaves BoxCode empty.
        QrManager.getInstance()
                .init(QRCodeUtil.initConfig())
                .startScan(QRCodePackageActivity.this, result -> {
                    BoxCode = result.getContent();
                    // An empty result shows scan_fail and sends nothing to the server.
                    if (TextUtils.isEmpty(BoxCode)){
                        showToast(getString(R.string.scan_fail));
                        return;
                    }
                    getBoxState(BoxCode);
                });
    }

    /**
     * 接收EventBus消息
     */
    @Subscribe
    public void MessageEvent(MessageEvent event){
        // OpenScanCode is posted by this activity when the scan row is tapped and by
        // QRCodeCompleteActivity on Continue. It clears the number, leaves the code line visible
        // but blank, and sets IsScanBack so that Back later goes to MainActivity with KickOutScan.
        switch (event.getCode()){
            case MessageEvent.msgCodeType.OpenScanCode:
                //重置扫描到的单号
                tvCreatePackageTip.setVisibility(View.GONE);
                tvCreatePackageScanCode.setVisibility(View.VISIBLE);
                BoxCode="";
                tvCreatePackageScanCode.setText("");
                IsScanBack = true;
                break;
            default:
        }

    }

    /**
     * 判断用户是否登陆,并获得扫描单号状态
     * @param BoxNo 扫描到的单号
     */
    private void getBoxState(String BoxNo){
        // userCode starts as "" and becomes null only through getUserCode, so an empty code still
        // passes this check. When the user is not logged in, the scanned number is dropped without
        // a message.
        if (userCode ==null || !AccountUtil.getIsLogin()){
            return;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext can update the views directly.
        BaseRetrofitProvider.getInstance().create(PackageRtf.class)
                .getBoxNoState(BoxNo,userCode, "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<Boolean> objectBaseNetBean) {
                        // A null body changes nothing, and onError is empty, so after a failed
                        // request the screen keeps its previous state.
                        if (objectBaseNetBean!=null){
                           // Only Status 200 accepts the number. Any other status clears BoxCode,
                           // shows the server message, and posts ScanCodeShip with "" so the fragments
                           // clear too.
                           if (objectBaseNetBean.Status== 200) {
                               // BoxCode already holds BoxNo from the scanner callback, so only
                               // the views and the fragments need updating.
                               tvCreatePackageScanCode.setText(BoxNo);
                               tvCreatePackageTip.setVisibility(View.GONE);
                               tvCreatePackageScanCode.setVisibility(View.VISIBLE);
                               //通知地址页面和备注页面，自动填充扫描到的单号
                               EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.ScanCodeShip,BoxNo));
                            }else {
                               BoxCode ="";
                               showToast(objectBaseNetBean.getMsg());
                               //开放当前页面的手动输入功能
                               tvCreatePackageTip.setVisibility(View.VISIBLE);
                               tvCreatePackageScanCode.setVisibility(View.GONE);
                               tvCreatePackageScanCode.setText("");
                               //通知地址页面和备注页面，清空单号
                               EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.ScanCodeShip,BoxCode));
                           }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called by a fragment with the number the user typed. An empty code restores the tip and
     * clears BoxCode. A non-empty code is shown, but it is neither stored in BoxCode nor checked
     * with the server.
     */
    @Override
    public void fragment_first_callback(String code) {
        //接收填完地址页面发出的消息，同时更新用户输入下面的显示内容若code为空，则显示原样，不为空则显示输入的内容
        if (TextUtils.isEmpty(code)){
            tvCreatePackageTip.setVisibility(View.VISIBLE);
            tvCreatePackageScanCode.setVisibility(View.GONE);
            BoxCode = "";
            tvCreatePackageScanCode.setText("");
        }else {
            tvCreatePackageScanCode.setVisibility(View.VISIBLE);
            tvCreatePackageTip.setVisibility(View.GONE);
            tvCreatePackageScanCode.setText(code);
        }

    }


}
