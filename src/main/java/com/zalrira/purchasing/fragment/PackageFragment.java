/*
 * Hosts the package tabs: a pager of five package-list pages linked to a tab strip with count
 * badges, a search box, a courier button and a no-network banner. initView builds the pager with
 * zero badges, and initData then requests the counts if a user is logged in. The request's
 * onComplete writes the counts into the tabs through setUpTabTip. EventBus events, network
 * callbacks and the two reload flags checked in onResume decide which pages reload. Search text
 * reaches the pages only as an EventBus post. EventBus is registered in onCreate and released in
 * onDestroy, while the network listener lives only from initListener to onDestroyView.
 */
package com.zalrira.purchasing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.activity.QRCodePackageActivity;
import com.zalrira.purchasing.adapter.parcel.PackageAdapter;
import com.zalrira.purchasing.base.BaseImmersionFragment;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.parcel.PackageCountsBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.parcel.PackageRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.viewpager.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//首页,包裹页
public class PackageFragment extends BaseImmersionFragment implements OnNetworkListener, ViewPager.OnPageChangeListener, TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {

    public static final String TAG = "PackageFragmentTag";

    private Toolbar tbPackage;
    private LinearLayoutCompat llFragmentPackageNoNet;
    private EditText etFragmentPackageSearch;
    private ImageView ivFragmentPackageClean;
    private LinearLayoutCompat llFragmentPackageCourier;
    private TabLayout tlFragmentPackage;
    private NoScrollViewPager vpFragmentPackage;

    /**
     * Read and cleared by onResume: when true on a resume with network, all five pages reload once
     * and the flag is flipped back to false. Being static, it is shared by every instance of this
     * fragment.
     */
    public static boolean isAllReloadData = false;
    /**
     * Set by onNetState when the pager had to be rebuilt; the next onResume with network reloads
     * page 0 and clears it.
     */
    private boolean isReloadData = false;

