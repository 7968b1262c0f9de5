/*
 * Shows either a web address or a raw HTML string passed in the intent extras, under a title bar
 * also filled from the extras. initView configures the WebView, whose chrome client drives the
 * progress bar and the EmptyLayout loading and success states. initData loads the page, and the
 * EmptyLayout button loads it again. Links with http or https stay in this WebView, other schemes
 * are handed to other apps, and the WebView is destroyed with the activity.
 */
package com.zalrira.purchasing.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseWebActivity;
import com.zalrira.purchasing.view.EmptyLayout;
import com.zalrira.purchasing.view.TitleBarView;

public class WebViewActivity extends BaseWebActivity {

    private String mTitle;
    /**
     * Holds either a network URL or HTML markup; loadPage tells the two apart with
     * URLUtil.isNetworkUrl.
     */
    private String mUrl;
    private TitleBarView mTitleBarView;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private EmptyLayout elWebEmpty;

    @Override
    public int bindLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle parame) {
        Bundle bundle = getIntent().getExtras();
        // Each extra is optional; a missing one leaves its field null.
        if (bundle != null) {
            if (bundle.containsKey("bundle_key_intent_web_title")) {
                mTitle = bundle.getString("bundle_key_intent_web_title");
            }
            if (bundle.containsKey("bundle_key_intent_web_url")) {
                mUrl = bundle.getString("bundle_key_intent_web_url");
            }
        }
    }

    @Override
    public void initView(View view) {
        Toolbar toolbar = findViewById(R.id.tb_web);
        mTitleBarView = findViewById(R.id.tbv_webView);
        mProgressBar = findViewById(R.id.myProgressBar);
        elWebEmpty = findViewById(R.id.el_web_empty);
        mWebView = findViewById(R.id.myWebView);
        // Configured here, after every view is found, because the clients reference the progress
        // bar and EmptyLayout.
        intWebView();
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        mTitleBarView.setRightImgVisible(View.GONE);
        // The EmptyLayout button reruns loadPage, repeating the same network-or-HTML decision.
        elWebEmpty.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    @Override
    public void initData(Context mContext) {
        mTitleBarView.setTitleText(mTitle);
        loadPage();
    }


    private void intWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Example: progress 40 shows the loading state, makes the bar visible if needed
                // and sets it to 40; progress 100 hides the bar and switches to the success state.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    elWebEmpty.showSuccess();
                } else {
                    elWebEmpty.showLoading();
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    mProgressBar.setProgress(progress);//更新进度条
                }
                super.onProgressChanged(view, progress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Web links are loaded in this same view, and returning true tells the WebView the
                // navigation has been handled here.
                if (s.startsWith("http:") || s.startsWith("https:")) {
                    webView.loadUrl(s);
                    return true;
                }
                // Any other scheme becomes an ACTION_VIEW intent limited to browsable activities,
                // with component and selector cleared so resolution depends only on the URI and
                // category. When no app can handle it, the exception is logged and the link is
                // dropped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // 设置单列布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                /*设置可以保存表单数据*/
        mWebView.getSettings().setSaveFormData(true);
        mWebView.setBackgroundColor(
                ContextCompat.getColor(this, android.R.color.transparent));
                /*设置背景*/
        mWebView.setBackgroundResource(R.color.black);

        /*设置可以运行JS脚本*/
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lays pages out at their declared viewport width and
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
                /*支持放大缩小*/
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
                /*隐藏系统自带缩放按钮*/
        webSettings.setDisplayZoomControls(false);
                /*设置WebView使用内置缓存模式*/
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                /*设置嵌入在WebView页面中的本地资源的访问权限*/
        webSettings.setAllowFileAccess(false);
                /*允许js自动打开窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                /*自动加载网页图片*/
        webSettings.setLoadsImagesAutomatically(true);
                /*设置默认编码*/
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    private void loadPage() {
        // isNetworkUrl accepts http and https addresses; null or any other string is loaded as
        // HTML with no base URL. That branch swaps in a plain WebChromeClient, so later progress
        // no longer updates the bar or EmptyLayout.
        if (URLUtil.isNetworkUrl(mUrl)) {
            //当加载的Url为网址的时候
            mWebView.loadUrl(mUrl);//加载Url地址
            mWebView.reload();//刷新
        } else {
            //当加载的Url为HTML字符串的时候
            mProgressBar.setVisibility(View.GONE);//隐藏进度条
            mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient());
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Nulling the field after destroy makes the null check skip the already destroyed
            // view.
            mWebView.destroy();
            mWebView = null;
        }
    }
}
