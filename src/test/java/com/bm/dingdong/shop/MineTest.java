/*
 * Drives the favourites, my-comments and activities screens against the test server, checking both
 * what the lists show and what ends up in the server's store. Most tests log in first, open an
 * activity and read or tap list rows through the ShopTest helpers. Several tests start a pull,
 * force a layout pass while the reload is still out, and only then settle. These tests check that
 * the row count stays consistent and that a reply meant for an earlier tab or request is not
 * merged into the current list. Rows a test adds to the store are removed in a finally block, so
 * later tests see the seed data.
 */
package com.bm.dingdong.shop;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityActivity;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.activity.ActivityRecordActivity;
import com.bm.dingdong.activity.HomeWorkDetailActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MerchantActivity;
import com.bm.dingdong.activity.MyCommentActivity;
import com.bm.dingdong.activity.MyFavoriteActivity;
import com.bm.dingdong.activity.NotificationDetailActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49-51: my favourites, my comments, activities. */
public class MineTest extends ShopTest {
    /**
     * Walks the default tab and tabs b to f, checking the first row of each and where a tap leads.
     * Merchants, activities and services open from a tap on the whole row. Notifications and
     * homework open from the row's detail button. A file starts a view intent on its URL from the
     * download button.
     */
    @Test
    public void favouritesOfSixKinds() {
        login(PHONE);
        MyFavoriteActivity a = open(MyFavoriteActivity.class);
        int list = R.id.my_favorite_list;
        assertTrue(rowText(a, list, 0).startsWith("小天才早教中心"));
        row(a, list, 0).performClick();
        assertEquals("1", started(MerchantActivity.class).getStringExtra("id"));
        click(a, R.id.favorite_b);
        assertTrue(rowText(a, list, 0).contains("亲子运动会"));
        row(a, list, 0).performClick();
        assertEquals("1", started(ActivityDetailActivity.class).getStringExtra("messageId"));
        click(a, R.id.favorite_c);
        // The row text is also passed as the message, so a failing check prints what the row
        // actually showed.
        assertTrue(rowText(a, list, 0), rowText(a, list, 0).contains("期末考试安排"));
        row(a, list, 0).findViewById(R.id.tv_detail).performClick();
        assertEquals("4", started(NotificationDetailActivity.class).getStringExtra("id"));
        click(a, R.id.favorite_d);
        assertTrue(rowText(a, list, 0), rowText(a, list, 0).contains("的作业"));
        row(a, list, 0).findViewById(R.id.tv_detail).performClick();
        assertEquals("3", started(HomeWorkDetailActivity.class).getStringExtra("id"));
        click(a, R.id.favorite_e);
        assertTrue(rowText(a, list, 0).startsWith("英语早教课"));
        row(a, list, 0).performClick();
        assertEquals("英语早教课", started(ServiceDetailActivity.class).getStringExtra("name"));
        click(a, R.id.favorite_f);
        assertTrue(rowText(a, list, 0), rowText(a, list, 0).contains("数学口算练习.pdf"));
        row(a, list, 0).findViewById(R.id.favorite_file_dow).performClick();
        assertEquals("http://img.example/dingdong-app/static/file2.pdf", nextStarted().getDataString());
        // Long-pressing the file favourite and choosing the dialog's first entry must delete
        // collection type 5 for object 2. The list then has to drop to zero rows, which shows it
        // was the only one, and the empty-state view must appear.
        longPressRow(a, list, 0);
        tapDialog(R.id.tv_one);
        assertFalse(collected("5", "2"));
        assertEquals(0, rows(a, list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_default).getVisibility());
    }

