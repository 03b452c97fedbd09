/*
 * Year, month and day wheels whose day range follows the chosen month. onWheelChanged sets the day
 * wheel's maximum to that month's length, and getData formats the three values as yyyy-MM-dd.
 */
package com.bm.dingdong.views.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bm.dingdong.views.wheelpicker.core.AbstractWheelPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日选择器，回调文字为 yyyy-MM-dd（隐藏日列时仍带日）
 */
public class WheelDatePicker extends AbstractWheelPicker {

    private final NumberPicker year, month, day;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        year = addWheel(1900, 2100, "年");
        month = addWheel(1, 12, "月");
        day = addWheel(1, 31, "日");
        Calendar c = Calendar.getInstance();
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        // Fits the day range to the current month before today's day is set, so the wheel starts
        // with that month's length.
        onWheelChanged();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public void setDayInvisable() {
        hideWheel(2);
    }

    /** month 从1开始 */
    public void setCurrentDate(int year, int month, int day) {
        this.year.setValue(year);
        this.month.setValue(month);
        onWheelChanged();
        // NumberPicker 超出范围时会循环取值，这里先截到当月最后一天
        this.day.setValue(Math.min(day, this.day.getMaxValue()));
        select(0);
    }

    @Override
    protected void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // With the day fixed at 1, getActualMaximum gives the month's length, e.g. 29 for February
        // 2024.
        c.set(year.getValue(), month.getValue() - 1, 1);
        // Lowering the maximum moves a larger current day down to it, e.g. 31 becomes 30 after
        // moving to April.
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected String getData() {
        return String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
    }
}
