/*
 * Base for pickers built from NumberPicker columns laid out in one horizontal row, each column
 * followed by a TextView label. Subclasses call addWheel in their constructors, can override
 * onWheelChanged to adjust other columns after one changes, and must supply getData to format the
 * current values. A value change first runs onWheelChanged and then select, which sends getData's
 * text to the listener. Scroll state changes are passed to the listener unchanged.
 */
package com.bm.dingdong.views.wheelpicker.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器基类：若干列滚轮（NumberPicker）加单位文字；选中值变化时以文字回调
 */
public abstract class AbstractWheelPicker extends LinearLayout {

    public interface OnWheelChangeListener {
        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int index, String data);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrollStateChanged(int state) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
        }
    }

    /**
     * wheels and labels share indices: entry i in each list comes from the same addWheel call,
     * which hideWheel relies on.
     */
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private OnWheelChangeListener listener;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    protected NumberPicker addWheel(int min, int max, String label) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Keeps the picker's inner text field from taking focus.
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Runs before select so that getData reads columns already adjusted, e.g. a day
                // range refitted to the new month.
                onWheelChanged();
                // newVal is passed as the index, so the listener gets the changed wheel's value,
                // not the wheel's position.
                select(newVal);
            }
        });
        wheel.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(state);
                }
            }
        });
        // Weight 1 shares the row's spare width among the wheels, while each label wraps its text.
        addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        TextView text = new TextView(getContext());
        text.setText(label);
        addView(text);
        wheels.add(wheel);
        labels.add(text);
        return wheel;
    }

    protected void hideWheel(int index) {
        wheels.get(index).setVisibility(GONE);
        labels.get(index).setVisibility(GONE);
    }

    /** 某列变化后调整其他列 */
    protected void onWheelChanged() {
    }

    /** 当前选中值的文字 */
    protected abstract String getData();

    /**
     * Does nothing until a listener is set.
     */
    protected void select(int index) {
        if (listener != null) {
            listener.onWheelSelected(index, getData());
        }
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
        // Sends the current value to the new listener at once, with index 0.
        select(0);
    }

    // NumberPicker 固定显示3项、间距固定，选中项与其他项同色：以下三项不起作用
    public void setItemCount(int count) {
    }

    public void setItemSpace(int space) {
    }

    public void setCurrentTextColor(int color) {
    }

    public void setTextColor(int color) {
        // NumberPicker's setTextColor and setTextSize exist only from API 29, so on older devices
        // these calls change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker wheel : wheels) {
                wheel.setTextColor(color);
            }
        }
    }

    public void setTextSize(int size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker wheel : wheels) {
                wheel.setTextSize(size);
            }
        }
    }

    public void setLabelColor(int color) {
        for (TextView label : labels) {
            label.setTextColor(color);
        }
    }

    public void setLabelTextSize(int size) {
        for (TextView label : labels) {
            // size is taken in pixels.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
