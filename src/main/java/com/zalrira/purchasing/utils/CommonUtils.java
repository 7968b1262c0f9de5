/*
 * Reads device details: the first non-loopback IPv4 address across all network interfaces, and the
 * hardware serial.
 */
package com.zalrira.purchasing.utils;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类
 */
public class CommonUtils {

    /**
     * 本机第一个非回环 IPv4 地址，没有时返回空串
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces are walked in the order the system lists them, so with several networks
            // up, the result is whichever comes first. IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // If getNetworkInterfaces returns null, Collections.list throws, and that failure
            // lands here before the empty string is returned.
            LoggerUtils.e(e.getMessage());
        }
        return "";
    }

    /**
     * 设备序列号；Android 8.0 起需要权限，取不到时用 Build.SERIAL
     */
    public static String getDeviceSN() {
        try {
            // On API 26 and later, getSerial throws SecurityException without the phone-state
            // permission. The exception is caught, and Build.SERIAL is returned instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
        } catch (Exception e) {
            LoggerUtils.e(e.getMessage());
        }
        return Build.SERIAL;
    }
}
