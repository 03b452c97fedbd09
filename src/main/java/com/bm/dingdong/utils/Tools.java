/*
 * Stateless helpers for validating phone numbers, comparing versions, checking numbers, trimming
 * timestamps, writing 1 to 99 as Chinese numerals and reading the status bar height.
 */
package com.bm.dingdong.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 工具类
 */
public class Tools {

    private static final String NUMS = "一二三四五六七八九十";

    /**
     * 11位手机号
     */
    public static boolean validatePhone(String phone) {
        // matches requires the whole string to fit, so only exactly 11 digits starting with 1
        // pass. Spaces or a country prefix make it fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 逐段比较版本号（1.10 比 1.9 新，1.0.1 比 1.0 新），a 较新时返回正数
     */
    public static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped. A null argument throws.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
            // A missing segment counts as 0. For example, comparing 1.10 with 1.9 gives 10-9=1 in
            // the second segment, which is positive. A non-numeric segment such as "0-beta" throws
            // NumberFormatException.
            int d = (k < pa.length ? Integer.parseInt(pa[k].trim()) : 0) - (k < pb.length ? Integer.parseInt(pb[k].trim()) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    public static boolean isNull(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 能否转为数字（Float.valueOf）
     */
    public static boolean isDigit(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            // Anything Float.valueOf accepts passes, including "1e3", "NaN" and text with
            // surrounding spaces.
            Float.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd HH:mm
     */
    public static String formatTime(String time) {
        return cut(time, 16);
    }

    /**
     * yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd
     */
    public static String formatTime1(String time) {
        return cut(time, 10);
    }

    private static String cut(String time, int length) {
        if (time == null) {
            return "";
        }
        // Strings of the target length or shorter are returned unchanged.
        return time.length() > length ? time.substring(0, length) : time;
    }

    /**
     * 1..99 -> 一..九十九
     */
    public static String getHanZi1(int n) {
        // Out-of-range values, including 0 and negative numbers, come back as Arabic digits.
        if (n < 1 || n > 99) {
            return String.valueOf(n);
        }
        if (n <= 10) {
            // Values 1 to 10 index NUMS directly, e.g. 7 gives 七 and 10 gives 十.
            return NUMS.substring(n - 1, n);
        }
        // Tens of 20 and above get a leading digit and teens do not: 25 gives 二十五, 15 gives 十五 and
        // 40 gives 四十.
        String s = (n >= 20 ? NUMS.substring(n / 10 - 1, n / 10) : "") + "十";
        return n % 10 == 0 ? s : s + NUMS.substring(n % 10 - 1, n % 10);
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusbarHeigth(Context context) {
        // Looks up the platform dimension by name and returns 0 when it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
