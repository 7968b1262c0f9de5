package com.zalrira.purchasing.constants;

public class Constant {

    /**
     * Network flag kept up to date by MineFragment.
     */
    public static boolean isNetWorkState = true;

    /**
     * 渠道名, from the manifest meta-data CHANNEL_NAME (set in SplashActivity)
     */
    public static String CHANNEL_VALUE;

    /**
     * 系统类型, 1 = Android
     */
    public static final int OS = 1;
}
