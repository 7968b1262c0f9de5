/*
 * Offers two actions in a drop-down under an anchor view: scanning a barcode or getting the
 * package number automatically. Each item notifies its own listener, if one is registered, and
 * then dismisses the popup. The dismiss listener sets the activity window alpha back to 1.0.
 * Dimming applied through the public setWindowAlpha is therefore undone on any dismissal, though
 * showAutoButton itself does not dim.
 */
package com.zalrira.purchasing.view.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrira.purchasing.R;

/**
 * 单号扫描选择Popup框
 */
public class SelectScanPopup implements View.OnClickListener {

    private final Activity mContext;
    private final PopupWindow popupWindow;
    private String[] selectCityNames = new String[3];
    private LinearLayout liPackageScanBarcode, liPackageAutoGet;
    private OnScanBarcodeListener mScanBarCodeListener;
    private OnAutoGetPackageListener mAutoGetPackageListener;

    /**
     * Called when the scan-barcode row is tapped, before the popup closes.
     */
    public interface OnScanBarcodeListener {
        void setScanBarcodeCallback();
    }

    /**
     * Called when the auto-get row is tapped, before the popup closes.
     */
    public interface OnAutoGetPackageListener {
        void setAutoGetPackageCallback();
    }

    public void setOnScanBarcodeCallback(OnScanBarcodeListener callback) {
        this.mScanBarCodeListener = callback;
    }

    public void setOnAutoGetPackageCallback(OnAutoGetPackageListener callback) {
        this.mAutoGetPackageListener = callback;
    }

    public SelectScanPopup(Activity context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_package_scan, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
        initViews(view);
    }

    private void initViews(View view) {
        liPackageScanBarcode = (LinearLayout) view.findViewById(R.id.li_package_scan_barcode);
        TextView tvPackageScanBarcode = (TextView) view.findViewById(R.id.tv_package_scan_barcode);
        liPackageAutoGet = (LinearLayout) view.findViewById(R.id.li_package_auto_get);
        TextView tvPackageAutoGet = (TextView) view.findViewById(R.id.tv_package_auto_get);
        // 为Item绑定Listener
        liPackageScanBarcode.setOnClickListener(this);
        liPackageAutoGet.setOnClickListener(this);
    }

    public void showAutoButton(View view) {
        // The horizontal offset works out to zero, since the anchor width minus itself is 0 and
        // the absolute value of 0 / 2 is 0. The popup therefore lines up with the anchor's left
        // edge, 10 px below it.
        popupWindow.showAsDropDown(view, Math.abs((view.getWidth() - view.getWidth()) / 2), 10);
    }

    @Override
    public void onClick(View v) {
        // Taps anywhere in either row are handled; with no listener set, a tap only closes the
        // popup.
        if (v.equals(liPackageScanBarcode)) {
            if ((mScanBarCodeListener != null)) {
                mScanBarCodeListener.setScanBarcodeCallback();
            }
            popupWindow.dismiss();
        } else if (v.equals(liPackageAutoGet)) {
            if ((mAutoGetPackageListener != null)) {
                mAutoGetPackageListener.setAutoGetPackageCallback();
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Sets the alpha of the host activity's whole window, from 0 transparent to 1 opaque; it is
     * public so callers can dim the screen around the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
