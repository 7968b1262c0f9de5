/*
 * Regex format checks that return false for null, plus a helper that masks a card number.
 */
package com.zalrira.purchasing.utils;

/**
 * 格式校验工具类
 */
public class ValidationUtil {

    /**
     * 台湾身份证：1 个英文字母 + 9 位数字，首位数字为 1 或 2
     */
    public static boolean isTwIdCard(String str) {
        return str != null && str.matches("[A-Za-z][12]\\d{8}");
    }

    /**
     * 大陆手机号：1 开头、第二位 3-9 的 11 位数字
     */
    public static boolean isMobile(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        // An empty string fails, because \d+ needs at least one digit.
        return str != null && str.matches("\\d+");
    }

    /**
     * 银行卡号显示：只露出后 4 位，如 **** 1234
     */
    public static String BankCard(String cardNo) {
        String no = cardNo.trim();
        if (no.length() <= 4) {
            return no;
        }
        // Example: 6222001234 becomes **** 1234; spaces inside the number are not removed.
        return "**** " + no.substring(no.length() - 4);
    }
}
