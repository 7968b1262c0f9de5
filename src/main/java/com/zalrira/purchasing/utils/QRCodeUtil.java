/*
 * Builds the scanner configuration for the cn.bertsir.zbar QR scanning screen. One builder chain
 * sets the prompt and title texts, red corner and scan-line colors, a sound from a raw resource,
 * vibration, automatic light and repeated scanning, and turns off zoom and the album; create()
 * returns the finished QrConfig.
 */
package com.zalrira.purchasing.utils;

import android.graphics.Color;

import cn.bertsir.zbar.QrConfig;

import com.zalrira.purchasing.R;

/**
 * 功能：二维码工具类
 *
 */
public class QRCodeUtil {

    /**
     * Prompt text under the scan frame; it is shown because setShowDes(true) is set below.
     */
    private static final String QrCodeDes = "扫描鹈鹕物流官方提供的运单";

    private static final String appName = "鹈鹕物流";

    /**
     * Each call builds and returns a new QrConfig. setLooperScan(true) with
     * setLooperWaitTime(1000) turns on repeated scanning with a 1000 ms wait, and
     * setTitleBackgroudColor uses a fully transparent color.
     */
    public static QrConfig initConfig() {
        return new QrConfig.Builder()

                .setDesText(QrCodeDes)
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(false)
                .setNeedCrop(false)

                .setCornerColor(Color.parseColor("#E42E30"))
                .setLineColor(Color.parseColor("#E42E30"))
                .setLineSpeed(3000)
                .setScanType(2)
                .setScanViewType(0)
                .setCustombarcodeformat(57)
                .setPlaySound(true)

                .setDingPath(R.raw.qrcode)
                .setIsOnlyCenter(true)
                .setTitleText("扫一扫")
                .setTitleBackgroudColor(Color.parseColor("#00000000"))
                .setTitleTextColor(Color.WHITE)
                .setShowZoom(false)
                .setAutoZoom(false)
                .setFingerZoom(false)
                .setDoubleEngine(false)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")

                .setLooperScan(true)
                .setLooperWaitTime(1000)

                .setScanLineStyle(3)
                .setAutoLight(true)
                .setShowVibrator(true)
                .create();
    }
}
