/*
 * Tests the leave screens against the seeded leaves. The long-press popup offers entries by
 * status: withdraw while pending, resubmit once withdrawn, and delete. A new leave is built
 * through child and teacher pickers, a reason checkbox and a two-step start and end time popup.
 * Other tests cover the form's checks in their fixed order and a submit that cannot reach the
 * server. status reads the stored status as a string, so seeded numbers compare with "0" or "2".
 */
package com.bm.dingdong.school;

import android.widget.CheckBox;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.LeaveStripActivity;
import com.bm.dingdong.activity.LeaveStripAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** Jobs 23 and 24: leave requests (withdraw, resubmit, delete) and a new one; the form's checks. */
public class LeaveTest extends SchoolTest {
    /**
     * Goes through Number because the store may hold the status as any numeric type. In these
     * tests 0 is pending and 2 is withdrawn.
     */
    private static Object status(Object id) {
        return String.valueOf(((Number) row("leaves", id).get("status")).longValue());
    }

    @Test
    public void leaveListWithdrawResubmitDelete() {
        LeaveStripActivity a = open(LeaveStripActivity.class);
        assertEquals(3, rows(a, R.id.lv_leave).size());
        assertTrue(rows(a, R.id.lv_leave).get(0).contains("待审批"));
        longPress(a, R.id.lv_leave, 0);
        // A pending leave offers withdraw but not resubmit.
        assertFalse(shown(popup(), R.id.albums));
        tap(popup(), R.id.photograph);
        assertEquals("撤销成功", toast());
        // Withdrawing sets the status to 2, and resubmitting sets it back to 0.
        assertEquals("2", status(1));
        assertTrue(rows(a, R.id.lv_leave).get(0).contains("已撤销"));
        longPress(a, R.id.lv_leave, 0);
        assertFalse(shown(popup(), R.id.photograph));
        tap(popup(), R.id.albums);
        assertEquals("重新提交成功", toast());
        assertEquals("0", status(1));
        longPress(a, R.id.lv_leave, 1); // approved: only 删除
        assertFalse(shown(popup(), R.id.photograph) || shown(popup(), R.id.albums));
        tap(popup(), R.id.phone);
        assertEquals("删除成功", toast());
        assertNull(row("leaves", 2));
        assertEquals(2, rows(a, R.id.lv_leave).size());
        click(a, R.id.iv_right_operate);
        started(LeaveStripAddActivity.class);
    }

    /** The new leave form with the first child, its head teacher and the first ready-made reason. */
    private static LeaveStripAddActivity formWithChildTeacherAndReason() {
        // The teacher is picked after the child, because the teacher list comes from that child's
        // class.
        LeaveStripAddActivity a = open(LeaveStripAddActivity.class);
        click(a, R.id.ll_name);
        pick(R.id.lv_item, 0);
        click(a, R.id.ll_teacher);
        pick(R.id.lv_item, 0);
        ((CheckBox) a.findViewById(R.id.cb_1)).setChecked(true);
        return a;
    }

    @Test
    public void newLeaveRequestIsSent() {
        LeaveStripAddActivity a = formWithChildTeacherAndReason();
        // The time popup asks for the start and then the end, and two confirms at the defaults
        // give a start at 12:00.
        click(a, R.id.ll_time);
        tap(popup(), R.id.tv_ok);
        tap(popup(), R.id.tv_ok);
        String s = screen(a);
        assertTrue(s, s.contains("张小明") && s.contains("王老师") && s.contains("12:00至"));
        click(a, R.id.tv_right_operate);
        assertEquals("添加请假条成功", toast());
        assertTrue(a.isFinishing());
        List<Map<String, Object>> l = server.store.rows("leaves");
        // The new leave is the last row, and teacher 3 is the first child's head teacher.
        Map<String, Object> n = l.get(l.size() - 1);
        assertEquals("1", n.get("studentId"));
        assertEquals("3", String.valueOf(n.get("teacherId")));
        assertEquals("老师您好，因孩子生病需请假一天去医院，给您带来不便请谅解！", n.get("reason"));
        assertTrue(String.valueOf(n.get("beginDate")).endsWith(" 12:00:00"));
    }

    @Test
    public void leaveFormChecksEachFieldInTurn() {
        LeaveStripAddActivity a = open(LeaveStripAddActivity.class);
        int before = server.store.rows("leaves").size();
        // Each missing field is named by an alert in the order child, teacher, reason, time, and
        // nothing is stored while any field is missing.
        click(a, R.id.tv_right_operate);
        assertEquals("请选择请假人", alert());
        click(a, R.id.ll_teacher);
        assertEquals("请选择请假人", toast());
        click(a, R.id.ll_name);
        pick(R.id.lv_item, 1);
        click(a, R.id.tv_right_operate);
        assertEquals("请选择老师", alert());
        click(a, R.id.ll_teacher); // 张小丽 is in no class: no head teacher to pick
        assertEquals("暂无相关数据！", toast());
        click(a, R.id.ll_name);
        pick(R.id.lv_item, 0);
        click(a, R.id.ll_teacher);
        pick(R.id.lv_item, 0);
        click(a, R.id.tv_right_operate);
        assertEquals("请输入请假原因", alert());
        click(a, R.id.tv_write);
        // An empty reason is refused with a toast, and the dialog stays open.
        tap(dialog(), R.id.change_name_dialog_confirm);
        assertEquals("请输入请假事由", toast());
        ((TextView) dialog().findViewById(R.id.et_dialog)).setText("家里有事\n请假");
        tap(dialog(), R.id.change_name_dialog_confirm);
        // The line break typed in the reason is dropped when the reason is shown.
        assertTrue(screen(a).contains("家里有事请假"));
        click(a, R.id.tv_right_operate);
        assertEquals("请输入请假时间", alert());
        assertEquals(before, server.store.rows("leaves").size());
    }

    @Test
    public void reopenedTimePickerStartsAtTheStartAndAFailedSubmitSaysSo() {
        LeaveStripAddActivity a = formWithChildTeacherAndReason();
        click(a, R.id.ll_time);
        tap(popup(), R.id.tv_ok); // start time picked, then the picker is cancelled
        tap(popup(), R.id.tv_cancel);
        click(a, R.id.ll_time);
        tap(popup(), R.id.tv_ok);
        // Reopened after a cancel, the picker asks for the start again. One confirm moves it to
        // the end step, and the field stays empty until both are picked.
        assertEquals("结束时间", ((TextView) popup().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_leave_time)).getText().toString());
        tap(popup(), R.id.tv_ok);
        proxyTo(1); // the submit cannot reach the server
        try {
            click(a, R.id.tv_right_operate);
            // The failure arrives asynchronously, so the test waits for the toast. The form stays
            // open and no success toast appears.
            waitUntil(() -> toast() != null);
            assertEquals("添加请假条失败", toast());
            assertFalse(ShadowToast.showedToast("提交成功"));
            assertFalse(a.isFinishing());
        } finally {
            // Restores the route to the test server even when an assertion fails.
            proxyTo(server.port());
        }
    }
}
