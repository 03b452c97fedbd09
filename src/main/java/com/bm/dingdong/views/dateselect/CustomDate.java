/*
 * Year-month-day value whose constructor folds any month into 1..12 and moves whole years into the
 * year. For example, month 14 of 2023 becomes February 2024. The day is stored unchecked.
 */
package com.bm.dingdong.views.dateselect;

/**
 * 日期（月份从1开始；月份0和13分别折算为上一年12月和下一年1月）
 */
public class CustomDate {

    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year + Math.floorDiv(month - 1, 12);
        this.month = Math.floorMod(month - 1, 12) + 1;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
