/*
 * Shows a web page in a WebView under a title bar, with the address and title read from the
 * launching intent's extras. initView creates a session with the Sonic SDK for that URL. When a
 * session exists, its client is bound to the WebView and answers intercepted requests; otherwise
 * the URL is loaded directly. An empty-state layout offers a retry through loadPage, which treats
 * the address either as a network URL or as raw HTML.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.base.BaseWebActivity;
import com.zalrira.purchasing.view.EmptyLayout;
import com.zalrira.purchasing.view.TitleBarView;
import com.zalrira.purchasing.webview.HostSonicRuntime;
import com.zalrira.purchasing.webview.SonicJavaScriptInterface;
import com.zalrira.purchasing.webview.SonicSessionClientImpl;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class SonicActivity extends BaseWebActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private SonicSession sonicSession;
    private String mUrl;

    private TitleBarView mTitleBarView;
    private String mTitle;
    private final Intent intent = null;
    private EmptyLayout elWebEmpty;

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParams(Bundle params) {
        // Title and URL come from the activity's own intent extras, not from params, and a missing
        // key leaves the field null. mUrl must be set before initView, because initView creates
        // the session for that URL.
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null){
            if (mBundle.containsKey("bundle_key_intent_web_title")){
                mTitle = mBundle.getString("bundle_key_intent_web_title");
            }

            if (mBundle.containsKey("bundle_key_intent_web_url")){
                mUrl = mBundle.getString("bundle_key_intent_web_url");
            }
        }
    }

    @Override
    public void initView(View view) {
        // The engine is created once per process with the app's runtime and a default config;
        // later activities reuse the existing instance.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new HostSonicRuntime(getApplication()), new SonicConfig.Builder().build());
        }

        SonicSessionClientImpl sonicSessionClient = null;
        // createSession can return null; in that case there is no session client, and the page is
        // loaded with a plain loadUrl at the end of this method.
        sonicSession = SonicEngine.getInstance().createSession(mUrl, new SonicSessionConfig.Builder().build());
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }

        mTitleBarView = findViewById(R.id.tbv_webView);
        mProgressBar = findViewById(R.id.myProgressBar);
        elWebEmpty = findViewById(R.id.el_web_empty);
        mWebView = findViewById(R.id.myWebView);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Forwards to the string overload below, so both request callbacks consult the
                // session.
                return shouldInterceptRequest(view, request.getUrl()
                        .toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(null != sonicSession){
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // With a session, the session client answers the request, and a null result lets
                // the WebView fetch the resource itself. Without a session, every request goes to
                // the network.
                if (null != sonicSession) {
                    return (WebResourceResponse) sonicSession.getSessionClient
                            ().requestResource(url);
                }
                return null;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //注入java对象Sonic与js交互
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Page scripts reach the session client through the object registered under the name
        // sonic.
        mWebView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        //获取 webView缓存、保存密码等配置
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // With a session, binding the WebView and calling clientReady lets the session supply the
        // page instead of loadUrl.
        if(null != sonicSessionClient){
            sonicSessionClient.bindWebView(mWebView);
            sonicSessionClient.clientReady();
        }else{
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void setListener() {
        mTitleBarView.setBackOnClickListener(this);
        mTitleBarView.setRightImgVisible(View.INVISIBLE);

        elWebEmpty.setOnButtonClick(v -> {
            // The retry button reloads only on API 21 and above; on older versions the tap does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadPage();
            }
        });
    }

    @Override
    public void initData(Context mContext) {
        mProgressBar.setVisibility(View.GONE);
        // The progress bar is hidden from the start, and the title comes from the extras read in
        // initParams.
        mTitleBarView.setTitleText(mTitle);
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(mTitleBarView.getBack())){
            finish();
        }
    }

    private void loadPage(){
        // A network URL is loaded and then reloaded. Any other value is rendered as HTML markup
        // with no base URL, with JavaScript enabled and a default chrome client.
        if (URLUtil.isNetworkUrl(mUrl)) {
            mWebView.loadUrl(mUrl);
            mWebView.reload();
        } else {
            mProgressBar.setVisibility(View.GONE);

            mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and clears the field so its resources are released along with the
        // activity.
        if(mWebView != null){
            mWebView.destroy();
            mWebView = null;
        }
    }
}
