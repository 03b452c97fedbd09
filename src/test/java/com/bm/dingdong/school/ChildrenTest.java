/*
 * Drives the child screens against the seeded store on the test server. It covers the my-children
 * list, whose per-row manage dialog edits or deletes a child, and the add/edit form, filled
 * through a name dialog, a sex dialog and a date-wheel popup. It also covers the pick-a-child
 * screen that accepts a class invitation. The two private helpers each fill one field and need the
 * form already open, because they click its field and then act on the dialog or popup that click
 * shows. After each save the tests read the server store to check what was written.
 */
package com.bm.dingdong.school;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddChildrenActivity;
import com.bm.dingdong.activity.MyChildrenActivity;
import com.bm.dingdong.activity.SelectChildrenActivity;
import com.bm.dingdong.views.wheelpicker.widget.curved.WheelDatePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;

/** Jobs 29-31: my children (list, delete), adding or editing a child, picking a child for a class invitation. */
public class ChildrenTest extends SchoolTest {
    /**
     * Clicks the name field, writes the name into the dialog that click shows and confirms it, so
     * the dialog must belong to that click.
     */
    private static void name(AddChildrenActivity a, String name) {
        click(a, R.id.add_children_name);
        ((TextView) dialog().findViewById(R.id.change_name_dialog_nickname)).setText(name);
        tap(dialog(), R.id.change_name_dialog_confirm);
    }

    /**
     * Sets the wheel to the given year, month 5 and day 1 and confirms, so a year of 2019 shows as
     * 2019-05-01 on the form.
     */
    private static void birthday(AddChildrenActivity a, int year) {
        click(a, R.id.add_children_birth);
        ((WheelDatePicker) popup().findViewById(R.id.wheelDatePicker)).setCurrentDate(year, 5, 1);
        tap(popup(), R.id.tv_ok);
    }

    @Test
    public void myChildrenListOpenAndDelete() {
        MyChildrenActivity a = open(MyChildrenActivity.class);
        assertEquals(List.of("张小明 管理", "张小丽 管理"), rows(a, R.id.my_children_list));
        // Row 0's manage button opens a dialog whose fill choice starts the edit form with onTop
        // set to change and the child's id as typeId.
        row(list(a, R.id.my_children_list), 0).findViewById(R.id.my_children_bt).performClick();
        tap(dialog(), R.id.tv_fill);
        Intent edit = started(AddChildrenActivity.class);
        assertEquals("change", edit.getStringExtra("onTop"));
        assertEquals("1", edit.getStringExtra("typeId"));
        // Deleting from row 1 removes student 2 from the store, and the list is redrawn with one
        // row.
        row(list(a, R.id.my_children_list), 1).findViewById(R.id.my_children_bt).performClick();
        tap(dialog(), R.id.tv_delete);
        assertNull(row("students", 2));
        assertEquals(List.of("张小明 管理"), rows(a, R.id.my_children_list));
        click(a, R.id.iv_right_operate);
        // The add button starts the same form in its new-child mode, onTop newAddMy.
        assertEquals("newAddMy", started(AddChildrenActivity.class).getStringExtra("onTop"));
    }

    @Test
    public void theListShowsNoStaleRowsWhileItReloadsOnReturn() {
        // Built by hand rather than through open, so the lifecycle can be driven step by step.
        ActivityController<MyChildrenActivity> c = Robolectric.buildActivity(MyChildrenActivity.class).setup();
        settle();
        ListView lv = list(c.get(), R.id.my_children_list);
        // Exact specs of 1080 by 1920 make the list create and lay out its row views, so their
        // texts can be read.
        int w = makeMeasureSpec(1080, EXACTLY), h = makeMeasureSpec(1920, EXACTLY);
        lv.measure(w, h);
        lv.layout(0, 0, 1080, 1920);
        assertTrue(texts(lv).contains("张小明"));
        c.pause().stop().restart(); // back from editing a child: the list reloads
        lv.measure(w, h);
        lv.layout(0, 0, 1080, 1920); // a frame before the reply
        // Between the restart and the server's reply the list must already be empty, so no old row
        // shows during the reload.
        assertFalse(texts(lv).contains("张小明"));
        c.start().resume();
        settle();
        // Once the reply has settled, both seeded children are back in their original order.
        assertEquals(List.of("张小明 管理", "张小丽 管理"), rows(c.get(), R.id.my_children_list));
    }

