/*
 * Shows the result screen after a package is created. initParams reads a remark, a box number and,
 * when a type key is present, an address bean from the intent extras. initData then fills the
 * recipient, address and box-number views and picks the icon, using the fields set by initParams
 * and the views found in initView. The title-bar back, continue and finish clicks each post a
 * createPackageWin MessageEvent and close the screen; finish also opens MainActivity first. The
 * hardware back key is swallowed, so only the on-screen controls leave.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.AppManager;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;

//包裹创建成功
public class OrderCompleteActivity extends BaseActivity {

    private TitleBarView mTitleBarView;
    /**
     * Set only when the extras contain the type key; whether it is null decides which branch
     * initData shows.
     */
    private AddressInfoBean CreatePackageRAddressCode;
    private String Remark, BoxNo;
    private TextView tvCreatePackageBoxNo, tvCreatePackageReceipt, tvCreatePackageAddress,
            tvCreatePackageContinue, tvCreatePackageFinish,titleBarBack;
    private ImageView ivCreatePackageIcon;

    @Override
    public int bindLayout() {
        return R.layout.activity_express_success;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View view) {
        // ContinueSkip already finishes the screen, and onBackPressed is still called after it.
        if (view.equals(mTitleBarView.getBack())) {
            ContinueSkip();
            onBackPressed();
        } else if (view.equals(tvCreatePackageContinue)) {
            ContinueSkip();
        } else if (view.equals(tvCreatePackageFinish)) {
            // Unlike ContinueSkip, this path starts MainActivity and does not call AppManager
            // before posting the same event and finishing.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.createPackageWin, "CreateSuccess"));
            finish();
        }
    }

    /**
     * Posts createPackageWin with "CreateSuccess" before this screen finishes, so subscribers are
     * notified while it is still alive.
     */
    private void ContinueSkip() {
        AppManager.getInstance().finishActivity();
        EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.createPackageWin, "CreateSuccess"));
        finish();
    }

    @Override
    public void initParams(Bundle params) {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The type key is only tested for presence, never read; it decides whether the address
            // bean is read. Missing keys leave Remark and BoxNo null.
            if (mBundle.containsKey("bundle_key_create_package_type")) {
                CreatePackageRAddressCode = (AddressInfoBean) mBundle.getSerializable
                        ("bundle_key_create_package_address");
                Remark = mBundle.getString("bundle_key_create_package_remark");
                BoxNo = mBundle.getString("bundle_key_create_package_box");

            } else {
                Remark = mBundle.getString("bundle_key_create_package_remark");
                BoxNo = mBundle.getString("bundle_key_create_package_box");
            }
        }
    }

    @Override
    public void initView(View view) {
        mTitleBarView = findViewById(R.id.tb_title);
        tvCreatePackageBoxNo = findViewById(R.id.tv_create_package_boxNo);
        tvCreatePackageReceipt = findViewById(R.id.tv_create_package_receipt);
        tvCreatePackageAddress = findViewById(R.id.tv_create_package_address);
        tvCreatePackageContinue = findViewById(R.id.tv_create_package_continue);
        tvCreatePackageFinish = findViewById(R.id.tv_create_package_finish);
        ivCreatePackageIcon = findViewById(R.id.iv_create_package_icon);
        titleBarBack=findViewById(R.id.title_bar_back);
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        tvCreatePackageContinue.setOnClickListener(this);
        tvCreatePackageFinish.setOnClickListener(this);
		// INVISIBLE hides the title bar's own back view but keeps its space in the layout.
		titleBarBack.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData(Context mContext) {
        mTitleBarView.setTitleText(getString(R.string.create_success));
        // Without an address, Remark becomes the receipt text and the checked icon is shown; an
        // empty Remark leaves both views as the layout defines them.
        if (CreatePackageRAddressCode == null) {
            if (!TextUtils.isEmpty(Remark)) {
                tvCreatePackageReceipt.setText(Remark);
                ivCreatePackageIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_edit_checked));
            }
        } else {
            if (!TextUtils.isEmpty(CreatePackageRAddressCode.getRecipient())) {
                tvCreatePackageReceipt.setText(CreatePackageRAddressCode.getRecipient());
            }
            // The address is written only when all four parts are non-empty, joined with no
            // separator; e.g. parts "A", "B", "C", "D" give "ABCD". Otherwise the view keeps its
            // layout text, while the recipient icon is set whenever a bean exists.
            if (!TextUtils.isEmpty(CreatePackageRAddressCode.getProvience()) &&
                    !TextUtils.isEmpty(CreatePackageRAddressCode.getCity()) &&
                    !TextUtils.isEmpty(CreatePackageRAddressCode.getArea()) &&
                    !TextUtils.isEmpty(CreatePackageRAddressCode.getStreet())) {
                tvCreatePackageAddress.setText(
                        CreatePackageRAddressCode.getProvience() +
                                CreatePackageRAddressCode.getCity() +
                                CreatePackageRAddressCode.getArea() +
                                CreatePackageRAddressCode.getStreet());
            }
            ivCreatePackageIcon.setImageDrawable
                    (getResources().getDrawable(R.mipmap.icon_user_red));
        }

        // A null or empty box number clears the view explicitly instead of leaving the layout
        // text.
        if (!TextUtils.isEmpty(BoxNo)) {

            tvCreatePackageBoxNo.setText(BoxNo);
        } else {
            tvCreatePackageBoxNo.setText("");
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 屏蔽返回键
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Returning true consumes the back key here, before it can reach onKeyDown or the
            // default back handling.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key again in case it reaches this callback.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
