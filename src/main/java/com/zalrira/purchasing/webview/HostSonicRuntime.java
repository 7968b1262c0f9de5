/*
 * Supplies the host services the Sonic SDK asks its runtime for: logging through Log, cookies
 * through the shared WebView CookieManager, and the default user agent. It also gives the current
 * user's code for per-account caches and network state through NetUtil. Toasts and delayed tasks
 * are handled here too, the tasks on a single lazily started background thread. Every URL counts
 * as a Sonic URL, and file writes are always allowed.
 */
package com.zalrira.purchasing.webview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.utils.NetUtil;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Sonic运行环境：为Sonic提供日志、Cookie、UA、网络状态、线程等宿主能力。
 */
public class HostSonicRuntime extends SonicRuntime {
    private static final String TAG = "HostSonicRuntime";
    /**
     * Static, so every instance posts to the same thread.
     */
    private static Handler sTaskHandler;

    private final Context mContext;

    public HostSonicRuntime(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void log(String tag, int level, String message) {
        // The SDK's level is passed straight through as the Log priority.
        Log.println(level, tag, message);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            // A null or empty list reports failure without touching the cookie store.
            return false;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Turns on cookie acceptance for the whole app before storing.
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        return true;
    }

    @Override
    public String getUserAgent() {
        // Reads the default user agent without creating a WebView.
        return WebSettings.getDefaultUserAgent(mContext);
    }

    /**
     * The logged-in user's code, or "" when nobody is logged in, so cached pages are kept per
     * account.
     */
    @Override
    public String getCurrentUserAccount() {
        return MyApp.m_User != null && MyApp.m_User.getUserCode() != null ? MyApp.m_User.getUserCode() : "";
    }

    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        if (headers != null) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

    @Override
    public boolean isNetworkValid() {
        return NetUtil.isConnected(mContext);
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        Toast.makeText(mContext, text, duration).show();
    }

    /**
     * Runs the task on one shared background thread, after delayMillis.
     */
    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        synchronized (HostSonicRuntime.class) {
            if (sTaskHandler == null) {
                // Created under the class lock, so concurrent first calls start only one thread;
                // that thread is never quit.
                HandlerThread thread = new HandlerThread("SonicTaskThread");
                thread.start();
                sTaskHandler = new Handler(thread.getLooper());
            }
        }
        // Posting happens outside the lock; the handler is set once and never replaced.
        sTaskHandler.postDelayed(task, delayMillis);
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
        // Errors are only logged; nothing is retried.
        Log.e(TAG, "sonic error " + errorCode + ": " + url);
    }

    @Override
    public boolean canWriteFile() {
        return true;
    }
}