    @Test
    public void addAChildThenEditOne() {
        AddChildrenActivity a = open(AddChildrenActivity.class, new Intent().putExtra("onTop", "newAddMy"));
        assertTrue(screen(a).contains("新增"));
        click(a, R.id.add_children_relation);
        pick(R.id.dialog_parenthood_list, 0);
        name(a, "王小虎");
        click(a, R.id.add_children_sex);
        tap(dialog(), R.id.tv_one);
        // A birth year after the current one is refused with a toast saying the date cannot be
        // later than now.
        birthday(a, java.time.LocalDate.now().getYear() + 1);
        assertEquals("出生日期不能晚于当前时间", toast());
        birthday(a, 2019);
        assertTrue(screen(a).contains("2019-05-01"));
        click(a, R.id.tv_right_operate);
        assertTrue(a.isFinishing());
        // The save is checked in the store: userId 1 is the logged-in parent, the relation is the
        // first entry of the relation list and sex 1 is the first sex option.
        Map<String, Object> c = server.store.find("students", "name", "王小虎");
        assertEquals(List.of("1", "爸爸", "1", "2019-05-01"), List.of(c.get("userId"), c.get("relation"), c.get("sex"), c.get("birthDay")));

        // In edit mode the form loads child 1 from the server and fills its fields before the
        // rename.
        AddChildrenActivity e = open(AddChildrenActivity.class, new Intent().putExtra("onTop", "change").putExtra("typeId", "1"));
        String s = screen(e);
        assertTrue(s, s.contains("编辑") && s.contains("张小明") && s.contains("男") && s.contains("2018-03-05"));
        name(e, "张明明");
        click(e, R.id.tv_right_operate);
        assertTrue(e.isFinishing());
        assertEquals("张明明", row("students", 1).get("name"));
    }

    @Test
    public void aNewChildForAGoneGroupsInvitationIsAddedOnceAndTheRefusalShown() {
        // Group 99 is not in the seed, so this save for an invitation creates the child and then
        // shows the group-not-found toast.
        AddChildrenActivity a = open(AddChildrenActivity.class,
                new Intent().putExtra("onTop", "add").putExtra("groupId", "99").putExtra("type", "0").putExtra("userId", "t3"));
        click(a, R.id.add_children_relation);
        pick(R.id.dialog_parenthood_list, 0);
        name(a, "王小虎");
        click(a, R.id.add_children_sex);
        tap(dialog(), R.id.tv_one);
        birthday(a, 2019);
        click(a, R.id.tv_right_operate);
        assertEquals("群组不存在", toast());
        assertTrue(a.isFinishing());
        // Exactly one student with the new name exists, so the child is not written twice when the
        // group step fails.
        assertEquals(1, server.store.where("students", "name", "王小虎").size());
    }

    @Test
    public void pickAChildToAcceptAClassInvitation() {
        // Group 4 with type 0 from inviter t3 is a class invitation, and tapping row 1 accepts it
        // for the second child.
        SelectChildrenActivity a = open(SelectChildrenActivity.class,
                new Intent().putExtra("groupId", "4").putExtra("type", "0").putExtra("userId", "t3"));
        assertEquals(List.of("张小明 管理", "张小丽 管理"), rows(a, R.id.my_children_list));
        tapRow(a, R.id.my_children_list, 1);
        assertTrue(toast().startsWith("邀请家长入班会员赠送成功"));
        assertTrue(a.isFinishing());
        // Accepting writes three things: student 2 into class 2, user 1 into group 4, and request
        // 1 changed to type 1.
        assertTrue(server.store.where("classStudents", "classesId", "2").stream().anyMatch(cs -> "2".equals(cs.get("studentId"))));
        assertTrue(server.store.where("groupUsers", "groupId", "4").stream().anyMatch(g -> "1".equals(g.get("userId"))));
        assertEquals("1", row("groupRequests", 1).get("type"));
    }
}
