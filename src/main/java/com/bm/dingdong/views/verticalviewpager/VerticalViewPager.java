/*
 * Shows one page at a time out of all the pages the adapter instantiates, which are stacked as
 * children of one FrameLayout. The adapter's isViewFromObject matches child views to the objects
 * kept in items. setAdapter creates every page at once and leaves only page 0 visible.
 * setCurrentItem slides the new page up from below by the view's height, while the old page slides
 * up and out and is then hidden.
 */
package com.bm.dingdong.views.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 竖直翻页：一次显示一页，切换时当前页向上移出、新页从下方移入
 */
public class VerticalViewPager extends FrameLayout {

    private android.support.v4.view.PagerAdapter adapter;
    /**
     * Objects returned by instantiateItem, indexed by position. isPage looks up a position's
     * object here.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    private int current;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
        removeAllViews();
        items.clear();
        this.adapter = adapter;
        current = 0;
        if (adapter == null) {
            return;
        }
        adapter.startUpdate(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        adapter.finishUpdate(this);
        // Children are matched against page 0 because current was reset to 0 above.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(isPage(child, 0) ? VISIBLE : INVISIBLE);
        }
    }

    public void setCurrentItem(int item) {
        // Unchanged or out-of-range positions are ignored.
        if (item == current || item < 0 || item >= items.size()) {
            return;
        }
        int old = current;
        current = item;
        int h = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Cancels any slide still running from an earlier call before starting the new one.
            child.animate().cancel();
            if (isPage(child, item)) {
                child.setVisibility(VISIBLE);
                child.setTranslationY(h);
                child.animate().translationY(0).setDuration(300);
            } else if (isPage(child, old)) {
                child.animate().translationY(-h).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(INVISIBLE);
                    }
                });
            } else {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    private boolean isPage(View child, int position) {
        return position < items.size() && adapter.isViewFromObject(child, items.get(position));
    }
}
