/*
 * Expiring string cache: each value is stored beside a key_deadline timestamp, and a read after
 * that time deletes both entries and returns the default.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带有效期的字符串缓存，有效期以秒计
 */
public class SpUtils {

    private static final String SP_NAME = "qt_ex_sp_expire";
    //过期时间（毫秒时间戳）的键后缀
    private static final String DEADLINE_SUFFIX = "_deadline";
    private static SpUtils instance;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        // Uses the application context, so the singleton holds no activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public void setString(String key, String value, int expireSeconds) {
        // 1000L keeps the multiplication in long; for example, 60 s stores now + 60000 ms.
        sp.edit().putString(key, value)
                .putLong(key + DEADLINE_SUFFIX, System.currentTimeMillis() + expireSeconds * 1000L)
                .apply();
    }

    /**
     * 不存在或已过期时返回 defValue
     */
    public String getString(String key, String defValue) {
        if (!sp.contains(key)) {
            return defValue;
        }
        // A value with no deadline entry never expires.
        if (System.currentTimeMillis() > sp.getLong(key + DEADLINE_SUFFIX, Long.MAX_VALUE)) {
            sp.edit().remove(key).remove(key + DEADLINE_SUFFIX).apply();
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    public void clear() {
        // Removes every key in this file, deadlines included.
        sp.edit().clear().apply();
    }
}
