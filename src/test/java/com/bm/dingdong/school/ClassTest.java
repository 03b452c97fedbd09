/*
 * Tests the class screens against the seeded store. The my-classes list opens a group chat per
 * child and keeps the chosen child in App.stuId. A class is joined by its code through a confirm
 * alert, and a same-name clash sends the parent to the main account. A group QR code is scanned
 * through the capture screen, which reads its frame from the PNG named by the stub.camera.frame
 * system property that the scan test sets and clears. inClass is the shared store lookup, and
 * joinWith is the shared join step, which leaves the code's result for the caller to answer.
 */
package com.bm.dingdong.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.CaptureActivity;
import com.bm.dingdong.activity.FoundClassActivity;
import com.bm.dingdong.activity.MyClassActivity;
import com.bm.dingdong.activity.ScanResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/** Jobs 26-28: my classes and their group chat, joining a class by its code, scanning a group's QR code; the code's steps. */
public class ClassTest extends SchoolTest {
    /**
     * Compares ids as strings, so a caller may pass an int such as 2 whatever type the store
     * holds. It returns false when the class has no student rows.
     */
    private static boolean inClass(Object classesId, Object studentId) {
        for (Map<String, Object> cs : server.store.where("classStudents", "classesId", classesId))
            if (String.valueOf(cs.get("studentId")).equals(String.valueOf(studentId))) return true;
        return false;
    }

    /**
     * Each call opens a fresh join screen, and the caller checks the alerts and finish state of
     * the returned activity.
     */
    private static FoundClassActivity joinWith(String code) {
        FoundClassActivity f = open(FoundClassActivity.class);
        ((TextView) f.findViewById(R.id.et_code)).setText(code);
        click(f, R.id.btn_search);
        return f;
    }

    @Test
    public void myClassesOpenTheGroupChatPerChild() {
        MyClassActivity a = open(MyClassActivity.class);
        assertTrue(screen(a).contains("张小明"));
        // The first child is selected on open, so App.stuId holds its id 1.
        assertEquals("1", App.stuId);
        assertTrue(rows(a, R.id.lv_class).get(0).contains("三年级二班"));
        tapRow(a, R.id.lv_class, 0);
        // The chat is opened through a URI whose targetId is the class group's id, and App.myClass
        // records that id.
        Intent chat = nextStarted();
        assertEquals("1", chat.getData().getQueryParameter("targetId"));
        assertEquals("1", App.myClass);
        click(a, R.id.tv_title);
        pick(R.id.lv_item, 1); // 张小丽 is in no class: the "no data" view
        assertEquals("2", App.stuId);
        assertTrue(shown(a, R.id.ll_default));
    }

    @Test
    public void myClassesKeepTheChosenChildOnReturn() {
        // Driven by hand, so that a pause and resume can stand for a return from a chat.
        ActivityController<MyClassActivity> c = Robolectric.buildActivity(MyClassActivity.class).setup();
        settle();
        MyClassActivity a = c.get();
        click(a, R.id.tv_title);
        pick(R.id.lv_item, 1); // 张小丽
        c.pause().resume(); // back from a chat
        settle();
        // After the resume the second child is still selected instead of being reset to the first.
        assertEquals("2", App.stuId);
        assertTrue(screen(a).contains("张小丽"));
        assertTrue(shown(a, R.id.ll_default));
    }

    @Test
    public void joinAClassByItsCode() {
        MyClassActivity a = open(MyClassActivity.class);
        click(a, R.id.iv_right_add);
        tap(popup(), R.id.re_group);
        // The popup entry only starts the join screen, which is then opened from that same intent.
        FoundClassActivity f = open(FoundClassActivity.class, started(FoundClassActivity.class));
        ((TextView) f.findViewById(R.id.et_code)).setText("110001");
        click(f, R.id.btn_search);
        // The confirm alert names the class found for code 110001, and accepting it adds child 1
        // to class 2.
        assertEquals("是否加入【一年级一班】班级中？", alert());
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(toast().startsWith("加入班级成功"));
        assertTrue(inClass(2, 1));
        assertTrue(f.isFinishing());
    }

    @Test
    public void classCodeSteps() {
        App.stuId = "1";
        FoundClassActivity f = joinWith("");
        // An empty code is refused with a toast.
        assertEquals("请输入正确的班级码！", toast());
        // a child named as one of another family in the class: the parent is sent to the main account
        insert("students", "id", "9", "userId", "1", "name", "李小红", "sex", "2");
        App.stuId = "9";
        f = joinWith("320001");
        // Declining to edit the child deletes row 9, and a second alert points to the main
        // account. Confirming that alert closes the screen without joining class 1.
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("班级中已有同名学生【李小红】，是否修改孩子信息？", alert());
        alertButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(row("students", 9));
        assertTrue(alert().startsWith("请登陆主账号13800000001，"));
        alertButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(f.isFinishing());
        assertFalse(inClass(1, 9));
    }

    @Test
    public void scanAGroupQrCodeThenJoinTheGroupAndClass() throws Exception {
        // The QR code holds the group id 4 and is drawn black on white at 200 by 200 pixels, then
        // written as a PNG for the capture screen.
        BitMatrix m = new QRCodeWriter().encode("4", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("group", ".png");
        ImageIO.write(img, "png", png);
        // The property is set before the capture screen opens and cleared in the finally block, so
        // later tests in the same JVM do not get this frame.
        System.setProperty("stub.camera.frame", png.getPath());
        try {
            MyClassActivity a = open(MyClassActivity.class);
            click(a, R.id.iv_right_add);
            tap(popup(), R.id.re_scanner);
            open(CaptureActivity.class, started(CaptureActivity.class));
            // Decoding the frame starts the result screen with the group id read from the code.
            Intent r = started(ScanResultActivity.class);
            assertEquals("4", r.getStringExtra("groupId"));
            ScanResultActivity s = open(ScanResultActivity.class, r);
            assertTrue(screen(s).contains("一年级一班"));
            assertTrue(screen(s).contains("加入该群"));
            // The first press joins group 4 and its class 2 and turns the button into enter-group,
            // and the second press opens the group chat.
            click(s, R.id.add_group);
            assertEquals("成功加入", toast());
            assertTrue(server.store.where("groupUsers", "groupId", "4").stream().anyMatch(g -> "1".equals(g.get("userId"))));
            assertTrue(inClass(2, 1));
            assertTrue(screen(s).contains("进入该群"));
            click(s, R.id.add_group);
            assertEquals("4", nextStarted().getData().getQueryParameter("targetId"));
        } finally {
            System.clearProperty("stub.camera.frame");
        }
    }

    @Test
    public void aScannedCodeOfAGoneGroupShowsWhyAndItsButtonDoesNothing() {
        // Group 99 is unknown, so the screen shows a toast and its button starts nothing.
        ScanResultActivity s = open(ScanResultActivity.class, new Intent().putExtra("groupId", "99"));
        assertEquals("该群不存在", toast());
        click(s, R.id.add_group);
        assertNull(nextStarted());
    }
}
