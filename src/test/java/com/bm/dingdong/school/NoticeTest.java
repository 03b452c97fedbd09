/*
 * Drives the notice list and detail screens against the test backend and checks both what the
 * widgets show and what each action leaves in the store. Each test starts from SchoolTest's fresh
 * store and logged-in parent. It acts through long-press popups, tab clicks, the detail link and
 * pulls, then reads the result back with rows() and server.store. collected() scans the store to
 * tell whether a notice is favourited. Two tests send requests through port 1 and restore the
 * proxy in finally, so a failed assertion cannot leave later tests without a server.
 */
package com.bm.dingdong.school;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.NotificationActivity;
import com.bm.dingdong.activity.NotificationDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: notices by type; mark read/unread, favourite, delete, clear; the detail with its images. */
public class NoticeTest extends SchoolTest {
    /**
     * A notice counts as favourited when a type "2" collection row points at it. Both ids are
     * compared as strings, so collected(3) matches a stored 3, 3L or "3" alike.
     */
    private static boolean collected(Object id) {
        for (java.util.Map<String, Object> c : server.store.where("collections", "type", "2"))
            if (String.valueOf(c.get("objectId")).equals(String.valueOf(id))) return true;
        return false;
    }

    @Test
    public void noticesListMarkFavouriteDeleteClear() {
        NotificationActivity a = open(NotificationActivity.class);
        // The seed holds four notices for the logged-in user. Data row 0 is the store's informs
        // row 3, which the following store checks read.
        assertEquals(4, rows(a, R.id.lv_notifi).size());
        String first = rows(a, R.id.lv_notifi).get(0);
        assertTrue(first, first.contains("学校通知") && first.contains("未读") && first.contains("寒假放假通知"));
        longPress(a, R.id.lv_notifi, 0);
        // The first popup button reads as marking read because row 0 starts unread; the same
        // button flips the flag back on the second press.
        assertEquals("标记已读", texts(popup().findViewById(R.id.photograph)).get(0));
        tap(popup(), R.id.photograph);
        assertEquals("标记成功", toast());
        // Going through Number.longValue keeps the check independent of whether the store holds
        // the flag as an Integer or a Long.
        assertEquals(1L, ((Number) row("informs", 3).get("isRead")).longValue());
        assertTrue(rows(a, R.id.lv_notifi).get(0).contains("已读"));
        longPress(a, R.id.lv_notifi, 0);
        tap(popup(), R.id.photograph);
        assertEquals(0L, ((Number) row("informs", 3).get("isRead")).longValue());
        longPress(a, R.id.lv_notifi, 0);
        tap(popup(), R.id.albums);
        assertEquals("收藏成功", toast());
        assertTrue(collected(3));
        // Data row 1 is informs row 4. Deleting it removes the store row and shrinks the list from
        // 4 to 3 rows.
        longPress(a, R.id.lv_notifi, 1);
        tap(popup(), R.id.phone);
        assertEquals("删除成功", toast());
        assertNull(row("informs", 4));
        assertEquals(3, rows(a, R.id.lv_notifi).size());

        // The sign tab formats its rows as name, place and status lines instead of the plain
        // title.
        click(a, R.id.ll_sign);
        String sign = rows(a, R.id.lv_notifi).get(0);
        assertTrue(sign, sign.contains("姓名：张小明") && sign.contains("地点：实验小学东门") && sign.contains("状态：正常签入"));
        click(a, R.id.iv_right_operate);
        tap(popup(), R.id.re_cleared); // clear the read ones
        assertEquals("清除成功", toast());
        // Clearing read notices removes row 2, which is read, and keeps row 1, which is unread.
        assertNull(row("informs", 2));
        assertNotNull(row("informs", 1));
        click(a, R.id.iv_right_operate);
        tap(popup(), R.id.re_clearall);
        // Once every notice of user "1" is gone, the empty placeholder shows and the top-right
        // menu button hides.
        assertTrue(server.store.where("informs", "userId", "1").isEmpty());
        assertTrue(shown(a, R.id.ll_default));
        assertFalse(shown(a, R.id.iv_right_operate));
    }

    @Test
    public void noticeDetailShowsImagesAndTogglesFavourite() {
        NotificationActivity a = open(NotificationActivity.class);
        row(list(a, R.id.lv_notifi), 0).findViewById(R.id.tv_detail).performClick();
        Intent i = started(NotificationDetailActivity.class);
        // The extra carries "103", while the favourite is later found under id 3, so the two ids
        // are not the same value.
        assertEquals("103", i.getStringExtra("informId"));
        NotificationDetailActivity d = open(NotificationDetailActivity.class, i);
        assertTrue(screen(d).contains("寒假放假通知"));
        // The detail HTML reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // load holds the whole page, ending with the closing tags.
        String page = shadowOf((WebView) d.findViewById(R.id.wb_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("2月20日开学。</p></div></body></html>"));
        assertTrue(shown(d, R.id.notifi_arl));
        // The attachment area stays visible while im_arl is GONE, not merely invisible.
        assertEquals(View.GONE, d.findViewById(R.id.im_arl).getVisibility());
        click(d, R.id.ll_collect);
        assertEquals("收藏成功", toast());
        assertTrue(collected(3));
        click(d, R.id.ll_collect);
        assertEquals("取消收藏成功", toast());
        assertFalse(collected(3));
    }

    @Test
    public void noticeListPagesOnInPlaceAndEmptiesOnATabChange() {
        // Ten read type-5 notices with informIds 300 to 309 and createTimes one minute apart, so
        // their order is fixed.
        for (int i = 0; i < 10; i++)
            insert("informs", "userId", "1", "informId", String.valueOf(300 + i), "type", 5, "title", "作业提醒" + i,
                    "introduction", "老师布置了作业", "content", "<p>作业</p>", "createTime", "2026-12-01 10:0" + i + ":00", "isRead", 1);
        NotificationActivity a = open(NotificationActivity.class);
        click(a, R.id.ll_other);
        // The other tab shows a first page of 10 rows.
        assertEquals(10, rows(a, R.id.lv_notifi).size());
        pull(a, R.id.lv_notifi, true);
        // The second page adds 3 rows, so the tab holds 13 notices in all.
        assertEquals(13, rows(a, R.id.lv_notifi).size());
        ListView lv = list(a, R.id.lv_notifi);
        assertTrue("the next page goes below, the list stays where it was", lv.getFirstVisiblePosition() > 0);
        proxyTo(1); // the new tab's list never comes
        try {
            click(a, R.id.ll_teacher);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The header row survives the clear, so "empty" means no more children than headers.
            assertTrue("the old tab's rows are gone", lv.getChildCount() <= lv.getHeaderViewsCount());
        } finally {
            proxyTo(server.port());
        }
    }

    @Test
    public void signNoticeWithoutTheUsualMarksIsShownAsItCame() {
        // A type-0 notice whose title and introduction lack the usual sign-in fields.
        insert("informs", "userId", "1", "informId", "310", "type", 0, "title", "签到通知",
                "introduction", "张小明已签到", "content", "<p>张小明已到校。</p>", "createTime", "2026-12-18 08:00:00", "isRead", 1);
        NotificationActivity a = open(NotificationActivity.class);
        click(a, R.id.ll_sign);
        String s = rows(a, R.id.lv_notifi).get(0);
        // With no fields to pick out, the title fills the name line and the introduction fills the
        // place line unchanged.
        assertTrue(s, s.contains("姓名：签到通知") && s.contains("地点：张小明已签到"));
    }
}
