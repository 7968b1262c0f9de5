/*
 * Configures one activity's status bar. from() starts a builder, and the setters only record
 * choices. process() then applies them to the window flags and system UI flags, and also to the
 * action bar view's size when the bar is transparent. Nothing changes on screen until process()
 * runs.
 */
package com.zalrira.purchasing.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置：StatusBarUtils.from(activity).setXxx(..).process()
 */
public class StatusBarUtils {

    private final Activity mActivity;
    private boolean transparentStatusbar;
    private boolean lightStatusBar;
    private View actionbarView;

    private StatusBarUtils(Activity activity) {
        mActivity = activity;
    }

    public static StatusBarUtils from(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils setTransparentStatusbar(boolean transparentStatusbar) {
        this.transparentStatusbar = transparentStatusbar;
        return this;
    }

    public StatusBarUtils setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    /**
     * 状态栏透明时，这个视图会加上状态栏高度的顶部内边距
     */
    public StatusBarUtils setActionbarView(View actionbarView) {
        this.actionbarView = actionbarView;
        return this;
    }

    public void process() {
        Window window = mActivity.getWindow();
        View decorView = window.getDecorView();
        // Starts from the current flags so that bits already set elsewhere survive.
        int flags = decorView.getSystemUiVisibility();
        if (transparentStatusbar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent status must be cleared and system-bar drawing enabled for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Content is laid out under the status bar, which is why the action bar view is pushed
            // down below.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The dark-icon flag exists from API 23; earlier versions skip it.
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        if (transparentStatusbar && actionbarView != null) {
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Height comes from the system dimen, or 0 when that dimen is not found.
            int height = id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
            ViewGroup.LayoutParams lp = actionbarView.getLayoutParams();
            // Only a fixed height grows; wrap and match values are negative and skipped. Example:
            // 144 px plus a 72 px bar gives 216 px.
            if (lp != null && lp.height > 0) {
                lp.height += height;
                actionbarView.setLayoutParams(lp);
            }
            // Padding grows in every case, and each call to process adds the bar height again.
            actionbarView.setPadding(actionbarView.getPaddingLeft(), actionbarView.getPaddingTop() + height,
                    actionbarView.getPaddingRight(), actionbarView.getPaddingBottom());
        }
    }
}
