// Stand-in for PullToRefresh (com.handmark.pulltorefresh, not served by any registry): wraps a view, calls the listener on drags.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * This stub lacks the real library's PULL_FROM_END and MANUAL_REFRESH_ONLY modes.
     */
    public enum Mode { DISABLED, PULL_FROM_START, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T view;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing, atStart, atEnd;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        view = createRefreshableView(context, attrs);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);
    protected abstract boolean isReadyForPullStart();
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() { return view; }
    public final void setMode(Mode mode) { this.mode = mode; }
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) { this.listener = listener; }
    public final void onRefreshComplete() { refreshing = false; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            atStart = isReadyForPullStart();
            atEnd = isReadyForPullEnd();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mode != Mode.DISABLED && listener != null && !refreshing) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && atStart) {
                refreshing = true;
                listener.onPullDownToRefresh(this);
            } else if (-dy > slop && atEnd && mode == Mode.BOTH) {
                refreshing = true;
                listener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
