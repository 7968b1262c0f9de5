// Stand-in for zBarLibary 1.4.x (not served by any registry): opens QRActivity, hands its result to the callback once.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();

    private QrConfig options = new QrConfig.Builder().create();
    private OnScanResultCallback resultCallback;

    private QrManager() {
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        options = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    QrConfig getOptions() {
        return options;
    }

    /** Called by QRActivity on the main thread; a scan reaches its callback only once. */
    void onScanResult(ScanResult result) {
        OnScanResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) {
            callback.onScanSuccess(result);
        }
    }

    public interface OnScanResultCallback {

        void onScanSuccess(ScanResult result);
    }
}
