/*
 * Shows the account screen: the user name, avatar, balance and coupon summary from a member-info
 * request, plus menu items that open coupons, finance records, payment, invitations, settings, web
 * pages and a dial prompt. It also sets the shared Constant.isNetWorkState flag: initData and
 * onNetState set it from connectivity. When connected they reload member info; when offline they
 * reset the header to its logged-out look. loadUserData stores the reply in
 * MyApp.m_GetMemberInfoBean and mGetMemberInfo, and dispayUserInfo draws it when the request
 * completes. Balance and MemberRefresh events run the same reload.
 */
package com.zalrira.purchasing.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.CouponActivity;
import com.zalrira.purchasing.activity.FinanceRecordActivity;
import com.zalrira.purchasing.activity.InviteCashBackActivity;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.PaymentActivity;
import com.zalrira.purchasing.activity.SettingActivity;
import com.zalrira.purchasing.base.BaseImmersionFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.GetMemberInfoBean;
import com.zalrira.purchasing.constants.Constant;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.login.LoginRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.GlideUtils;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.utils.WebViewActivityUtils;
import com.zalrira.purchasing.view.MineItemView;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.popup.CallPhonePopup;
import com.gyf.immersionbar.ImmersionBar;

import java.math.BigDecimal;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnNetworkListener to get the onNetState callbacks from the app-wide listener list
 * that onCreate joins.
 */
public class MineFragment extends BaseImmersionFragment implements OnNetworkListener, View.OnClickListener {

