/*
 * Shows the shipping home screen: a banner carousel loaded from the server, two entries that need
 * a login (the order list and the scanner), and three buttons that open web pages. Scanning runs
 * from OpenQrCode into getBoxState. getBoxState asks the server about the scanned code and, on
 * status 200, posts a ScanCodeShip event and opens QRCodePackageActivity with that code. BoxCode
 * carries the scanned code from the scan callback to the network reply. An OpenScanCode event
 * reopens the scanner. initListener and initData use the view fields that initView fills, so they
 * rely on initView having run first.
 */
package com.zalrira.purchasing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.bertsir.zbar.QrManager;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.OrderPackageActivity;
import com.zalrira.purchasing.activity.QRCodePackageActivity;
import com.zalrira.purchasing.adapter.banner.BannerListAdapter;
import com.zalrira.purchasing.base.BaseImmersionFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.banner.ResultBannerBean;
import com.zalrira.purchasing.constants.Constant;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.banner.BannerRtf;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.QRCodeUtil;
import com.zalrira.purchasing.utils.WebViewActivityUtils;
import com.zalrira.purchasing.view.TitleBarView;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailFragment extends BaseImmersionFragment {

    public static final String TAG = "SendingFragmentTag";

    private Banner banner;
    private ConstraintLayout clScanShip;
    private ConstraintLayout clWaybillShip;
    private MaterialButton liShipServicePrice, liShipProhibitedArticle, liShipClaimClause;
    private Toolbar tbShip;
    private TitleBarView tbShipTitle;
    private ResultBannerBean bannerResult;

    /**
     * Starts empty. The scan callback sets it, getBoxState sends it and puts it in the extras, and
     * a non-200 reply resets it to empty.
     */
    private String BoxCode = "";

    /**
     * The arguments Bundle is empty, so the fragment reads nothing from its arguments.
     */
    public static MailFragment newInstance() {
        Bundle args = new Bundle();
        MailFragment fragment = new MailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the MessageEvent subscriber below. Registration is undone in onDestroy, so a
        // rebuilt view keeps receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View v) {
        banner = v.findViewById(R.id.banner);
        clScanShip = v.findViewById(R.id.cl_scan_ship);
        clWaybillShip = v.findViewById(R.id.cl_waybill_ship);
        liShipServicePrice = v.findViewById(R.id.li_ship_service_price);
        liShipProhibitedArticle = v.findViewById(R.id.li_ship_prohibited_article);
        liShipClaimClause = v.findViewById(R.id.li_ship_Claim_clause);
        tbShip = v.findViewById(R.id.tb_ship);
        tbShipTitle = v.findViewById(R.id.tb_ship_title);
    }

    @Override
    public void initListener(Context mContext) {
        // The back control is made INVISIBLE rather than GONE, so it still takes its place in the
        // title bar layout.
        tbShipTitle.setTitleText(getResources().getString(R.string.app_name));
        tbShipTitle.setBackVisible(View.INVISIBLE);
        clScanShip.setOnClickListener(this);
        clWaybillShip.setOnClickListener(this);
        liShipServicePrice.setOnClickListener(this);
        liShipProhibitedArticle.setOnClickListener(this);
        liShipClaimClause.setOnClickListener(this);

    }

    @Override
    public void initData(Context mContext) {
        GetBannerList();
    }

    /**
     * Each branch compares the clicked view with a stored field, so a view with no branch is
     * ignored. The login gate blocks only when MyApp.m_User is null and AccountUtil also reports
     * logged out. If either one is set, the click goes through.
     */
    @Override
    public void widgetClick(View v) {
        if (v.equals(clWaybillShip)) {
            if (MyApp.m_User == null && !AccountUtil.getIsLogin()) {
                showToast("请登录");
                return;
            }
            startActivity(new Intent(act, OrderPackageActivity.class));
        } else if (v.equals(clScanShip)) {
            if (MyApp.m_User == null && !AccountUtil.getIsLogin()) {
                showToast("请登录");
                return;
            }
            OpenQrCode();
        } else if (v.equals(liShipServicePrice)) {
            // Constant.isNetWorkState is a static flag shared across screens; MineFragment sets it
            // from connectivity. When it is false, the page is not opened and a network-error
            // toast is shown.
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(act, "服务与价格", "http://mobile.shipping.example/Home/servicePrice");
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(liShipProhibitedArticle)) {
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(act, "禁运物品", "http://mobile.shipping.example/Home/ProhibitedItems");
            } else {
                showToast(getString(R.string.network_error));
            }
        } else if (v.equals(liShipClaimClause)) {
            if (Constant.isNetWorkState) {
                WebViewActivityUtils.startSonicActivity(act, "理赔条款", "http://mobile.shipping.example/Home/ClaimClause");
            } else {
                showToast(getString(R.string.network_error));
            }
        }
    }

    private void OpenQrCode() {
        // The scanner is configured from QRCodeUtil.initConfig() on each call, then started on the
        // hosting activity. The lambda runs with the scan result.
        QrManager.getInstance().init(QRCodeUtil.initConfig()).startScan(act, result -> {
            BoxCode = result.getContent();
            // Null or empty content ends here with a retry toast, and no request is sent.
            if (!TextUtils.isEmpty(BoxCode)) {
                getBoxState();
            } else {
                showToast("扫描运单号失败,请重试");
            }
        });
    }

    //获取是否存在打包记录.
    private void getBoxState() {
        // This check is stricter than the one in widgetClick: both a user object and the login
        // flag are required. A scan made with only one of them set sends nothing.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            // The code, the user code and the fixed "3" are passed through as given. The reply's
            // Data value is not read here; only Status and Msg are used.
            BaseRetrofitProvider.getInstance().create(PackageRtf.class)
                    .getBoxNoState(BoxCode, MyApp.m_User.getUserCode(), "3")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<Boolean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<Boolean> booleanBaseNetBean) {

                            // A null reply is ignored. BoxCode keeps the scanned value.
                            if (booleanBaseNetBean != null) {

                                // Status 200 means the waybill was accepted. ScanCodeShip carries
                                // the code to other subscribers, and then QRCodePackageActivity
                                // opens with the same code.
                                if (booleanBaseNetBean.Status == 200) {

                                    //添加运单号成功  去打包界面.
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.ScanCodeShip, BoxCode));

                                    Intent intent = new Intent(act, QRCodePackageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scan_create_package_waybill_key", BoxCode);
                                    // The two extras carry the waybill code and a true flag under
                                    // the keys that QRCodePackageActivity is given.
                                    bundle.putBoolean("scan_create_package_waybill_back", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    // BoxCode is cleared so a rejected code is not kept, and the
                                    // server's message is shown as a toast.
                                    BoxCode = "";
                                    showToast(booleanBaseNetBean.getMsg());
                                }
                            }
                        }

                        // onError is empty, so a failed request shows nothing and leaves BoxCode
                        // holding the scanned code.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Passes tbShip to ImmersionBar so the toolbar is laid out below the status bar of the
        // immersive screen.
        ImmersionBar.setTitleBar(this, tbShip);
    }

    /**
     * Requests the banners with fixed arguments. The carousel is set up only for status 200 and a
     * non-empty list. Any other reply leaves the banner as the layout defines it.
     */
    private void GetBannerList() {
        BaseRetrofitProvider.getInstance()
                .create(BannerRtf.class)
                .GetBannerList(1, "Android", 1, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<ResultBannerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseNetBean<ResultBannerBean> resultBannerBeanBaseNetBean) {
                        if (resultBannerBeanBaseNetBean != null && resultBannerBeanBaseNetBean.Status == 200) {
                            // Kept in a field so the click listener below reads the same result
                            // later.
                            bannerResult = resultBannerBeanBaseNetBean.Data;
                            if (bannerResult.getBannerList() != null && bannerResult.getBannerList().size() > 0) {

                                // BannerUtils.dp2px converts density-independent sizes to pixels:
                                // 5 dp corner rounding, an 8 by 8 dp circle indicator, and 15 dp
                                // between indicator dots.
                                banner.setAdapter(new BannerListAdapter(bannerResult.getBannerList())).setBannerRound(BannerUtils.dp2px(5))
                                        .setIndicator(new CircleIndicator(act))
                                        .setIndicatorWidth((int) BannerUtils.dp2px(8), (int) BannerUtils.dp2px(8))
                                        .setIndicatorSpace((int) BannerUtils.dp2px(15)).setOnBannerListener((data, position) -> {
                                    // The listener reads bannerResult at click time, not a captured
                                    // list. Items with an empty URL ignore the click. Other items
                                    // open as a web page titled with the item title, if the
                                    // network flag allows it.
                                    if (TextUtils.isEmpty(bannerResult.getBannerList().get(position).getUrl())) {
                                        return;
                                    } else {
                                        if (Constant.isNetWorkState) {
                                            WebViewActivityUtils.startSonicActivity(act, bannerResult.getBannerList().get(position).getTitle(), bannerResult.getBannerList().get(position).getUrl());
                                        } else {
                                            showToast(getString(R.string.network_error));
                                        }
                                    }
                                });
                            }

                        }
                    }

                    // Errors are dropped, so the carousel simply stays empty.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe
    public void MessageEvent(MessageEvent event) {
        // OpenScanCode reopens the scanner. All other codes are ignored here.
        if (event.getCode() == MessageEvent.msgCodeType.OpenScanCode) {
            OpenQrCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the bus no longer holds
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
