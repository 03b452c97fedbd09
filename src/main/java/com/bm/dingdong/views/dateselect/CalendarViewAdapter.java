/*
 * Holds a fixed array of views of type V and returns that same array from getAllItems.
 */
package com.bm.dingdong.views.dateselect;

import android.view.View;

/**
 * 持有一组日历视图
 */
public class CalendarViewAdapter<V extends View> {

    private final V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    public V[] getAllItems() {
        return views;
    }
}