    public static final String TAG = "MineFragmentTag";
    private MineItemView mivMineFragmentProhibited, mivMineFragmentLpTerms, mivMineFragmentServicePrice, mivMineFragmentKf, mivMineFragmentSet, mivMineFragmentFinance;
    private ImageView ivMineHeadIcon;
    /**
     * Both start at 0 and are replaced only when member info reports a coupon count. They are
     * passed to CouponActivity as extras.
     */
    private Integer CouponCount = 0, UnCouponCount = 0;
    private TextView tvMineFragmentUsername;
    private TextView tvMineFragmentBalance, tvMineCouponTip;
    private LinearLayoutCompat llMineItem;
    private MineItemView mivMineFragmentBalance;
    private Toolbar tbMine;
    private TitleBarView mTitleBarView;
    private MineItemView mivMineFragmentInviteCashBack;
    private View viewCommission;
    /**
     * Holds the last member info from a status-200 reply. It is null until the first success. A
     * later non-200 reply does not clear it, so the next redraw shows the earlier data again.
     */
    private GetMemberInfoBean mGetMemberInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Connectivity changes arrive in onNetState. Both registrations last until onDestroy.
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View v) {
        tbMine = (Toolbar) $(v, R.id.tb_mine);
        mTitleBarView = (TitleBarView) $(v, R.id.tb_mine_title);
        tvMineFragmentUsername = v.findViewById(R.id.tv_mine_fragment_username);
        mivMineFragmentFinance = v.findViewById(R.id.miv_mine_fragment_finance);
        mivMineFragmentLpTerms = v.findViewById(R.id.miv_mine_fragment_lp_terms);
        mivMineFragmentProhibited = v.findViewById(R.id.miv_mine_fragment_prohibited);
        mivMineFragmentServicePrice = v.findViewById(R.id.miv_mine_fragment_service_price);
        mivMineFragmentKf = v.findViewById(R.id.miv_mine_fragment_Service);
        mivMineFragmentSet = v.findViewById(R.id.miv_mine_fragment_set);
        ivMineHeadIcon = v.findViewById(R.id.iv_mine_head_icon);
        mivMineFragmentBalance = v.findViewById(R.id.miv_mine_fragment_balance);
        tvMineFragmentBalance = v.findViewById(R.id.tv_mine_fragment_balance);
        llMineItem = v.findViewById(R.id.ll_mine_item);
        tvMineCouponTip = v.findViewById(R.id.tv_mine_coupon_tip);
        mivMineFragmentInviteCashBack = v.findViewById(R.id.miv_mine_fragment_invite_cash_back);
        viewCommission = v.findViewById(R.id.view_commission);
    }

    @Override
    public void initListener(Context mContext) {
        mivMineFragmentServicePrice.setItemClickListener(this);
        mivMineFragmentFinance.setItemClickListener(this);
        mivMineFragmentLpTerms.setItemClickListener(this);
        mivMineFragmentProhibited.setItemClickListener(this);
        mivMineFragmentKf.setItemClickListener(this);
        mivMineFragmentSet.setItemClickListener(this);
        ivMineHeadIcon.setOnClickListener(this);
        mivMineFragmentSet.setItemClickListener(this);
        mivMineFragmentBalance.setItemClickListener(this);
        llMineItem.setOnClickListener(this);
        mivMineFragmentInviteCashBack.setItemClickListener(this);
    }

    /**
     * The title bar is set up here, not in initListener. The network flag is then set from
     * NetUtil.isConnected before anything reads it, so the first clicks see the current state.
     */
    @Override
    public void initData(Context mContext) {
        mTitleBarView.setBackVisible(View.INVISIBLE);
        mTitleBarView.setTitleText(getString(R.string.app_name));
        if (NetUtil.isConnected(getActivity())) {
            Constant.isNetWorkState = true;
            loadUserData();
        } else {
            Constant.isNetWorkState = false;
            DisplayDefUserInfo();
        }
    }

    /**
     * Resets only the visible header. mGetMemberInfo and the coupon counts keep their values, so a
     * later reload can redraw from the old data.
     */
    private void DisplayDefUserInfo() {
        tvMineFragmentUsername.setText("未登录");
        ivMineHeadIcon.setImageResource(R.mipmap.icon_head);
        tvMineFragmentBalance.setText("");
        tvMineCouponTip.setText("");
    }

    @Override
    public void widgetClick(View v) {
        // Tapping the avatar has no action when online. When offline it only shows the
        // network-error toast.
        if (v.equals(ivMineHeadIcon)) {
            if (!Constant.isNetWorkState) {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(llMineItem)) {
            if (MyApp.m_User == null && !AccountUtil.getIsLogin()) {
                showToast("请登录");
                return;
            }
            if (Constant.isNetWorkState) {

                // This second check needs the AccountUtil login flag itself. With only
                // MyApp.m_User set, the click passes the first gate but opens nothing.
                if (AccountUtil.getIsLogin()) {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    Bundle bundle = new Bundle();
                    // These are the counts from the last drawn member info, or 0 if none has been
                    // drawn yet.
                    bundle.putInt("CouponCount", CouponCount);
                    bundle.putInt("UnCouponCount", UnCouponCount);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(mivMineFragmentInviteCashBack)) {
            if (MyApp.m_User == null && !AccountUtil.getIsLogin()) {
                showToast("请登录");
                return;
            }
            if (Constant.isNetWorkState) {
                startActivity(new Intent(getActivity(), InviteCashBackActivity.class));

            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(mivMineFragmentSet)) {
            // Settings opens without any login or network check, unlike the other items.
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v.equals(mivMineFragmentFinance)) {
            if (MyApp.m_User == null && !AccountUtil.getIsLogin()) {
                showToast("请登录");
                return;
            }
            // Being offline and being logged out both lead to the same network-error toast.
            if (Constant.isNetWorkState && AccountUtil.getIsLogin()) {
                startActivity(new Intent(getActivity(), FinanceRecordActivity.class));
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(mivMineFragmentKf)) {
            // The popup is anchored to the customer-service item. Its callback runs call() only
            // when the user picks the call option.
            CallPhonePopup popup = new CallPhonePopup(getActivity());
            popup.showAutoButton(mivMineFragmentKf);
            popup.setOnCallCustomerCallback(() -> call());
        } else if (v.equals(mivMineFragmentBalance)) {
            if (Constant.isNetWorkState) {
                startActivity(new Intent(getActivity(), PaymentActivity.class));
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(mivMineFragmentServicePrice)) {
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(getActivity(), "服务与价格", "http://mobile.shipping.example/Home/servicePrice");
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(mivMineFragmentProhibited)) {
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(getActivity(), "禁运物品", "http://mobile.shipping.example/Home/ProhibitedItems");
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(mivMineFragmentLpTerms)) {
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(getActivity(), "理赔条款", "http://mobile.shipping.example/Home/ClaimClause");
            } else {
                showToast(getString(R.string.network_error));
            }
        }
    }

    /**
     * Builds an ACTION_DIAL intent with a tel: URI for the fixed support number. This opens the
     * dialer with the number filled in and does not place the call. resolveActivity first checks
     * that some activity handles the intent; if none does, nothing happens.
     */
    private void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "555-010-0000");
        intent.setData(data);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = getActivity().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The toast appears only when the exception message is exactly that text. Any
                // other message is swallowed silently.
                if (e.getMessage().equals("No Activity found")) {
                    showToast("该设备无法拨打电话哦！~");
                }
            }
        }
    }

    /**
     * Balance and MemberRefresh events both refresh the member info and the header. Other event
     * codes are ignored.
     */
    @Subscribe
    public void MessageEvent(MessageEvent event) {
        if (event.getCode() == MessageEvent.msgCodeType.balance) {
            loadUserData();
        } else if (event.getCode() == MessageEvent.msgCodeType.MemberRefresh) {
            loadUserData();
        }
    }

    private void loadUserData() {
        // All three conditions must hold. Otherwise the login toast is shown. For example, a
        // logged-out user who opens this screen while connected, or whose connection comes back,
        // sees the toast from initData or onNetState.
        if (MyApp.m_User != null && MyApp.m_User.getUserCode() != null && AccountUtil.getIsLogin()) {

            BaseRetrofitProvider.getInstance()
                    .create(LoginRtf.class)
                    .getMemberInfo(MyApp.m_User.getUserCode()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<GetMemberInfoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<GetMemberInfoBean> getMemberInfoBean) {

                            // Status 200 stores the data in the app-wide field and the local
                            // field. Another status shows the server's Msg and keeps the earlier
                            // data.
                            if (getMemberInfoBean != null && getMemberInfoBean.Status == 200) {
                                MyApp.m_GetMemberInfoBean = getMemberInfoBean.getData();
                                mGetMemberInfo = getMemberInfoBean.getData();
                            } else if (getMemberInfoBean != null) {
                                showToast(getMemberInfoBean.Msg);
                            }
                        }

                        // Errors are dropped. Because RxJava does not call onComplete after
                        // onError, a failed request also skips the redraw.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Runs after any reply that did not fail, so a non-200 status still
                            // redraws from whatever mGetMemberInfo held before.
                            dispayUserInfo();
                        }
                    });
        } else {
            showToast("请登录");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Leaving the listener list here matches the add in onCreate, so connectivity changes stop
        // reaching a destroyed fragment.
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
    }

    @Override
    public void onNetState(boolean isConnected, String netName, int netType) {
        if (isConnected) {
            Constant.isNetWorkState = true;
            loadUserData();
        } else {
            Constant.isNetWorkState = false;
            DisplayDefUserInfo();
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.setTitleBar(this, tbMine);
    }

    private void dispayUserInfo() {
        // Does nothing while no member info has been loaded.
        if (mGetMemberInfo != null) {
            GlideUtils.loadUserCircleNetImage(act, mGetMemberInfo.getHeadUrl(), ivMineHeadIcon);
            tvMineFragmentUsername.setText(mGetMemberInfo.getUserName());
            // setScale(2, ROUND_HALF_UP) fixes the balance at two decimals. For example, 12.345
            // becomes 12.35 and 7 becomes 7.00.
            tvMineFragmentBalance.setText("余额 $" + mGetMemberInfo.getBalance().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            String isCommission = mGetMemberInfo.getIsCommission();
            // A value containing "T" shows the invite item and its divider, and any other
            // non-empty value hides both. A null or empty value leaves their visibility as it was.
            if (!TextUtils.isEmpty(isCommission)) {
                if (isCommission.contains("T")) {
                    mivMineFragmentInviteCashBack.setVisibility(View.VISIBLE);
                    viewCommission.setVisibility(View.VISIBLE);
                } else {
                    mivMineFragmentInviteCashBack.setVisibility(View.GONE);
                    viewCommission.setVisibility(View.GONE);
                }
            }

            // For example, a count of 3 gives the text for three usable coupons, and 0 gives the
            // no-coupons text in grey. The stored counts change only when the count is non-null.
            if (mGetMemberInfo.getCouponCount() != null) {
                if (mGetMemberInfo.getCouponCount() > 0) {
                    String couponCount = String.valueOf(mGetMemberInfo.getCouponCount());
                    tvMineCouponTip.setText("有" + couponCount + "张可用券");
                } else {
                    tvMineCouponTip.setText("无可用优惠券");
                    tvMineCouponTip.setTextColor(Color.parseColor("#999999"));
                }
                CouponCount = mGetMemberInfo.getCouponCount();
                UnCouponCount = mGetMemberInfo.getUnCouponCount();
            } else {
                tvMineCouponTip.setText("无可用优惠券");
                tvMineCouponTip.setTextColor(Color.parseColor("#999999"));
            }
        }
    }
}
