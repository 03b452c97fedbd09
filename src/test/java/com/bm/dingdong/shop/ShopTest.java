package com.bm.dingdong.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bm.dingdong.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Helpers of the shop tests: pulling and tapping lists, dialogs, the parent's rows in the store. */
public abstract class ShopTest extends AppTest {
    /** The pull gesture alone: the request it sends is not answered yet. */
    @SuppressWarnings("unchecked")
    static void startPull(Activity a, int id, boolean up) throws Exception {
        PullToRefreshBase<ListView> v = (PullToRefreshBase<ListView>) a.findViewById(id);
        Field f = PullToRefreshBase.class.getDeclaredField("listener");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
        if (up) l.onPullUpToRefresh(v); else l.onPullDownToRefresh(v);
    }

    /** The user's pull gesture on a PullToRefresh list: down reloads, up asks for the next page. */
    static void pull(Activity a, int id, boolean up) throws Exception {
        startPull(a, id, up);
        settle();
    }

    /** A layout pass of the list as the next frame or scroll makes it, without a new measure; the ListView checks its adapter's count. */
    static void layOut(Activity a, int id) {
        ListView lv = list(a, id);
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() + 1);
    }

    /** Data rows of a list (a PullToRefresh list has one header row). */
    static int rows(Activity a, int id) {
        ListView lv = list(a, id);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Data row i as the list draws it. */
    static View row(Activity a, int id, int i) {
        ListView lv = list(a, id);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static String rowText(Activity a, int id, int i) {
        return String.join(" | ", texts(row(a, id, i)));
    }

    /** Taps data row i. */
    static void tapRow(Activity a, int id, int i) {
        ListView lv = list(a, id);
        int pos = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(a, id, i), pos, pos);
        settle();
    }

    /** Long-presses data row i as the list shows it. */
    static void longPressRow(Activity a, int id, int i) {
        ListView lv = list(a, id);
        lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).performLongClick();
        settle();
    }

    static Intent started(Class<?> cls) {
        Intent i = nextStarted();
        assertNotNull("nothing started, wanted " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent() == null ? i.toString() : i.getComponent().getClassName());
        return i;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the latest dialog. */
    static void tapDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertText() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(alert()).getMessage());
    }

    static void alertOk() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Whether the seed parent (member 1) has a favourite of this kind and object. */
    static boolean collected(String type, String objectId) {
        for (Map<String, Object> c : server.store.where("collections", "userId", "1"))
            if (type.equals(String.valueOf(c.get("type"))) && objectId.equals(String.valueOf(c.get("objectId")))) return true;
        return false;
    }

}
