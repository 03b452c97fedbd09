package com.bm.dingdong.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bm.dingdong.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/** Helpers of the shop tests: pulling a PullToRefresh list, tapping a list row. */
public abstract class ShopTest extends AppTest {
    /** The user's pull gesture: down reloads, up asks for the next page. */
    @SuppressWarnings("unchecked")
    static void pull(Activity a, int id, boolean up) throws Exception {
        PullToRefreshBase<ListView> v = (PullToRefreshBase<ListView>) a.findViewById(id);
        Field f = PullToRefreshBase.class.getDeclaredField("listener");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
        if (up) l.onPullUpToRefresh(v); else l.onPullDownToRefresh(v);
        settle();
    }

    /** Taps row i (0-based data row) of a ListView, or of a PullToRefresh list (its header shifts rows by one). */
    static void tapRow(Activity a, int id, int i) {
        View v = a.findViewById(id);
        ListView lv = v instanceof PullToRefreshBase ? (ListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (ListView) v;
        int pos = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        settle();
    }

    static int rows(Activity a, int id) {
        View v = a.findViewById(id);
        ListView lv = v instanceof PullToRefreshBase ? (ListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (ListView) v;
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static Intent started(Class<?> cls) {
        Intent i = nextStarted();
        org.junit.Assert.assertNotNull("nothing started, wanted " + cls.getSimpleName(), i);
        org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }
}
