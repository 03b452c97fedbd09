/*
 * Checks the sign-in calendar: which days it marks, the records of a tapped day, and what the
 * child picker, the previous-month button, the month wheel and the today button change. marked()
 * walks the calendar view tree and collects the day numbers drawn in white. day() finds a day cell
 * by its text. The second test sends requests through port 1, so the calendar never appears, and
 * checks that the month buttons do no harm.
 */
package com.bm.dingdong.school;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.SignRecordActivity;
import com.bm.dingdong.views.wheelpicker.widget.curved.WheelDatePicker;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.*;

/** Job 25: the sign-in calendar with its problem days, a day's records, the month and child pickers. */
public class SignRecordTest extends SchoolTest {
    /** The days the calendar marks (white on red). */
    private static Set<Integer> marked(SignRecordActivity a) {
        // A TreeSet keeps the days sorted, and set equality with Set.of does not depend on the
        // order of the cells.
        Set<Integer> out = new TreeSet<>();
        collect(a.findViewById(R.id.ll_view1), out);
        return out;
    }

    private static void collect(View v, Set<Integer> out) {
        // Every white TextView under ll_view1 is parsed as a day number; any white text that is
        // not a number would throw NumberFormatException here.
        if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == Color.WHITE) out.add(Integer.valueOf(((TextView) v).getText().toString()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Depth-first in child order, returning the first TextView whose text equals d exactly, or
     * null.
     */
    private static View day(View v, String d) {
        if (v instanceof TextView && d.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = day(((ViewGroup) v).getChildAt(i), d);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void calendarMarksProblemDaysPerChildAndMonth() {
        SignRecordActivity a = open(SignRecordActivity.class);
        // The calendar opens on the real current month, so the expected headings are built from
        // today's date.
        LocalDate now = LocalDate.now();
        assertTrue(screen(a).contains("张小明的签到记录"));
        assertTrue(screen(a).contains(now.getYear() + "年" + now.getMonthValue() + "月"));
        // The first child's problem days this month are the 3rd, 8th and 12th.
        assertEquals(Set.of(3, 8, 12), marked(a));
        day(a.findViewById(R.id.ll_view1), "12").performClick();
        settle();
        String s = screen(a);
        assertTrue(s, s.contains("早退") && s.contains("实验小学东门") && s.contains("15:10:00"));

        click(a, R.id.tv_title);
        pick(R.id.lv_item, 1);
        assertTrue(screen(a).contains("张小丽的签到记录"));
        // Picking row 1 switches to the second child, whose only marked day is the 2nd.
        assertEquals(Set.of(2), marked(a));

        click(a, R.id.ll_PreMonth);
        LocalDate pre = now.minusMonths(1);
        assertTrue(screen(a).contains(pre.getYear() + "年" + pre.getMonthValue() + "月"));
        assertTrue(marked(a).isEmpty());
        click(a, R.id.tvCurrentMonth); // the month picker
        ((WheelDatePicker) popup().findViewById(R.id.wheelDatePicker)).setCurrentDate(now.getYear() - 1, 2, 1);
        tap(popup(), R.id.tv_ok);
        assertTrue(screen(a).contains((now.getYear() - 1) + "年2月"));
        // Today returns to the current month, still for the second child, so the 2nd is marked
        // again.
        click(a, R.id.tv_today);
        assertEquals(Set.of(2), marked(a));
    }

    @Test
    public void monthButtonsWaitForTheCalendar() {
        proxyTo(1); // the children list does not come: no calendar yet
        try {
            SignRecordActivity a = open(SignRecordActivity.class);
            click(a, R.id.ll_PreMonth);
            click(a, R.id.ll_NextMonth);
            // The clicks must neither crash nor close the screen before any calendar exists.
            assertFalse(a.isFinishing());
        } finally {
            proxyTo(server.port());
        }
    }
}
