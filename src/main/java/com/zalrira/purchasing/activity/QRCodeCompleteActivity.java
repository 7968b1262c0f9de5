/*
 * Shows the result screen after a package is created. initParams reads either a receiver address
 * or a remark from the launching intent, and initData fills the recipient line, address line and
 * icon from whichever one is present. The Continue and Finish buttons both start MainActivity,
 * post an EventBus message and finish this screen. Continue and the title-bar back button post
 * OpenScanCode so the scanner opens again, while Finish posts createPackageWin. The hardware Back
 * key is swallowed, so the user leaves this screen only through its on-screen controls.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.utils.DensityUtils;
import com.zalrira.purchasing.view.TitleBarView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class QRCodeCompleteActivity extends BaseActivity {

    private MyHandler mHandler = new MyHandler(this);
    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity is
     * reached only through mActivity, whose get() returns null once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<QRCodeCompleteActivity> mActivity;
        private MyHandler(QRCodeCompleteActivity activity){
            mActivity =new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QRCodeCompleteActivity activity =mActivity.get();
        }
    }

    private TitleBarView mTitleBarView;
    private TextView tvCreatePackageReceipt;
    private TextView tvCreatePackageAddress;
    private TextView tvCreatePackageContinue;
    private TextView tvCreatePackageFinish;
    private ImageView ivCreatePackageIcon;
    private TextView titleBarBack;
    /**
     * 上个页面传递过来的地址信息
     */
    private AddressInfoBean CreatePackageRAddressCode;

    /**
     * 获取上一个页面传递过来的备注信息
     */
    private String Remark;

    @Override
    public int bindLayout() {
        return R.layout.activity_barcode_scan_success;
    }

    @Override
    public View bindView() {

        return null;
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(mTitleBarView.getBack())){
            // The title-bar back button acts like Continue: it returns to MainActivity and posts
            // OpenScanCode so the scanner opens again.
            ContinueSkip();
            onBackPressed();
        }else if (v.equals(tvCreatePackageContinue)){
            ContinueSkip();
        } else if (v.equals(tvCreatePackageFinish)) {
            //完成，打开首页
            startActivity(new Intent(this, MainActivity.class));
            // Finish differs from Continue only in the event it posts: createPackageWin with an empty
            // payload instead of OpenScanCode with "openScanCode".
            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.createPackageWin,""));
            finish();
        }
    }

    /**
     * Shared by the Continue button and the title-bar back button. Starting MainActivity brings up
     * the home screen, the OpenScanCode event tells its subscribers to open the camera scanner,
     * and finish() removes this screen so Back does not return to it.
     */
    private void ContinueSkip(){
        //继续创建，返回首页，扫码页
        startActivity(new Intent(this, MainActivity.class));
        //通知打开相机去扫描Code
        EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.OpenScanCode,"openScanCode"));
        finish();
    }

    @Override
    public void initParams(Bundle bundle) {
        // The bundle argument is ignored, and the extras are read straight from the launching
        // intent; with no extras both fields stay null and initData changes nothing.
        Bundle bundles =getIntent().getExtras();
        if (bundles!=null){
            // The type key only decides whether the address is read; its value is never looked at.
            // The remark is read in both branches, so an intent carrying only a remark still fills
            // Remark.
            if (bundles.containsKey("bundle_key_create_package_type")){
                //上个页面的包裹的收货信息，地址信息
                CreatePackageRAddressCode = (AddressInfoBean) bundles.getSerializable("bundle_key_create_package_address");
                Remark = bundles.getString("bundle_key_create_package_remark");
            }else {
                Remark = bundles.getString("bundle_key_create_package_remark");
            }
        }

    }

    @Override
    public void initView(View view) {
        mTitleBarView = findViewById(R.id.tb_title);
        tvCreatePackageReceipt = findViewById(R.id.tv_create_package_receipt);
        tvCreatePackageAddress = findViewById(R.id.tv_create_package_address);
        tvCreatePackageContinue = findViewById(R.id.tv_create_package_continue);
        tvCreatePackageFinish = findViewById(R.id.tv_create_package_finish);
        ivCreatePackageIcon = findViewById(R.id.iv_create_package_icon);
        titleBarBack = findViewById(R.id.title_bar_back);
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        tvCreatePackageContinue.setOnClickListener(this);
        tvCreatePackageFinish.setOnClickListener(this);
    }

    @Override
    public void initData(Context mContext) {
        mTitleBarView.setTitleText(getString(R.string.create_success));
        // INVISIBLE hides the back arrow but keeps its layout space, so the title does not shift.
        titleBarBack.setVisibility(View.INVISIBLE);
        int W = DensityUtils.dp2px(this,400);
        int H = DensityUtils.dp2px(this,55);
        // A non-null address takes precedence over the remark: when both were passed, the remark
        // is never shown.
        if (CreatePackageRAddressCode!=null){
            //地址类型
            if (!TextUtils.isEmpty(CreatePackageRAddressCode.getRecipient())){
                tvCreatePackageReceipt.setText(CreatePackageRAddressCode.getRecipient());
            }if (!TextUtils.isEmpty(CreatePackageRAddressCode.getProvience()) && !TextUtils.isEmpty(CreatePackageRAddressCode.getCity()) && !TextUtils.isEmpty(CreatePackageRAddressCode.getArea()) && !TextUtils.isEmpty(CreatePackageRAddressCode.getStreet())){
                tvCreatePackageAddress.setText(CreatePackageRAddressCode.getProvience() + CreatePackageRAddressCode.getCity() + CreatePackageRAddressCode.getArea() + CreatePackageRAddressCode.getStreet());
            }
            // The user icon is set whenever an address object exists, even if its recipient and
            // address fields are all empty.
            ivCreatePackageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_user_red));
        }else {
            //备注类型
            if (!TextUtils.isEmpty(Remark)){
                tvCreatePackageReceipt.setText(Remark);
                ivCreatePackageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_edit_checked));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the press and the release of Back before the framework
        // routes them, so the key reaches neither onKeyDown nor onBackPressed.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            //屏蔽返回键
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second guard against Back: returning true keeps the default onKeyDown handling from
        // running.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
