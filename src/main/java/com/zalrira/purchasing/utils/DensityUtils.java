/*
 * Converts dp to pixels, rounding to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
