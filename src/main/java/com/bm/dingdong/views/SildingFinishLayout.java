/*
 * Layout that follows a rightward drag on a chosen touch view by scrolling its own content. When
 * the finger lifts, it animates either off to the right or back to rest. onTouch records the down
 * position and drives scrollTo, the Scroller animates the release, and computeScroll steps that
 * animation and calls the listener once the slide off screen ends. No drag is seen until
 * setTouchView is called.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 右滑关闭界面的布局：从touchView开始的向右滑动带动内容，滑过三分之一宽度后关闭
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private OnSildingFinishListener listener;
    private final Scroller scroller;
    private float downX;
    private boolean finishing;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setTouchView(View touchView) {
        // Replaces any touch listener already set on that view.
        touchView.setOnTouchListener(this);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Measured from the last down position and clamped at 0, so leftward drags leave the
        // content still.
        int dx = (int) Math.max(0, event.getRawX() - downX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative scroll moves the content right, e.g. a 100px drag scrolls to -100.
                scrollTo(-dx, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag has to pass a third of the width, e.g. more than 360px on a 1080px-wide
                // layout.
                finishing = dx > getWidth() / 3;
                int target = finishing ? -getWidth() : 0;
                // Animates from the current offset over 300ms, and postInvalidate starts the
                // computeScroll calls.
                scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
                postInvalidate();
                break;
        }
        // Every event is consumed, so the touch view's own touch handling does not run.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
            // On the last animation frame isFinished is already true, and clearing finishing makes
            // the listener fire only once per slide off screen.
            if (scroller.isFinished() && finishing && listener != null) {
                finishing = false;
                listener.onSildingFinish();
            }
        }
    }
}
