/*
 * Exercises the school list of one category: the sort tabs, the "has activity" filter, paging,
 * opening a merchant and switching category through the sliding panel. The panel runs as its own
 * activity, and its result is handed back to the list by hand. The second test sends requests
 * through port 1 to see the old rows cleared while a new sort is pending. It restores the proxy in
 * finally.
 */
package com.bm.dingdong.school;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.MerchantActivity;
import com.bm.dingdong.activity.SchoolActivity;
import com.bm.dingdong.activity.SchoolSlidingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the schools of a category: sort tabs, "has activity" filter, paging, the category panel. */
public class SchoolsTest extends SchoolTest {
    @Test
    public void schoolsOfACategorySortFilterPageAndChangeCategory() {
        // typeId and name pick the category; the title then reads "所有" followed by that name.
        SchoolActivity a = open(SchoolActivity.class, new Intent().putExtra("typeId", "1").putExtra("name", "早教"));
        assertTrue(screen(a).contains("所有早教"));
        assertTrue(rows(a, R.id.lv_school).get(0).contains("阳光宝贝早教"));
        click(a, R.id.carpool_tab2); // 人气: the school one parent has collected comes first
        assertTrue(rows(a, R.id.lv_school).get(0).contains("小天才早教中心"));
        click(a, R.id.ll_activity);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_activity)).isChecked());
        // With the filter on, a single school remains.
        assertEquals(1, rows(a, R.id.lv_school).size());
        pull(a, R.id.lv_school, true);
        // One row fits on page one, so pulling for more reports the last page.
        assertEquals("已到最后一页", toast());
        tapRow(a, R.id.lv_school, 0);
        assertEquals("1", started(MerchantActivity.class).getStringExtra("id"));

        click(a, R.id.iv_right);
        Intent panel = started(SchoolSlidingActivity.class);
        // The panel is opened from a copy of its launch intent, which keeps the original intent
        // usable as the key for receiveResult below.
        Activity s = open(SchoolSlidingActivity.class, new Intent(panel));
        assertEquals(4, list(s, R.id.lv_item).getCount());
        tapRow(s, R.id.lv_item, 1);
        click(s, R.id.bt_sure);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Robolectric does not route the panel's result back by itself, so the result intent is
        // fed to the list activity against the same launch intent.
        shadowOf(a).receiveResult(panel, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        settle();
        assertTrue(screen(a).contains("所有培训"));
        assertEquals(1, rows(a, R.id.lv_school).size()); // the filter stays: the one 培训 school with an activity
        assertTrue(rows(a, R.id.lv_school).get(0).contains("启航英语培训"));
    }

    @Test
    public void sortTabEmptiesTheShownListUntilTheNewOneComes() {
        SchoolActivity a = open(SchoolActivity.class, new Intent().putExtra("typeId", "1").putExtra("name", "早教"));
        assertFalse(rows(a, R.id.lv_school).isEmpty());
        ListView lv = list(a, R.id.lv_school);
        proxyTo(1); // the sorted list never comes
        try {
            click(a, R.id.carpool_tab2);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The header row stays, so the old rows are gone when no more children than headers
            // remain.
            assertTrue("the old rows are gone", lv.getChildCount() <= lv.getHeaderViewsCount());
        } finally {
            proxyTo(server.port());
        }
    }
}
