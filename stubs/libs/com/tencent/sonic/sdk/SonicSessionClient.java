// Stand-in for Tencent VasSonic 3.x (not served by any registry): the app's side of a session, which
// loads pages into its WebView.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The session hands over its URL here. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    public void pageFinish(String url) {
    }

    /** Nothing is cached, so the WebView always fetches the resource itself. */
    public Object requestResource(String url) {
        return null;
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
                                                      String historyUrl, HashMap<String, String> headers);
}
