/*
 * ListView subclass with no behaviour of its own beyond the constructor used for XML inflation.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 缴费记录列表（按月分组的行由适配器TestSectionedAdapter给出）
 */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