    /**
     * Holds the last response with Status 200; a later response with another status leaves it
     * unchanged, so onComplete redraws the earlier counts.
     */
    private PackageCountsBean packageCountsBean;
    private PackageAdapter mPackageAdapter;
    /**
     * Set true by the keyboard search action and false by the clear button; nothing in this class
     * reads it.
     */
    public boolean isSearch = false;
    private InputMethodManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events can arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_package;
    }

    @Override
    public void initView(View rootView) {
        tbPackage = $(rootView, R.id.tb_package);
        etFragmentPackageSearch = $(rootView, R.id.et_fragment_package_search);
        ivFragmentPackageClean = $(rootView, R.id.iv_fragment_package_clean);
        llFragmentPackageCourier = $(rootView, R.id.ll_fragment_package_courier);
        tlFragmentPackage = $(rootView, R.id.tl_fragment_package);
        vpFragmentPackage = $(rootView, R.id.vp_fragment_package);
        llFragmentPackageNoNet = $(rootView, R.id.ll_fragment_package_no_net);

        $(rootView, R.id.include_no_net);

        // Must run after the lookups above, because it uses the tab layout and the pager.
        initViewPager();
    }

    @Override
    public void initListener(Context context) {
        // Removed again in onDestroyView, so onNetState is called only while this view exists.
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
        llFragmentPackageCourier.setOnClickListener(this);
        ivFragmentPackageClean.setOnClickListener(this);
        etFragmentPackageSearch.addTextChangedListener(this);
        etFragmentPackageSearch.setOnEditorActionListener(this);
        etFragmentPackageSearch.setOnTouchListener(this);
        // The cursor stays hidden until the box is touched (see onTouch), and the clear button
        // hides it again.
        etFragmentPackageSearch.setCursorVisible(false);

        vpFragmentPackage.addOnPageChangeListener(this);

    }

    @Override
    public void initData(Context context) {
        //显示或者隐藏键盘
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Counts are only requested when a user object exists and the login flag is set; otherwise
        // the badges keep the zeros from initViewPager.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            loadAllPackageCount();
        }

    }

    @Override
    public void widgetClick(View v) {
        // Receives clicks for the two views that get this fragment as their click listener in
        // initListener.
        if (v.equals(llFragmentPackageCourier)) {
            startActivity(new Intent(getActivity(), QRCodePackageActivity.class));
        } else if (v.equals(ivFragmentPackageClean)) {
            //1关闭清除按钮
            //2关闭软键盘
            //3清空输入框的内容
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(etFragmentPackageSearch.getApplicationWindowToken(), 0);
            }
            etFragmentPackageSearch.setText("");
            isSearch = false;
            // Posting an empty string removes any filter on the pages; SearchPackageInfo also
            // moves to tab 0.
            SearchPackageInfo("");
            etFragmentPackageSearch.setCursorVisible(false);
        }
    }

    @Override
    public void onNetState(boolean isConnect, String msg, int code) {
        if (isConnect) {
            if (llFragmentPackageNoNet != null) {
                llFragmentPackageNoNet.setVisibility(View.GONE);
            }
            // A reconnect always returns to tab 0.
            vpFragmentPackage.setCurrentItem(0);
            // If logged in and the adapter exists, only page 0 reloads. Otherwise the pager is
            // rebuilt and isReloadData asks the next onResume to reload page 0.
            if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
                if (mPackageAdapter != null) {
                    mPackageAdapter.freshDataFragment(0);
                } else {
                    initViewPager();
                    isReloadData = true;
                }
            } else {
                initViewPager();
                isReloadData = true;
            }
        } else {
            if (llFragmentPackageNoNet != null) {
                // Going offline only shows the banner; the pages keep what they last loaded.
                llFragmentPackageNoNet.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViewPager() {
        // Each call creates a new adapter and replaces the old one. setupWithViewPager then
        // rebuilds the tabs, so their custom views must be set after it.
        mPackageAdapter = new PackageAdapter(getChildFragmentManager(), act);
        vpFragmentPackage.setAdapter(mPackageAdapter);
        tlFragmentPackage.setupWithViewPager(vpFragmentPackage);
        // With five pages and a limit of 4, every page is within four of the current one (from
        // page 0, pages 1 to 4 are retained), so no page is dropped while paging.
        vpFragmentPackage.setOffscreenPageLimit(4);

        // Assumes getCount is at most five, the length of this array; every badge starts at zero.
        int count[] = {0, 0, 0, 0, 0};

        for (int i = 0; i < mPackageAdapter.getCount(); i++) {
            setUpTabTip(i, count[i]);
        }
    }


    /**
     * 获取包裹计数
     */
    public void loadAllPackageCount() {
        String userCode;
        // A new service instance is created on each call.
        PackageRtf packageRtf = BaseRetrofitProvider.getInstance().create(PackageRtf.class);
        // The tabs' refresh calls this too, so the login check is made here.
        userCode = MyApp.m_User != null && AccountUtil.getIsLogin() ? MyApp.m_User.getUserCode() : null;

        // Without a logged-in user code no request is sent and the badges keep their current numbers.
        if (userCode != null) {
            // The request runs on the io scheduler and results come back on the main thread, where
            // setUpTabTip can change views.
            packageRtf.getPackageCounts(userCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<BaseNetBean<PackageCountsBean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseNetBean<PackageCountsBean> bean) {
                            if (bean != null) {
                                // Only Status 200 replaces the stored counts.
                                if (bean.Status == 200) {
                                    packageCountsBean = bean.Data;
                                }
                            }
                        }

                        // Errors are dropped. RxJava does not call onComplete after onError, so
                        // the badges keep their numbers.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Still null when no response with Status 200 has arrived yet.
                            if (packageCountsBean == null) {
                                return;
                            }
                            // Example: processed 2, unpaid 1, in transit 0 gives badges [0, 2, 1,
                            // 0, 0]; tabs 0 and 4 always show 0.
                            int count[] = {0, 0, 0, 0, 0};

                            count[0] = 0;// 所有包裹(该数字没有，不用判断)
                            count[1] = packageCountsBean.getProcessedCount();
                            count[2] = packageCountsBean.getNoPayCount();
                            count[3] = packageCountsBean.getTransCount();
                            count[4] = 0;// 已收货(该数字没有，不用判断)
                            for (int i = 0; i < count.length; i++) {
                                setUpTabTip(i, count[i]);
                            }

                        }
                    });
        }

    }

    private void SearchPackageInfo(String searchData) {
        // Results are always shown on tab 0.
        vpFragmentPackage.setCurrentItem(0);

        // searchPackage carries the query to subscribers. An empty string is posted when the search is
        // cleared. The text box is emptied only after the query has been taken.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.searchPackage, searchData));
        //清空输入框内容
        etFragmentPackageSearch.setText("");

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.setTitleBar(this, tbPackage);
    }

    private void setUpTabTip(int index, int number) {
        TabLayout.Tab tab = tlFragmentPackage.getTabAt(index);
        // The old custom view is detached from its parent before getTabItemView supplies a new
        // view with the new number.
        View customView = (tab != null) ? tab.getCustomView() : null;
        if (customView != null) {
            ViewParent tabView = customView.getParent();
            if (tabView != null) {
                ((ViewGroup) tabView).removeView(customView);
            }
        }
        tab.setCustomView(mPackageAdapter.getTabItemView(index, number));
        // The new view starts unselected, so the selected tab's view is marked selected again to
        // keep its look.
        TabLayout.Tab selectedTab = tlFragmentPackage.getTabAt(tlFragmentPackage.getSelectedTabPosition());
        if (selectedTab != null && selectedTab.getCustomView() != null) {
            tlFragmentPackage.getTabAt(tlFragmentPackage.getSelectedTabPosition()).getCustomView().setSelected(true);
        }
    }


    private void isLoginState() {
        // Uses the same login check as initData.
        if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
            loadAllPackageCount();
        }
    }

    // 订阅事件
    @Subscribe
    public void MessageEvent(MessageEvent messageEvent) {
        // 重新加载包裹数量
        if (messageEvent.getCode() == MessageEvent.msgCodeType.refreshPackageCounts) {
            loadAllPackageCount();
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.login) { // 刷新全部包裹

            // A login reloads only page 0.
            if (mPackageAdapter != null) {
                mPackageAdapter.freshDataFragment(0);
            }
        } else if (messageEvent.getCode() == MessageEvent.msgCodeType.createPackageWin) {
            if (!TextUtils.isEmpty(messageEvent.getMsg())) {
                // createPackageWin switches to tab 1 only when the event carries a non-empty message.
                vpFragmentPackage.setCurrentItem(1);
            }
        }else if (messageEvent.getCode() == MessageEvent.msgCodeType.pay) {
            // pay reloads all five pages and then opens tab 3.
            if (mPackageAdapter != null) {
                //刷新该界面
                mPackageAdapter.freshDataFragment(0);
                mPackageAdapter.freshDataFragment(1);
                mPackageAdapter.freshDataFragment(2);
                mPackageAdapter.freshDataFragment(3);
                mPackageAdapter.freshDataFragment(4);
            }
            // The pager is null until initView has run.
            if (vpFragmentPackage != null) {
                vpFragmentPackage.setCurrentItem(3);
            }
        }
    }





    /**
     * @param position :页面滚动至该位置
     * @param positionOffset :页面滚动的偏移值【0,1)
     * @param positionOffsetPixels ：页面滚动的像素值
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page changes need no handling; the listener is registered in initListener.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 拦截touch事件 显示光标
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //down的时候显示光标
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The cursor appears on the first touch.
            etFragmentPackageSearch.setCursorVisible(true);
            view.performClick();//解决onTouch警告
        }
        // Returning false lets the EditText handle the touch as usual, including focus and cursor
        // placement.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible whenever the box holds text. setText("") in
        // SearchPackageInfo also passes through here and hides it.
        if (s.length() > 0) {
            ivFragmentPackageClean.setVisibility(View.VISIBLE);
        } else {
            ivFragmentPackageClean.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // With no adapter or no network, the method returns early and both flags stay set for a
        // later resume.
        if (mPackageAdapter == null || !NetUtil.isConnected(MyApp.Companion.getInstance())) {
            return;
        }

        // When logged in, the counts are requested again on every resume.
        isLoginState();

        if (isAllReloadData) {
            mPackageAdapter.freshDataFragment(0);
            mPackageAdapter.freshDataFragment(1);
            mPackageAdapter.freshDataFragment(2);
            mPackageAdapter.freshDataFragment(3);
            mPackageAdapter.freshDataFragment(4);
            // Flips true to false, so the full reload happens once per setting of the flag.
            isAllReloadData = !isAllReloadData;
        }

        // 网络变化时刷新该界面
        if (isReloadData) {
            mPackageAdapter.freshDataFragment(0);
            isReloadData = !isReloadData;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Added in initListener, which runs with each new view.
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 解除注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //1隐藏软键盘
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(etFragmentPackageSearch.getApplicationWindowToken(), 0);
            }
            //搜索数据并显示
            String SearchData = etFragmentPackageSearch.getText().toString().trim();
            isSearch = true;
            SearchPackageInfo(SearchData);
            return true;
        }
        return false;
    }

}
