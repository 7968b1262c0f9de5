/*
 * Checks a resident ID number after trimming and upper-casing it, so a lowercase x is accepted.
 * The 18-character form must match the digit pattern, hold a real calendar birth date and end in
 * the right weighted check character. The 15-character form only needs digits and a real 19yy
 * birth date.
 */
package com.zalrira.purchasing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 居民身份证号校验
 */
public class IdCardUtil {

    /**
     * Weight for each of the first 17 digits in the check sum.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18 位：地区码、出生日期（18xx/19xx/20xx）有效且校验码正确；15 位：旧号码，出生日期 19yy 有效
     */
    public static boolean validate_effective(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        if (id.matches("[1-9]\\d{5}(18|19|20)\\d{9}[0-9X]")) {
            if (!isDate(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The sum mod 11 picks the required last character; for example, a remainder of 2
            // requires X.
            return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
        }
        if (id.matches("[1-9]\\d{14}")) {
            return isDate("19" + id.substring(6, 12));
        }
        return false;
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects impossible dates such as 19990229 instead of rolling them
        // forward.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
