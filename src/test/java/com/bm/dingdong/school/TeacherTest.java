/*
 * Covers the teacher list of the selected child: row order and labels, chat on tap, and the SMS
 * and call intents from a row's popup. It also covers paging, reloading and switching to a child
 * who is in no class. twelveTeachers() grows class 1 to twelve teachers so the list needs two
 * pages of ten.
 */
package com.bm.dingdong.school;

import android.content.Intent;
import android.view.View;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.MyTeacherActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** Job 32: my child's teachers, chat, SMS, call; paging to the last page. */
public class TeacherTest extends SchoolTest {
    @Test
    public void teachersChatSmsAndCall() {
        MyTeacherActivity a = open(MyTeacherActivity.class);
        assertTrue(screen(a).contains("张小明的老师们"));
        List<String> r = rows(a, R.id.lv_teacher);
        // Three teachers, with the head teacher first and a plain teacher second.
        assertTrue(r.toString(), r.size() == 3 && r.get(0).startsWith("王老师(班主任)") && r.get(1).startsWith("刘老师(老师)"));
        tapRow(a, R.id.lv_teacher, 0);
        // Tapping a row starts a chat whose targetId is that teacher's rong id, "t3" here.
        assertEquals("t3", nextStarted().getData().getQueryParameter("targetId"));
        // The same "more" view is clicked twice. Each click opens a fresh popup: one for the SMS
        // button and one for the call button.
        View more = row(list(a, R.id.lv_teacher), 1).findViewById(R.id.ll_more);
        more.performClick();
        tap(popup(), R.id.albums);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000001", sms.getDataString());
        more.performClick();
        tap(popup(), R.id.phone);
        assertEquals("tel:13900000001", nextStarted().getDataString());
        click(a, R.id.tv_title);
        pick(R.id.lv_item, 1); // 张小丽 is in no class
        assertTrue(screen(a).contains("张小丽的老师们"));
        assertTrue(shown(a, R.id.ll_default));
    }

    /**
     * Adds teachers 100 to 108, e.g. phone "1390000100", and appends them to the three seeded ids,
     * giving "3,6,7,100,…,108": twelve in all.
     */
    private static void twelveTeachers() {
        StringBuilder ids = new StringBuilder("3,6,7");
        for (int i = 100; i < 109; i++) {
            insert("teachers", "id", "" + i, "rongId", "t" + i, "teacherName", "老师" + i, "phone", "1390000" + i);
            ids.append(",").append(i);
        }
        row("classes", 1).put("teacherIds", ids.toString());
    }

    @Test
    public void teachersArePagedToTheLastPage() {
        twelveTeachers();
        MyTeacherActivity a = open(MyTeacherActivity.class);
        // The first page holds 10 rows.
        assertEquals(10, rows(a, R.id.lv_teacher).size());
        pull(a, R.id.lv_teacher, true);
        // The second page brings the remaining 2, ending with teacher 108.
        assertEquals(12, rows(a, R.id.lv_teacher).size());
        assertTrue(rows(a, R.id.lv_teacher).get(11).contains("老师108"));
        pull(a, R.id.lv_teacher, true);
        assertEquals("已到最后一页", toast());
        // The extra pull adds nothing.
        assertEquals(12, rows(a, R.id.lv_teacher).size());
        pull(a, R.id.lv_teacher, false);
        // Pulling down reloads from page one, dropping back to 10 rows.
        assertEquals(10, rows(a, R.id.lv_teacher).size());
    }

    @Test
    public void aNextPageKeepsTheListWhereItWasAndAnotherChildStartsAtPageOne() {
        twelveTeachers();
        MyTeacherActivity a = open(MyTeacherActivity.class);
        pull(a, R.id.lv_teacher, true);
        assertEquals(12, rows(a, R.id.lv_teacher).size());
        assertTrue(list(a, R.id.lv_teacher).getFirstVisiblePosition() > 0); // not thrown back to the top
        click(a, R.id.tv_title);
        pick(R.id.lv_item, 1); // 张小丽 is in no class
        // Changing child restarts paging; the second child has no class, so no rows and the
        // placeholder.
        assertEquals(0, rows(a, R.id.lv_teacher).size());
        assertTrue(shown(a, R.id.ll_default));
    }
}
