/*
 * Static getters for today's year, 1-based month and day of month, each read from a new Calendar.
 * getDay returns the same as getCurrentMonthDay.
 */
package com.bm.dingdong.views.dateselect;

import java.util.Calendar;

/**
 * 当前日期
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 当前月份，从1开始 */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getDay() {
        return getCurrentMonthDay();
    }
}
