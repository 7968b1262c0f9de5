/*
 * Shows the signed-in user's saved addresses as a paged, searchable list where the user can edit,
 * delete or pick an address. Requests for the list go through GetAddressInfoRequest, which fetches
 * 20 rows per page off the main thread, stores the reply in getAddressBean and, on completion,
 * hands it to displayGetAddressInfo. That method replaces the rows for page 1 and appends them for
 * later pages. PageIndex, Search and getAddressBean are shared by search, refresh, load-more,
 * delete and network callbacks, and each of these resets or advances them before asking for a
 * page. Launching the edit screen sets the static isRefresh, which makes onResume reload page 1
 * with the current keyword. Picking an address returns it to the caller as the activity result and
 * closes the screen.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.address.AddressAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.address.AddressDelBean;
import com.zalrira.purchasing.bean.address.AddressInfoBean;
import com.zalrira.purchasing.bean.address.GetAddressInfoBean;
import com.zalrira.purchasing.eventbus.MessageEvent;
import com.zalrira.purchasing.listener.OnDialogClickListener;
import com.zalrira.purchasing.listener.OnNetworkListener;
import com.zalrira.purchasing.retroflt.AndroidScheduler;
import com.zalrira.purchasing.retroflt.BaseRetrofitProvider;
import com.zalrira.purchasing.retroflt.address.AddressRtf;
import com.zalrira.purchasing.utils.AccountUtil;
import com.zalrira.purchasing.utils.NetUtil;
import com.zalrira.purchasing.view.EmptyLayout;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.view.dialog.CustomAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressBookActivity extends BaseActivity implements AddressAdapter.AddressDeleteCallback, AddressAdapter.AddressEditCallback,
        AddressAdapter.AddressSelectCallback, OnNetworkListener, View.OnTouchListener, TextView.OnEditorActionListener, TextWatcher,
        OnRefreshListener, OnLoadMoreListener {

    private TitleBarView tbTitle;
    private EmptyLayout elAddress;
    private AddressAdapter adapter;
    /**
     * Read once in initView; only the delete request uses it, while GetAddressInfoRequest reads
     * the user code again on each call.
     */
    private String UserCode;
    /**
     * Static, so every instance of this activity sees the same value; it is set by
     * addressEditMethod and read in onResume.
     */
    private static boolean isRefresh;
    private InputMethodManager manager;
    private EditText etAddressBookSearch;
    private ImageView ivAddressBookClean;
    private SmartRefreshLayout srlAddress;
    /**
     * Last reply body from the list request; onLoadMore compares the next page against its page
     * count, and it is null after a non-200 status.
     */
    private GetAddressInfoBean getAddressBean;
    /**
     * One-based page number; page 1 replaces the shown rows, while any higher page appends to
     * them.
     */
    private int PageIndex = 1;
    /**
     * Keyword reused for paging, resume and reconnect; an empty string means the list is not
     * filtered.
     */
    private String Search = "";

    @Override
    public int bindLayout() {
        return R.layout.activity_address;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle params) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(tbTitle.getBack())) {
            onBackPressed();
        } else if (v.equals(ivAddressBookClean)) {
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(etAddressBookSearch.getApplicationWindowToken(), 0);
            }
            etAddressBookSearch.setText("");
            Search = "";
            etAddressBookSearch.setCursorVisible(false);
            GetAddressInfoRequest(PageIndex, "");
        }
    }

    @Override
    public void initView(View mainView) {
        tbTitle = (TitleBarView) findViewById(R.id.tb_title);
        srlAddress = (SmartRefreshLayout) findViewById(R.id.srl_address);
        elAddress = (EmptyLayout) findViewById(R.id.el_address);
        RecyclerView rvAddress = (RecyclerView) findViewById(R.id.rv_address);
        etAddressBookSearch = (EditText) findViewById(R.id.et_address_book_search);
        ivAddressBookClean = (ImageView) findViewById(R.id.iv_address_book_clean);
        tbTitle.setTitleText(getString(R.string.address_box));
        List<AddressInfoBean> adapterList = new ArrayList<>();
        adapter = new AddressAdapter(adapterList);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(adapter);
        // Null when no user is signed in, and a delete then sends null as the user code.
        UserCode = MyApp.m_User != null ? MyApp.m_User.getUserCode() : null;
    }

    @Override
    public void setListener() {
        tbTitle.setBackOnClickListener(this);
        adapter.setAddressEditCallback(this);
        adapter.setAddressDeleteCallback(this);
        adapter.setAddressSelectCallback(this);
        ivAddressBookClean.setOnClickListener(this);
        etAddressBookSearch.setOnEditorActionListener(this);
        etAddressBookSearch.setOnTouchListener(this);
        etAddressBookSearch.addTextChangedListener(this);
        srlAddress.setOnRefreshListener(this);
        srlAddress.setOnLoadMoreListener(this);
    }

    @Override
    public void initData(Context mContext) {
        manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Paired with the removal in onDestroy, so network changes reach onNetState only while
        // this activity is alive.
        MyApp.Companion.getInstance().getNetWorkListeners().add(this);
        // The first load runs only when online and signed in; otherwise only a toast is shown and
        // the list stays empty.
        if (NetUtil.isConnected(MyApp.Companion.getInstance())) {
            if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
                GetAddressInfoRequest(PageIndex, "");
            } else {
                showToast(getString(R.string.please_login));
            }
        } else {
            showToast(getString(R.string.check_net_work));
        }
    }

    private void GetAddressInfoRequest(Integer PageNum, String keyWords) {
        String userCode = MyApp.m_User != null ? MyApp.m_User.getUserCode() : null;
        // No user or a null user code stops the request before the loading view is shown.
        if (userCode == null) {
            showToast(getString(R.string.please_login));
            return;
        }
        elAddress.showLoading();
        // Runs the call on the io scheduler and delivers results on the main thread, because every
        // callback below updates views.
        BaseRetrofitProvider.getInstance().create(AddressRtf.class).GetAddressInfo(userCode, PageNum, 20, keyWords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<BaseNetBean<GetAddressInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<GetAddressInfoBean> bean) {
                        // A successful reply is only stored here; drawing waits for onComplete.
                        if (bean.getStatus() == 200) {
                            getAddressBean = bean.Data;
                        } else {
                            // A non-200 status drops the previously stored response, so onComplete
                            // renders no stored response: the empty state.
                            getAddressBean = null;
                            elAddress.showEmptyIcon(getString(R.string.no_address), R.mipmap.icon_address_empty);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows the no-network view. onComplete does not follow an
                        // error, so the list is not redrawn.
                        elAddress.showNoNet();
                    }

                    @Override
                    public void onComplete() {
                        // After a non-200 reply the stored bean is null, so the empty state is
                        // drawn again here.
                        displayGetAddressInfo(getAddressBean);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            PageIndex = 1;
            if (NetUtil.isConnected(MyApp.Companion.getInstance())) {
                if (MyApp.m_User != null && AccountUtil.getIsLogin()) {
                    // A blank keyword is sent as an empty string, giving the unfiltered list.
                    if (!TextUtils.isEmpty(Search)) {
                        GetAddressInfoRequest(PageIndex, Search);
                    } else {
                        GetAddressInfoRequest(PageIndex, "");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.Companion.getInstance().getNetWorkListeners().remove(this);
    }

    /**
     * Chooses among three views: rows, an empty icon, or the existing rows kept as they are. It
     * also toggles refresh and load-more to match what was received.
     */
    private void displayGetAddressInfo(GetAddressInfoBean bean) {
        if (bean != null) {
            List<AddressInfoBean> addressList = bean.getAddressInfoList();
            if (addressList != null && addressList.size() > 0) {
                elAddress.showSuccess();
                // Page 1 clears the old rows so that a new search or refresh replaces them instead
                // of appending.
                if (PageIndex == 1) {
                    adapter.clear();
                }
                for (AddressInfoBean addressBean : addressList) {
                    adapter.add(addressBean);
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
                // For example, with a page count of 3, pages 1 and 2 keep load-more on, and page 3
                // turns it off.
                if (bean.getPageCount() > PageIndex) {
                    srlAddress.setEnableLoadMore(true);
                } else {
                    srlAddress.setEnableLoadMore(false);
                }
                srlAddress.setEnableRefresh(true);
            } else {
                // An empty later page leaves the rows already loaded on screen, and only an empty
                // first page shows the empty icon.
                if (PageIndex == 1) {
                    if (adapter != null) {
                        adapter.clear();
                    }
                    srlAddress.setEnableRefresh(false);
                    srlAddress.setEnableLoadMore(false);
                    elAddress.showEmptyIcon(getString(R.string.no_address), R.mipmap.icon_address_empty);
                } else {
                    elAddress.showSuccess();
                }
            }
        } else {
            // Reached after a non-200 reply, so the screen shows the same empty state as an empty
            // first page.
            adapter.clear();
            srlAddress.setEnableRefresh(false);
            srlAddress.setEnableLoadMore(false);
            elAddress.showEmptyIcon(getString(R.string.no_address), R.mipmap.icon_address_empty);
        }
    }

    @Override
    public void addressEditMethod(AddressInfoBean info) {
        Intent editIntent = new Intent(this, AddressEditActivity.class);
        Bundle bundle = new Bundle();
        // The edit screen reads the address from this bundle key as a Serializable.
        bundle.putSerializable("address_edit_info_Key", info);
        editIntent.putExtras(bundle);
        startActivity(editIntent);
        // Set after launching the editor, so the onResume that follows the return reloads page 1
        // with the current keyword.
        isRefresh = true;
    }

    @Override
    public void addressDeleteMethod(final AddressInfoBean delAddressInfo) {
        // The delete request is sent only from the confirm button; cancel does nothing.
        CustomAlertDialog dialog = new CustomAlertDialog(this, new OnDialogClickListener() {
            @Override
            public void OnConfirmClick() {
                // The delete names the address by its code and sends the user code captured in
                // initView.
                BaseRetrofitProvider.getInstance().create(AddressRtf.class).AddressDel(delAddressInfo.getUserAddressesCode(), UserCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidScheduler.mainThread())
                        .subscribe(new Observer<BaseNetBean<AddressDelBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseNetBean<AddressDelBean> bean) {
                                if (bean.getStatus() == 200) {
                                    // On success the list restarts from page 1 with no keyword. A
                                    // deleteAddress event carrying the removed code is then posted
                                    // so that subscribers elsewhere can react.
                                    PageIndex = 1;
                                    Search = "";
                                    adapter.clear();
                                    GetAddressInfoRequest(PageIndex, "");
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.msgCodeType.deleteAddress, delAddressInfo.getUserAddressesCode()));
                                    showToast(getString(R.string.del_address_success));
                                } else {
                                    showToast(bean.Msg);
                                }
                            }

                            // A failed delete shows no message and leaves the list as it was.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void OnCancelClick() {

            }
        });
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.submit));
        dialog.setTitleText(getString(R.string.has_del_select_address));
    }

    @Override
    public void addressSelectMethod(AddressInfoBean info) {
        // setResult sends this intent back to the activity that started this screen for a result,
        // with the address under "address_fill_key"; the class named in the intent is not started.
        Intent intent = new Intent(this, AddressFillActivity.class);
        intent.putExtra("address_fill_key", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onNetState(boolean isConnected, String mode, int networkType) {
        // Reconnecting reloads only for a signed-in user, while losing the network always clears
        // the rows and shows the no-network view.
        if (isConnected) {
            if ((MyApp.m_User != null && AccountUtil.getIsLogin())) {
                // Reloads the current search from page 1, which replaces the rows; a later page
                // would only append.
                PageIndex = 1;
                GetAddressInfoRequest(PageIndex, Search);
            }
        } else {
            adapter.clear();
            elAddress.showNoNet();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch down the cursor shows again after the clean button hid it. Returning false lets
        // the EditText still take focus and open the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etAddressBookSearch.setCursorVisible(true);
            v.performClick();
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled here; returning false below leaves other
        // actions to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(etAddressBookSearch.getApplicationWindowToken(), 0);
            }
            // The trimmed keyword is kept so onResume and load-more repeat the same search from
            // page 1.
            Search = etAddressBookSearch.getText().toString().trim();
            PageIndex = 1;
            GetAddressInfoRequest(PageIndex, Search);
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit sends a request for page 1 with the untrimmed text, kept in Search for
        // onResume and load-more; clearing the field reloads the unfiltered list.
        PageIndex = 1;
        Search = s.toString();
        // The clean icon is visible only while the field holds text, and an empty field requests
        // the unfiltered list.
        if (TextUtils.isEmpty(s.toString()) || s.length() <= 0) {
            ivAddressBookClean.setVisibility(View.GONE);
            GetAddressInfoRequest(PageIndex, "");
        } else {
            ivAddressBookClean.setVisibility(View.VISIBLE);
            GetAddressInfoRequest(PageIndex, s.toString());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh drops the keyword even though the search field keeps its text, and the
        // spinner stops after 1000 ms whether or not the reply has arrived.
        PageIndex = 1;
        Search = "";
        GetAddressInfoRequest(1, "");
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is advanced before the check. For example, with a page count of 2, a
        // load-more from page 2 asks for page 3, which fails the check and goes to the else
        // branch.
        PageIndex++;
        if (getAddressBean != null && PageIndex <= getAddressBean.getPageCount()) {
            GetAddressInfoRequest(PageIndex, Search);
            // The footer closes after 1000 ms, separately from the reply, which appends rows when
            // it arrives.
            refreshLayout.finishLoadMore(1000);
        } else {
            // With no stored reply or no page left, the footer ends in its no-more-data state, so
            // further pulls do not load.
            refreshLayout.finishLoadMore(false);
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
