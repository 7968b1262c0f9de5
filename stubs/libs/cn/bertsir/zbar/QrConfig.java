// Stand-in for zBarLibary 1.4.x (not served by any registry): the scan screen's settings. Only the title and
// description are shown by the stand-in screen; the camera, sound and zoom settings are accepted and ignored.
package cn.bertsir.zbar;

import android.graphics.Color;

public class QrConfig {

    private String titleText = "扫一扫";
    private boolean showTitle = true;
    private int titleBackgroundColor = Color.BLACK;
    private int titleTextColor = Color.WHITE;
    private String desText = "";
    private boolean showDes = true;

    private QrConfig() {
    }

    String getTitleText() {
        return titleText;
    }

    boolean isShowTitle() {
        return showTitle;
    }

    int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    int getTitleTextColor() {
        return titleTextColor;
    }

    String getDesText() {
        return desText;
    }

    boolean isShowDes() {
        return showDes;
    }

    public static class Builder {

        private final QrConfig config = new QrConfig();

        public Builder setTitleText(String text) {
            config.titleText = text;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            config.showTitle = show;
            return this;
        }

        public Builder setTitleBackgroudColor(int color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder setDesText(String text) {
            config.desText = text;
            return this;
        }

        public Builder setShowDes(boolean show) {
            config.showDes = show;
            return this;
        }

        /**
         * Like every setter from here down to create(), this returns the builder without storing
         * its argument. The album, crop, orientation, vibration and scan-line settings are dropped
         * as well, unlike the library, where the scan screen reads them.
         */
        public Builder setShowLight(boolean show) {
            return this;
        }

        public Builder setShowAlbum(boolean show) {
            return this;
        }

        public Builder setNeedCrop(boolean needCrop) {
            return this;
        }

        public Builder setCornerColor(int color) {
            return this;
        }

        public Builder setLineColor(int color) {
            return this;
        }

        public Builder setLineSpeed(int speed) {
            return this;
        }

        public Builder setScanType(int type) {
            return this;
        }

        public Builder setScanViewType(int type) {
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            return this;
        }

        public Builder setPlaySound(boolean play) {
            return this;
        }

        public Builder setDingPath(int rawRes) {
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            return this;
        }

        public Builder setShowZoom(boolean show) {
            return this;
        }

        public Builder setAutoZoom(boolean auto) {
            return this;
        }

        public Builder setFingerZoom(boolean finger) {
            return this;
        }

        public Builder setDoubleEngine(boolean doubleEngine) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        public Builder setOpenAlbumText(String text) {
            return this;
        }

        /** One result per scan: the screen closes after it, so looping is not done. */
        public Builder setLooperScan(boolean looper) {
            return this;
        }

        public Builder setLooperWaitTime(int millis) {
            return this;
        }

        public Builder setScanLineStyle(int style) {
            return this;
        }

        public Builder setAutoLight(boolean auto) {
            return this;
        }

        public Builder setShowVibrator(boolean show) {
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
