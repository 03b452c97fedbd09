/*
 * Builds one month's calendar as nested LinearLayouts: a row of weekday names starting on Sunday,
 * then rows of seven day cells, with blank cells padding the grid before day 1 and after the last
 * day. Each build() removes every child view and rebuilds the grid from showDate, which the
 * constructor and both slide methods set before calling it. Every build ends by passing showDate
 * to listener.changeDate. Days found in markedDates get the marked background and today gets blue
 * text. A tap highlights the cell, clears the previous highlight unless that day is marked, and
 * reports the date through clickDate.
 */
package com.bm.dingdong.views.dateselect;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.dingdong.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 一个月的日历：星期行加日期格，标记给定的日期，点击日期回调clickDate，建成时回调changeDate(所示月份)
 */
public class CalendarCard extends LinearLayout {

    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        /**
         * Called at the end of every build, including the one inside the constructor, so it fires
         * before the constructor returns.
         */
        void changeDate(CustomDate date);
    }

    private final OnCellClickListener listener;
    /**
     * Read on every build and every tap. The list is held by reference, so changes made to it show
     * only after the next build.
     */
    private final ArrayList<CustomDate> markedDates;
    private CustomDate showDate;
    /**
     * The last tapped cell. Each build resets it to null because the old cells are discarded.
     */
    private TextView selected;

    public CalendarCard(Context context, OnCellClickListener listener, ArrayList<CustomDate> markedDates, CustomDate showDate) {
        super(context);
        this.listener = listener;
        this.markedDates = markedDates;
        this.showDate = showDate;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        build();
    }

    /** 上一个月 */
    public void leftSlide() {
        // CustomDate folds month 0 into December of the previous year, e.g. January 2024 becomes
        // 2023-12. The day is always 1.
        showDate = new CustomDate(showDate.year, showDate.month - 1, 1);
        build();
    }

    /** 下一个月 */
    public void rightSlide() {
        showDate = new CustomDate(showDate.year, showDate.month + 1, 1);
        build();
    }

    private void build() {
        removeAllViews();
        selected = null;
        // Today's date is read first; the same Calendar is then cleared and reused for the shown
        // month.
        Calendar c = Calendar.getInstance();
        int ty = c.get(Calendar.YEAR), tm = c.get(Calendar.MONTH) + 1, td = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(showDate.year, showDate.month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so first is the number of blank cells before day 1 under
        // the Sunday-first header.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = addRow();
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            addCell(row, w).setTextColor(Color.GRAY);
        }
        // Rounds first + days up to whole weeks. For example, first 5 and 31 days give
        // (5+31+6)/7*7 = 42 cells, which is six rows.
        for (int i = 0; i < (first + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = addRow();
            }
            // Cell index i maps to day i - first + 1, so indices below first and past the month's
            // length become blanks.
            final int day = i - first + 1;
            if (day < 1 || day > days) {
                addCell(row, "");
                continue;
            }
            TextView cell = addCell(row, String.valueOf(day));
            // A marked day keeps its marked look even when it is today.
            if (isMarked(day)) {
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundResource(R.drawable.placeholder_day_marked);
            } else if (showDate.year == ty && showDate.month == tm && day == td) {
                cell.setTextColor(0xFF2196F3);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous cell's background is cleared only when its day, read from the
                    // tag set below, is not marked, so marked days keep their background.
                    if (selected != null && !isMarked((Integer) selected.getTag())) {
                        selected.setBackground(null);
                    }
                    selected = (TextView) v;
                    if (!isMarked(day)) {
                        v.setBackgroundResource(R.drawable.placeholder_day_selected);
                    }
                    // Each build replaces all cells, so showDate here is the month this cell was
                    // built for.
                    listener.clickDate(new CustomDate(showDate.year, showDate.month, day));
                }
            });
            // Read back as the day number when a later tap clears this cell.
            cell.setTag(day);
        }
        listener.changeDate(showDate);
    }

    private boolean isMarked(int day) {
        for (CustomDate d : markedDates) {
            if (d.year == showDate.year && d.month == showDate.month && d.day == day) {
                return true;
            }
        }
        return false;
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(dp(4), dp(2), dp(4), dp(2));
        row.addView(cell, lp);
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST width becomes EXACTLY at the same size, so the card takes the full offered
        // width for its weighted cells.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int v) {
        // Converts dp to pixels, rounding to the nearest pixel. For example, 40 dp at density 2.0
        // gives 80 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
