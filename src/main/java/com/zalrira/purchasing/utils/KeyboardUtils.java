/*
 * Static helpers that show, hide and detect the soft keyboard through InputMethodManager, using
 * either a focused view or the window's decor view to get a window token.
 */
package com.zalrira.purchasing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    /**
     * 键盘是否打开：可见区域比根视图矮出四分之一以上时视为打开
     */
    public static boolean keBoardIsOpen(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // Example: a root 2000 px tall whose visible frame ends at 1400 px gives 600 > 500, so the
        // keyboard counts as open.
        return root.getHeight() - r.bottom > root.getHeight() / 4;
    }

    /**
     * 隐藏当前焦点视图的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused it still hides, because the decor view carries the same window
            // token.
            view = activity.getWindow().getDecorView();
        }
        HideKeyboard(view);
    }

    /**
     * 关闭整个窗口的软键盘
     */
    public static void closeKeyboard(Activity activity) {
        HideKeyboard(activity.getWindow().getDecorView());
    }

    public static void ShowKeyboard(View view) {
        // Focus is requested first so the input method attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
