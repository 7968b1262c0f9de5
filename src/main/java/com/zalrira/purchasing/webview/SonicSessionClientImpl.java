/*
 * Forwards Sonic's page-loading calls to whichever WebView was last bound. bindWebView must run
 * before Sonic loads anything, since every load method dereferences the field.
 */
package com.zalrira.purchasing.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

/**
 * Sonic会话客户端：把Sonic的加载请求交给绑定的WebView。
 */
public class SonicSessionClientImpl extends SonicSessionClient {
    private WebView webView;

    public void bindWebView(WebView webView) {
        // Rebinding replaces the previous WebView, so later loads go only to the new one.
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        // extraData is not used.
        webView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Arguments pass in the same order to WebView.loadDataWithBaseURL.
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * WebView has no way to attach response headers to inline data, so the headers are dropped.
     */
    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
