/*
 * Carries the Sonic session client and the intent given at construction as final fields of the
 * page-facing object.
 */
package com.zalrira.purchasing.webview;

import android.content.Intent;

/**
 * 注入页面的Sonic对象（名为"sonic"）。client 在没有Sonic会话时为null，intent 目前总是null。
 */
public class SonicJavaScriptInterface {
    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl client, Intent intent) {
        this.sessionClient = client;
        this.intent = intent;
    }
}
