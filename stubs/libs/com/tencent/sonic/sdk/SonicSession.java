// Stand-in for Tencent VasSonic 3.x (not served by any registry): one page load; once its client is
// ready it tells the client to load the URL.
package com.tencent.sonic.sdk;

public class SonicSession {

    private final String url;
    private SonicSessionClient sessionClient;

    SonicSession(String url) {
        this.url = url;
    }

    /** A session takes one client; false when it already has one. */
    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null || client == null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    void onClientReady() {
        sessionClient.loadUrl(url, null);
    }
}
