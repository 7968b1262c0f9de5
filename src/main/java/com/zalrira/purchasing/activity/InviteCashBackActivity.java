/*
 * Shows the user's invitation commission summary (withdrawal and total amounts plus the invitation
 * code) above a tabbed pager, with actions to open the rules page, copy the code and go to
 * withdrawal. initData sets up the toolbar and tabs and then calls GetUserCommissionInfo, which
 * fetches the summary on an IO thread and writes it to the views on the main thread. It also
 * caches the amounts in fields that the withdrawal click reads. The activity registers with
 * EventBus in onCreate so a Commission message reloads the summary. The nested
 * AppBarStateChangeListener turns app bar offsets into expanded, collapsed and in-between states
 * that toggle the toolbar's visibility and colors.
 */
package com.zalrira.purchasing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.commission.InviteFragAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.commission.UserCommissionInfoBean;
import com.zalrira.purchasing.constants.Constant;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.commission.CommissionWithdrawsRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.utils.WebViewActivityUtils;
import com.zalrira.purchasing.view.dialog.ShowLoadingDialog;
import com.zalrira.purchasing.view.viewpager.NoScrollViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InviteCashBackActivity extends BaseActivity {

    private AppBarLayout appBarLayout;

    private TextView titleBarBack;
    private TextView titleBarText;
    private TextView tvInviteExclusiveCode;
    private TextView tvInviteRules;
    /**
     * 提现佣金
     */
    private TextView tvInviteWithdrawalCommission;
    /**
     * 累计获得
     */
    private TextView tvInviteTotalCommission;
    private TextView tvInviteWithdrawal;
    private TabLayout tabInviteCashBack;
    private NoScrollViewPager vpInviteCashBack;
    private Toolbar toolbar;
    private Dialog dialog;

    /**
     * Zero until a fetch succeeds, so the withdrawal click always has a value. Each successful
     * response overwrites it.
     */
    private BigDecimal WithdrawnAmount = BigDecimal.ZERO;
    private BigDecimal TotalAmount = BigDecimal.ZERO;


    @Override
    protected View bindView() {
        return null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_invite_cash_back;

    }

    @Override
    protected void initParams(Bundle params) {
    }

    @Override
    protected void initData(Context context) {
        titleBarText.setText(getString(R.string.item_mine_invite_cash_back));

        // Clears the toolbar's own title because the screen title is set on titleBarText above.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initEvent();

        // The fetch comes last, after the toolbar and pager are ready.
        GetUserCommissionInfo();
    }

    @Override
    protected void initView(View view) {
        titleBarBack = findViewById(R.id.title_bar_back);
        titleBarText = findViewById(R.id.title_bar_text);
        tvInviteExclusiveCode = findViewById(R.id.tv_invite_exclusive_code);
        tvInviteRules = findViewById(R.id.tv_invite_rules);
        tvInviteWithdrawalCommission = findViewById(R.id.tv_invite_withdrawal_commission);
        tvInviteTotalCommission = findViewById(R.id.tv_invite_total_commission);
        tvInviteWithdrawal = findViewById(R.id.tv_invite_withdrawal);
        tabInviteCashBack = findViewById(R.id.tab_invite_cash_back);
        vpInviteCashBack = findViewById(R.id.vp_invite_cash_back);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
    }

    @Override
    protected void setListener() {
        titleBarBack.setOnClickListener(v -> finish());
        toolbar.setOnClickListener(v -> finish());
        tvInviteExclusiveCode.setOnClickListener(this);
        tvInviteRules.setOnClickListener(this);
        tvInviteWithdrawal.setOnClickListener(this);

        // These casts require the app bar's parent to be a CoordinatorLayout that uses
        // AppBarLayout.Behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // Returning true lets the user drag the app bar itself, not only scroll it through the
        // pager content.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
        // Only the fully collapsed state shows the toolbar and switches both bars to white. The
        // expanded and in-between states both hide it and use the gray gap color.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            void onStateChanged(AppBarLayout appBar, State state) {
                if (state == State.EXPANDED) {
                    // 展开时隐藏Toolbar
                    toolbar.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.theme_view_gap_gray));
                    tabInviteCashBack.setBackgroundColor(getResources().getColor(R.color.theme_view_gap_gray));

                } else if (state == State.COLLAPSED) {
                    // 为了防止状态栏布局覆盖在Toolbar布局上面所以需要设置高度
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    tabInviteCashBack.setBackgroundColor(getResources().getColor(R.color.white));
                    ImmersionBar.setTitleBar(InviteCashBackActivity.this, toolbar);
                } else {
                    // 中间状态，隐藏Toolbar
                    toolbar.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.theme_view_gap_gray));
                    tabInviteCashBack.setBackgroundColor(getResources().getColor(R.color.theme_view_gap_gray));

                }
            }
        });
    }

    private void initEvent() {
        InviteFragAdapter inviteFragAdapter = new InviteFragAdapter(getSupportFragmentManager(), this);
        vpInviteCashBack.setAdapter(inviteFragAdapter);
        tabInviteCashBack.setupWithViewPager(vpInviteCashBack);
        // Keeps up to two pages on each side of the current one attached, so switching tabs does
        // not recreate their fragments.
        vpInviteCashBack.setOffscreenPageLimit(2);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the back title bar below the status bar after the base class applies its immersion
        // settings.
        ImmersionBar.setTitleBar(this, titleBarBack);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.equals(tvInviteRules)) {
            // Reads the global network flag in Constant, whereas the EventBus handler asks NetUtil
            // directly.
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(this, "邀请规则", "http://mobile.shop.example/Home/InvitationRule");
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(tvInviteExclusiveCode)) {
            // Copies whatever the code view shows, trimmed, which is the layout's own text until a
            // fetch has filled it in.
            AccountUtil.clipboard(this, tvInviteExclusiveCode.getText().toString().trim());
            showToast("专属邀请码已复制");
        } else if (v.equals(tvInviteWithdrawal)) {
            //实例化Intent对象
            Intent intent = new Intent(this, InviteWithdrawalActivity.class);
            //创建Bundle对象
            Bundle bundle = new Bundle();
            // Passes WithdrawnAmount in its plain unrounded string form, so 12.345 arrives as
            // "12.345" while the label shows "$12.35".
            bundle.putString("bundle_key_withdrawal_commission", new BigDecimal(WithdrawnAmount.toString()).toString());
            //把bundle放入到intent中
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Needs a non-empty user code, and otherwise only shows a login toast and sends no request.
     * The loading dialog is dismissed first if it is already showing, then shown, and each
     * response path below dismisses it again.
     */
    private void GetUserCommissionInfo() {
        String userCode = MyApp.m_User.getUserCode();
        if (TextUtils.isEmpty(userCode)) {
            showToast("请登录");
            return;
        }
        dialog = ShowLoadingDialog.getInstance().loadingDialog(this, "加载中...", 2);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog != null) {
            dialog.show();
        }
        // The request runs on an IO thread while results are delivered on the main thread, because
        // onNext and onError touch views.
        BaseRetrofitProvider.getInstance().create(CommissionWithdrawsRtf.class).GetUserCommissionInfo(userCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<UserCommissionInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseNetBean<UserCommissionInfoBean> bean) {
                        // Success is judged by the Status field in the response body equal to 200.
                        // Any other status shows the server's message instead.
                        if (bean != null && bean.Status == 200) {
                            WithdrawnAmount = bean.getData().getWithdrawnAmount();
                            TotalAmount = bean.getData().getTotalAmount();

                            // A negative amount is shown as "$" plus the zero string instead of the
                            // amount. Others are rounded half-up to two places, e.g. 12.345 gives
                            // "$12.35" and 7 gives "$7.00".
                            if (TotalAmount.compareTo(BigDecimal.ZERO) < 0) {
                                tvInviteTotalCommission.setText("$" + getString(R.string.zero));
                            } else {
                                tvInviteTotalCommission.setText("$" + TotalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            }
                            if (WithdrawnAmount.compareTo(BigDecimal.ZERO) < 0) {
                                tvInviteWithdrawalCommission.setText("$" + getString(R.string.zero));
                            } else {
                                tvInviteWithdrawalCommission.setText("$" + WithdrawnAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            }

                            // The invitation code is taken from the same response, so the copy
                            // action uses it after this point.
                            tvInviteExclusiveCode.setText(bean.getData().getInvitationCode());
                            dialog.dismiss();
                        } else {
                            showToast(bean.getMsg());
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error from the stream gets the same generic network message.
                        showToast(getString(R.string.network_error));
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns continuous offsets into three states and calls onStateChanged only on a change. Offset
     * 0 means expanded, and an absolute offset of at least the total scroll range means collapsed,
     * so with a range of 300, an offset of -300 collapses and -150 is IDLE. Starting at IDLE means
     * the first in-between offset fires nothing, while the first 0 fires EXPANDED.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            if (offset == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        /**
         * Package-private, so implementations must live in this package, as the anonymous one in
         * setListener does.
         */
        abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is what lets the @Subscribe method below receive posted events.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void MessageEvent(MessageEvent event) {
        // Only the Commission event triggers a reload, and only while a network connection is available.
        if (event.getCode() == MessageEvent.msgCodeType.Commission && NetUtil.isConnected(this)) {
            // A reload shows the loading dialog again and refreshes the amounts and the code.
            GetUserCommissionInfo();
        }
    }

}
