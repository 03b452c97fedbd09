/*
 * Opens screens that no navigation in the app reaches, each one directly, and asserts what their
 * own code does. The two tabbed list screens switch tabs and open the school slider, and the
 * scan-detail screen shows its labels. After a login, the classroom page loads its web page and
 * leads to the VIP screen, and the password check enables its finish button only once a sixth
 * character is typed. Every step runs in one test method, so the screens opened after the login
 * run with that login in place.
 */
package com.bm.dingdong.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.CheckUpPasswordActivity;
import com.bm.dingdong.activity.ClassroomActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MyVIPActivity;
import com.bm.dingdong.activity.NewActivity;
import com.bm.dingdong.activity.ScanningDetailsActivity;
import com.bm.dingdong.activity.SchoolSlidingActivity;
import com.bm.dingdong.activity.TableActivity;
import com.bm.dingdong.activity.TutorActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 63: the screens no navigation opens, each started directly. */
public class UnreachedScreensTest extends ImTest {

    @Test
    public void unreachedScreensOpenAndDoWhatTheirCodeDoes() {
        // Both screens go through the same steps, so their shared tab bar must keep the same view
        // ids in each.
        for (Class<? extends Activity> c : List.of(TableActivity.class, TutorActivity.class)) {
            Activity t = open(c);
            assertTrue(screen(t), screen(t).contains("默认 | 附近 | 优惠 | 好评 | 有活动"));
            View tab2 = t.findViewById(R.id.carpool_tab2);
            tab2.performClick();
            // Clicking tab 2 shows its own marker and hides the first tab's, so only the pressed
            // tab is marked.
            assertEquals(View.VISIBLE, tab2.findViewById(R.id.tab_img).getVisibility());
            assertEquals(View.INVISIBLE, t.findViewById(R.id.carpool_tab0).findViewById(R.id.tab_img).getVisibility());
            click(t, R.id.iv_right);
            started(SchoolSlidingActivity.class);
        }
        assertTrue(screen(open(ScanningDetailsActivity.class)).contains("详情 | 加入该群"));
        // Only the manifest entry is checked, through the package manager, since resolveActivity
        // returns null for an activity that is not registered.
        assertNotNull(app().getPackageManager().resolveActivity(new Intent(app(), NewActivity.class), 0)); // registered; its code shows an empty page

        login(PHONE);
        ClassroomActivity room = open(ClassroomActivity.class);
        assertEquals("http://img.example/dingdong-app/static/classroom.html",
                shadowOf((WebView) room.findViewById(R.id.wb_school)).getLastLoadedUrl());
        assertEquals("充值会员", text(room, R.id.tv_right_operate));
        click(room, R.id.tv_right_operate);
        started(MyVIPActivity.class);

        CheckUpPasswordActivity p = open(CheckUpPasswordActivity.class);
        // Five characters leave the finish button disabled and appending a sixth enables it, so
        // the threshold is six characters.
        type(p, R.id.check_up_password, "12345");
        assertFalse(p.findViewById(R.id.check_up_password_finish).isEnabled());
        ((EditText) p.findViewById(R.id.check_up_password)).append("6"); // typed on
        assertTrue(p.findViewById(R.id.check_up_password_finish).isEnabled());
        click(p, R.id.check_up_password_finish);
        started(LodingInActivity.class);
        assertTrue(p.isFinishing());
    }
}
