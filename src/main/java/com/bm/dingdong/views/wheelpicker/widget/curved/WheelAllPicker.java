/*
 * Adds hour and minute wheels after the date picker's year, month and day wheels, so wheel indices
 * run from 0 for year to 4 for minute. getData appends the time to the date text, e.g. 2024-03-05
 * 09:07.
 */
package com.bm.dingdong.views.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * 年月日时分选择器，回调文字为 yyyy-MM-dd HH:mm
 */
public class WheelAllPicker extends WheelDatePicker {

    private final NumberPicker hour, minute;

    public WheelAllPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hour = addWheel(0, 23, "时");
        minute = addWheel(0, 59, "分");
        minute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
    }

    public void setYearInvisable() {
        // Index 0 is the year wheel, the first one WheelDatePicker adds.
        hideWheel(0);
    }

    public void setCurrentTime(int hour, int minute) {
        // setValue does not fire the value-change listener, so select is called to report the new
        // time.
        this.hour.setValue(hour);
        this.minute.setValue(minute);
        select(0);
    }

    @Override
    protected String getData() {
        return super.getData() + String.format(Locale.US, " %02d:%02d", hour.getValue(), minute.getValue());
    }
}
