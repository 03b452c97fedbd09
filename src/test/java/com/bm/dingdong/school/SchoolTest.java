package com.bm.dingdong.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bm.dingdong.App;
import com.bm.dingdong.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the school tests: a fresh backend store and a logged-in parent per test; lists, pulls, popups, dialogs. */
public abstract class SchoolTest extends AppTest {
    @Before
    public void freshStoreAndLogin() {
        restartServer();
        App.url1 = App.exipredDate = App.stuId = App.myClass = null;
        login(PHONE);
    }

    /** The view of data row i (the PullToRefresh header row is skipped). */
    static View row(ListView lv, int i) {
        int pos = i + lv.getHeaderViewsCount();
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** The texts of all data rows, one string per row. */
    static List<String> rows(Activity a, int id) {
        ListView lv = list(a, id);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the list is laid out
        assertTrue("list not on screen", lv.isShown() && lv.getHeight() > 0);
        List<String> out = new ArrayList<>();
        int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
        for (int i = 0; i < n; i++) out.add(String.join(" ", texts(row(lv, i))));
        return out;
    }

    static void tapRow(ListView lv, int i) {
        int pos = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, i), pos, pos);
        settle();
    }

    static void tapRow(Activity a, int id, int i) {
        tapRow(list(a, id), i);
    }

    /** Long-presses data row i: the list's long-click listener gets the row as the list shows it. */
    static void longPress(Activity a, int id, int i) {
        ListView lv = list(a, id);
        int pos = i + lv.getHeaderViewsCount();
        View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        AdapterView.OnItemLongClickListener l = lv.getOnItemLongClickListener();
        l.onItemLongClick(lv, v != null ? v : lv, pos, pos);
        settle();
    }

    /** The pull gesture on a PullToRefresh list: down reloads, up asks for the next page. */
    static void pull(Activity a, int id, boolean up) {
        View v = a.findViewById(id);
        ListView lv = list(a, id);
        if (up) lv.setSelection(lv.getCount() - 1);
        else lv.scrollListBy(-100000); // the header row takes no selection: scroll to the very top
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the list is laid out

        long t = SystemClock.uptimeMillis();
        float x = 10, y = 200, dy = up ? -150 : 150;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** The content of the popup shown last. */
    static View popup() {
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p.getContentView();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    static void tap(Dialog d, int id) {
        tap(d.getWindow().getDecorView(), id);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks row i of the list in the dialog shown last (the pickers of child, teacher, relation). */
    static void pick(int listId, int i) {
        ListView lv = dialog().findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle();
    }

    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    static void alertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    static Intent started(Class<?> cls) {
        Intent i = nextStarted();
        assertNotNull("nothing started, wanted " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