    /**
     * Checks two replies that land late: a reload answered after the list was laid out empty, and
     * a tab's answer arriving after another tab was chosen.
     */
    @Test
    public void favouritesShowOnlyTheLastChosenKind() throws Exception {
        login(PHONE);
        MyFavoriteActivity a = open(MyFavoriteActivity.class);
        int list = R.id.my_favorite_list;
        // A pull-down reload is sent but not answered, and layOut makes the ListView compare its
        // adapter count while the list is empty. Settling afterwards lets the reply in.
        startPull(a, list, false);
        layOut(a, list); // emptied while the reload is out
        settle();
        // Neither click settles, so the reply for tab b comes back only after tab d is chosen.
        // Only tab d's single row may remain.
        a.findViewById(R.id.favorite_b).performClick();
        a.findViewById(R.id.favorite_d).performClick(); // before the activities arrive
        settle();
        assertEquals(1, rows(a, list));
        assertNotEquals(View.VISIBLE, row(a, list, 0).findViewById(R.id.iv_status).getVisibility()); // remarked: no unread dot
        // Copies seed service 1 without its id so the store gives the copy a new one. Its image is
        // set to null, and the copy is then favourited by the parent as type 4.
        Map<String, Object> s = new LinkedHashMap<>(row("services", "1"));
        s.remove("id");
        s.put("img", null);
        Object id = server.store.insert("services", s).get("id");
        insert("collections", "userId", "1", "type", "4", "objectId", id, "createTime", "2026-12-17 10:00:00");
        try {
            click(a, R.id.favorite_e);
            ListView lv = list(a, list);
            // Handing row 1's view to getView as the convertView for the first data position
            // mimics recycling. The image must then be cleared, not left over from the old row.
            View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), row(a, list, 1), lv); // row 1 has an image, row 0 none
            assertNull(((ImageView) reused.findViewById(R.id.iv_img)).getDrawable());
        } finally {
            // The favourite is removed before the service it points to, even when an assertion
            // fails.
            server.store.delete("collections", "objectId", id);
            server.store.delete("services", "id", id);
        }
    }

    /**
     * The parent's single comment is deleted by a long press and the dialog's first entry. It must
     * disappear from the store as comment 4 and from the list, and the empty-state view must show.
     */
    @Test
    public void myComments() {
        login(PHONE);
        MyCommentActivity a = open(MyCommentActivity.class);
        assertEquals(1, rows(a, R.id.my_comment_list));
        assertTrue(rowText(a, R.id.my_comment_list, 0), rowText(a, R.id.my_comment_list, 0).contains("英语早教课") && rowText(a, R.id.my_comment_list, 0).contains("课程内容丰富。"));
        longPressRow(a, R.id.my_comment_list, 0);
        tapDialog(R.id.tv_one);
        assertNull(row("comments", "4"));
        assertEquals(0, rows(a, R.id.my_comment_list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_default).getVisibility());
    }

    @Test
    public void myCommentsReloadPageOnAndRecycleRows() throws Exception {
        login(PHONE);
        // Every inserted comment shares order t70, which is the key the finally block uses to
        // remove them all.
        insert("comments", "userId", "1", "goodsId", "99", "score", 3, "text", "还可以。", "createTime", "2026-12-17 10:00:00", "orderId", "t70");
        for (int i = 0; i < 10; i++)
            insert("comments", "userId", "1", "goodsId", "1", "score", 5, "text", "很好。", "createTime", "2026-12-16 10:00:0" + i, "orderId", "t70");
        try {
            MyCommentActivity a = open(MyCommentActivity.class);
            int list = R.id.my_comment_list;
            startPull(a, list, false);
            layOut(a, list); // emptied while the reload is out
            // Two reload requests are now out at once. After both replies the list must still hold
            // exactly one page, not one page per reply.
            startPull(a, list, false);
            settle();
            assertEquals(10, rows(a, list)); // the first page once
            ListView lv = list(a, list);
            View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), row(a, list, 1), lv); // row 1 has an image, row 0 none
            assertNull(((ImageView) reused.findViewById(R.id.item_comment_img)).getDrawable());
            // A page-up pull that fails with the network unreachable must not block paging. After
            // the proxy is restored, the next page-up has to add rows past 10.
            proxyTo(1); // no network
            pull(a, list, true);
            proxyTo(server.port());
            pull(a, list, true);
            assertTrue(rows(a, list) > 10);
        } finally {
            // Restores the proxy even when an assertion fails, so later tests can reach the
            // server.
            proxyTo(server.port());
            server.store.delete("comments", "orderId", "t70");
        }
    }

    /**
     * Three activities are listed. The ended one in row 2 only shows a toast, while row 1 opens
     * its detail. There the favourite button toggles collection type 1 for object 2, and signing
     * up relabels and disables the button. Afterwards the parent has two enrol rows, and both show
     * on the record screen.
     */
    @Test
    public void activities() {
        login(PHONE);
        ActivityActivity a = open(ActivityActivity.class);
        int list = R.id.activity_activity_list;
        assertEquals(3, rows(a, list));
        row(a, list, 2).performClick();
        assertEquals("此活动已结束", toast());
        row(a, list, 1).performClick();
        ActivityDetailActivity d = open(ActivityDetailActivity.class, started(ActivityDetailActivity.class));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.activity_detail_webview)).getLastLoadDataWithBaseURL().data.contains("圣诞英语派对"));
        assertEquals("立即报名", texts(d.findViewById(R.id.activity_detail_add)).get(0));
        click(d, R.id.iv_right_operate);
        assertTrue(collected("1", "2"));
        click(d, R.id.iv_right_operate);
        assertFalse(collected("1", "2"));
        click(d, R.id.activity_detail_add);
        assertEquals("已报名", texts(d.findViewById(R.id.activity_detail_add)).get(0));
        assertFalse(d.findViewById(R.id.activity_detail_add).isEnabled());
        assertEquals(2, server.store.where("enrolls", "userId", "1").size());
        click(a, R.id.iv_right_operate);
        ActivityRecordActivity r = open(ActivityRecordActivity.class, started(ActivityRecordActivity.class));
        String s = screen(r);
        assertTrue(s, s.contains("您已报名参加英语圣诞派对活动") && s.contains("您已报名参加秋季写生活动"));
    }

    /**
     * Without a login, the list's top-right button and the detail's favourite button each send the
     * user to the login screen. After logging in, the favourite toggles normally. On the record
     * screen, two overlapping reloads with a layout pass between them must end with the row count
     * it first showed.
     */
    @Test
    public void activitiesAfterLoggingInFromThem() throws Exception {
        ActivityActivity a = open(ActivityActivity.class);
        startPull(a, R.id.activity_activity_list, false);
        layOut(a, R.id.activity_activity_list); // emptied while the reload is out
        startPull(a, R.id.activity_activity_list, false);
        click(a, R.id.iv_right_operate);
        assertEquals(3, rows(a, R.id.activity_activity_list));
        started(LodingInActivity.class);
        ActivityDetailActivity d = open(ActivityDetailActivity.class, new Intent().putExtra("messageId", "2"));
        click(d, R.id.iv_right_operate);
        started(LodingInActivity.class);
        login(PHONE);
        click(d, R.id.iv_right_operate);
        assertTrue(collected("1", "2"));
        click(d, R.id.iv_right_operate);
        assertFalse(collected("1", "2"));
        click(a, R.id.iv_right_operate);
        ActivityRecordActivity r = open(ActivityRecordActivity.class, started(ActivityRecordActivity.class));
        int n = rows(r, R.id.activity_record_activity_list);
        startPull(r, R.id.activity_record_activity_list, false);
        layOut(r, R.id.activity_record_activity_list);
        startPull(r, R.id.activity_record_activity_list, false);
        settle();
        assertEquals(n, rows(r, R.id.activity_record_activity_list));
    }
}
