/*
 * Tests the homework list and detail screens against the seeded works. A long press opens a popup
 * to mark a work read or delete it, and the detail button opens the detail screen, whose favourite
 * toggle, comment and teacher chat are checked. A second test checks the text of the detail web
 * page, and checks that with an unknown id the three buttons start nothing.
 */
package com.bm.dingdong.school;

import android.content.Intent;
import android.webkit.WebView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.HomeWorkActivity;
import com.bm.dingdong.activity.HomeWorkDetailActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: homework list, mark read, favourite, delete; the detail, its favourite and the chat with the teacher. */
public class HomeworkTest extends SchoolTest {
    @Test
    public void homeworkListDetailFavouriteDeleteAndChat() {
        HomeWorkActivity a = open(HomeWorkActivity.class);
        assertEquals(3, rows(a, R.id.lv_work).size());
        assertTrue(rows(a, R.id.lv_work).get(0).contains("王老师的作业"));
        assertTrue(rows(a, R.id.lv_work).get(0).contains("未读"));
        // Marking read sets isRead to 1 in the store, and the row's label changes in place.
        longPress(a, R.id.lv_work, 0);
        tap(popup(), R.id.photograph);
        assertEquals("标记成功", toast());
        assertEquals(1L, ((Number) row("works", 1).get("isRead")).longValue());
        assertTrue(rows(a, R.id.lv_work).get(0).contains("已读"));
        // Deleting from row 2 removes work 3, leaving two rows.
        longPress(a, R.id.lv_work, 2);
        tap(popup(), R.id.phone);
        assertEquals("删除成功", toast());
        assertNull(row("works", 3));
        assertEquals(2, rows(a, R.id.lv_work).size());

        // After the delete, row 1 is work 2, whose detail then opens.
        row(list(a, R.id.lv_work), 1).findViewById(R.id.tv_detail).performClick();
        Intent i = started(HomeWorkDetailActivity.class);
        HomeWorkDetailActivity d = open(HomeWorkDetailActivity.class, i);
        String s = screen(d);
        assertTrue(s, s.contains("张小明的作业") && s.contains("刘老师") && s.contains("数学"));
        click(d, R.id.ll_collect);
        assertEquals("收藏成功", toast());
        // Homework favourites use type 3, and exactly one row for work 2 shows the favourite is
        // not stored twice.
        assertEquals(1, server.store.where("collections", "type", "3").stream().filter(c -> "2".equals(c.get("objectId"))).count());
        click(d, R.id.ll_collect);
        assertEquals("取消收藏成功", toast());
        click(d, R.id.ll_apprise);
        assertEquals("暂无评语", toast());
        click(d, R.id.ll_call);
        Intent chat = nextStarted();
        // The chat targets t6, the teacher of work 2.
        assertEquals("t6", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void homeworkDetailShowsItsTextAndItsButtonsWaitForIt() {
        HomeWorkDetailActivity d = open(HomeWorkDetailActivity.class, new Intent().putExtra("id", "2").putExtra("name", "张小明"));
        // The detail text is loaded as HTML data with a base URL rather than as a page URL.
        String page = shadowOf((WebView) d.findViewById(R.id.wb_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("完成练习册第12页全部习题。"));
        // Id 99 has no work, so no detail arrives.
        HomeWorkDetailActivity none = open(HomeWorkDetailActivity.class, new Intent().putExtra("id", "99").putExtra("name", "张小明"));
        click(none, R.id.ll_collect); // no detail came: the buttons do nothing
        click(none, R.id.ll_call);
        click(none, R.id.ll_apprise);
        assertNull(nextStarted());
    }
}
