/*
 * ViewGroup that places visible children from left to right with an 8dp gap and starts a new row
 * when the next child would cross the right padding. onMeasure and onLayout share the same arrange
 * pass, so the computed size and the final positions agree when the layout is given the width it
 * measured for.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签布局：子控件从左到右排列，放不下时换到下一行
 */
public class WordWrapLayout extends ViewGroup {

    private final int space;

    public WordWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width keeps all children on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured first, because arrange reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int[] size = arrange(maxWidth, false);
        // resolveSize fits the needed size to the parent's limits.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /** 排列子控件，返回所需宽高 */
    private int[] arrange(int maxWidth, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The first child in a row never wraps, so a child wider than the space still gets a
            // row to itself. For example, with a width of 300, no padding and three children 120
            // wide, the third starts at 256 and moves down.
            if (x > getPaddingLeft() && x + w + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                // The next row starts below the tallest child of the current row plus the gap.
                y += rowHeight + space;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            width = Math.max(width, x + w + getPaddingRight());
            x += w + space;
            rowHeight = Math.max(rowHeight, h);
        }
        // Height ends at the bottom of the last row. With no visible children, the width is 0 and
        // the height is just the vertical padding.
        return new int[]{width, y + rowHeight + getPaddingBottom()};
    }
}
