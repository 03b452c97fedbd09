/*
 * Starts the splash activity and reports which activity it launches, then checks where a first run
 * and a remembered login lead. afterSplash builds the splash, lets pending work settle and
 * advances the main looper two seconds before reading the next started activity. A second
 * afterSplash call in the same test shows what a later start does with the flags the first run
 * kept.
 */
package com.bm.dingdong.account;

import android.support.v4.view.ViewPager;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.GuideActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.SplishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** Job 1: splash, first-run guide, re-login at start. */
public class StartTest extends AccountTest {
    private static String afterSplash() {
        // setup takes the splash through create, start and resume.
        Robolectric.buildActivity(SplishActivity.class).setup();
        settle();
        // The splash starts its next screen only after this two-second advance.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideThenMain() {
        assertEquals(GuideActivity.class.getName(), afterSplash());
        GuideActivity g = open(GuideActivity.class);
        ((ViewPager) g.findViewById(R.id.vp_guide)).setCurrentItem(2);
        click(g, R.id.bt_guide_start);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the first-run flag is kept: a later start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    @Test
    public void rememberedLoginLogsInAgainAtStart() {
        // A stored login with an old token. At start the splash logs in again with the saved phone
        // and password. The token saved afterwards must then equal the member's token on the
        // server, and a new login log for member "1" must appear.
        prefs().edit().putString("isLoding", "true").putString("UserPhone", PHONE).putString("UserPassword", PASSWORD)
                .putString("UserToken", "old").commit();
        int logs = server.store.rows("loginLogs").size();
        afterSplash();
        waitUntil(() -> server.store.rows("loginLogs").size() > logs);
        assertEquals(server.store.find("members", "phone", PHONE).get("token"), prefs().getString("UserToken", ""));
        assertEquals("1", server.store.rows("loginLogs").get(logs).get("memberId"));
    }
}
