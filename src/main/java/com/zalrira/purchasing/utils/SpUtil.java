/*
 * Reads and writes boolean flags in one private SharedPreferences file; apply writes
 * asynchronously.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;

/**
 * SharedPreferences 布尔值存取
 */
public class SpUtil {

    /**
     * This is a separate file from the expiring cache kept by SpUtils.
     */
    private static final String SP_NAME = "qt_ex_sp";

    public static void putBooleanValue(Context context, String key, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
