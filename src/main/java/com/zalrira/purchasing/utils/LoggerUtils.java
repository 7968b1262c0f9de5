/*
 * Static pass-throughs that send debug objects and error strings straight to Logger.
 */
package com.zalrira.purchasing.utils;

import com.orhanobut.logger.Logger;

/**
 * 日志工具类，输出交给 MyApp 里配置的 Logger
 */
public class LoggerUtils {

    public static void d(Object object) {
        Logger.d(object);
    }

    public static void e(String message) {
        Logger.e(message);
    }
}
