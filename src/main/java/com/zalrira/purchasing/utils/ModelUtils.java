/*
 * Detects EMUI by reading a system property through reflection.
 */
package com.zalrira.purchasing.utils;

import android.text.TextUtils;

/**
 * 机型判断工具类
 */
public class ModelUtils {

    /**
     * 是否华为 EMUI 系统（系统属性 ro.build.version.emui 不为空）
     */
    public static boolean isEMUI() {
        try {
            // SystemProperties is not public SDK, so it is reached by reflection; any exception
            // gives false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            String emui = (String) c.getMethod("get", String.class, String.class).invoke(null, "ro.build.version.emui", "");
            return !TextUtils.isEmpty(emui);
        } catch (Exception e) {
            return false;
        }
    }
}
