/*
 * Drives the main activity under Robolectric against the test server's store. Each test opens the
 * activity and taps views. It then checks which tab page is shown, which activity was started
 * next, what a view shows and which rows the server store gained. Tab state is read through TABS
 * and shownTab, which require at most one page root to be shown at a time. Tests that log in wait
 * for the IM client's user id before checking IM-driven state. The before-hook signs the IM client
 * out so no test begins with a session left by another. Version rows a test adds are removed in a
 * finally block, and myPage ends with restartServer after making the member a VIP.
 */
package com.bm.dingdong.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.HomeWorkActivity;
import com.bm.dingdong.activity.HomeWorkDetailActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.MyOrderActivity;
import com.bm.dingdong.activity.MyVIPActivity;
import com.bm.dingdong.activity.PayVipActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;
import com.bm.dingdong.activity.SettingActivity;
import com.bm.dingdong.dialog.UpdateDialod;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import static org.junit.Assert.*;

/** Jobs 11 (signed in elsewhere), 12 main shell, 13 home page, 14 my page. */
public class MainShellTest extends AccountTest {
    /**
     * One view id per tab page, in tab order, so an index into this array is a tab number: 0 home,
     * 1 discover, 2 classroom, 3 school, 4 my. A single view from each page stands for the whole
     * page when visibility is checked.
     */
    private static final int[] TABS = {R.id.home_grid_view, R.id.vp_viewpager, R.id.wb_school, R.id.iv_right_add, R.id.mine_favorite};

    /**
     * Runs before every test so that an IM user id left by an earlier test cannot satisfy the
     * user-id waits in the tests below.
     */
    @Before
    public void signedOutOfIm() {
        imLogout();
    }

    /**
     * Returns null instead of the text when the view is not shown. Assertions can then tell a
     * hidden badge apart from one showing an empty string.
     */
    private static String text(MainActivity m, int id) {
        TextView t = (TextView) m.findViewById(id);
        return t.isShown() ? t.getText().toString() : null;
    }

    /** The index of the shown tab page (0 home, 1 discover, 2 classroom, 3 school, 4 my). */
    private static int shownTab(MainActivity m) {
        // -1 is the result when none of the TABS views is shown.
        int shown = -1;
        for (int i = 0; i < TABS.length; i++) {
            View v = m.findViewById(TABS[i]);
            // The assertEquals fails as soon as a second page is also shown, so the method returns
            // the single shown index or -1, never a guess between two.
            if (v != null && v.isShown()) { assertEquals(-1, shown); shown = i; }
        }
        return shown;
    }

    @Test
    public void mainShell() {
        login(PHONE);
        // The count is taken before the activity opens so the wait below can see the login-log row
        // the open adds. That row is then read at the old size as its index: with 3 rows before,
        // the new row is get(3).
        int logs = server.store.rows("loginLogs").size();
        MainActivity m = open(MainActivity.class);
        assertEquals(0, shownTab(m));
        // The IM connect is asynchronous, so App.rongId is checked only after the client reports
        // the user id.
        waitUntil(() -> "s1".equals(RongIM.getInstance().userId));
        assertEquals("s1", App.rongId);
        waitUntil(() -> server.store.rows("loginLogs").size() > logs);
        Map<String, Object> log = server.store.rows("loginLogs").get(logs);
        assertEquals("1", log.get("memberId"));
        assertEquals("0", log.get("type"));
        // rows[i] must switch to page pages[i]: find to 1, im to 2, school to 3, my to 4, and
        // products back to 0. Because shownTab fails on two shown pages, each step also proves the
        // previous page was hidden.
        int[] rows = {R.id.rlyout_find, R.id.rlyout_im, R.id.rlyout_school, R.id.rlyout_my, R.id.rlyout_products};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < rows.length; i++) {
            tap(m, rows[i]);
            assertEquals(pages[i], shownTab(m));
        }
        // unread badge
        waitUntil(() -> RongIM.getInstance().unreadListener != null);
        // Counts are fed through the listener the activity registered. 7 shows as digits, 120
        // shows the capped ellipsis form, and 0 hides the badge, which text() reports as null.
        RongIM.getInstance().unreadListener.onMessageIncreased(7);
        assertEquals("7", text(m, R.id.tv_num));
        RongIM.getInstance().unreadListener.onMessageIncreased(120);
        assertEquals("···", text(m, R.id.tv_num));
        RongIM.getInstance().unreadListener.onMessageIncreased(0);
        assertNull(text(m, R.id.tv_num));
    }

    @Test
    public void threePartVersionOffersTheUpdate() {
        // Map.of is immutable, so the row is wrapped in a LinkedHashMap before it joins the
        // store's versions. With a three-part version on the server, opening the main screen must
        // show the update dialog.
        Map<String, Object> v = new LinkedHashMap<>(Map.of("type", "0", "version", "1.0.1", "downloadLink", "dingdong101.apk"));
        server.store.rows("versions").add(v);
        try {
            open(MainActivity.class);
            assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialod);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.store.rows("versions").remove(v);
        }
    }

    @Test
    public void schoolTabNeedsLogin() {
        // Signed out, tapping the school tab starts the login activity instead of switching tabs,
        // so the home page (index 0) stays shown.
        MainActivity m = open(MainActivity.class);
        tap(m, R.id.rlyout_school);
        assertEquals(LodingInActivity.class.getName(), started(nextStarted()));
        assertEquals(0, shownTab(m));
    }

    @Test
    public void signedInElsewhere() {
        login("13800000002");
        MainActivity m = open(MainActivity.class);
        // The statusListener is only there once the client has connected, so the kick below must
        // follow this wait.
        waitUntil(() -> "s4".equals(RongIM.getInstance().userId));
        // Simulates the IM server dropping this session because another client signed in. The
        // activity must toast, set isLoding to "false", start login, clear the member's server
        // token and finish.
        RongIM.getInstance().statusListener.onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        waitUntil(() -> "您的账号已在其他设备上登录！请重新登录".equals(toast()));
        assertEquals("false", prefs().getString("isLoding", ""));
        assertEquals(LodingInActivity.class.getName(), started(nextStarted()));
        waitUntil(() -> server.store.find("members", "phone", "13800000002").get("token") == null);
        assertTrue(m.isFinishing());
    }

    @Test
    public void homePage() {
        login(PHONE);
        // selectCity is stored before the activity opens. The location label then shows this
        // chosen district, while the located address still lands in the adress preference.
        prefs().edit().putString("selectCity", "福田区").commit();
        MainActivity m = open(MainActivity.class);
        // The 5 in tv_number serves as the signal that the dashboard load has run before the other
        // cards are read.
        waitUntil(() -> "5".equals(text(m, R.id.tv_number)));
        // dashboard: newest homework, leave request and unpaid fee
        assertEquals("背诵古诗两首", text(m, R.id.tv_work_content));
        assertEquals("等待王老师老师审批", text(m, R.id.tv_leave_content));
        assertEquals("￥200.0", text(m, R.id.tv_pay_price));
        assertEquals("冬季校服费", text(m, R.id.tv_pay_content));
        // notice ticker: each unread notice once
        ViewGroup vp = (ViewGroup) m.findViewById(R.id.vertical_vp);
        List<String> titles = new ArrayList<>();
        // The ticker's children are read in order. The expected list holds five distinct titles,
        // so a notice shown twice would make the lists differ in size.
        for (int i = 0; i < vp.getChildCount(); i++) titles.add(((TextView) vp.getChildAt(i)).getText().toString());
        assertEquals(List.of("【张小明在校签到通知】", "新作业提醒", "寒假放假通知", "冬季安全提示", "缴费通知"), titles);
        // grid badges: homework 1, leave 1, fees 2
        GridView grid = (GridView) m.findViewById(R.id.home_grid_view);
        String[] badges = new String[4];
        // Index 0 is skipped and stays null in badges. Items 1 to 3 are rendered fresh through the
        // adapter, and a badge counts only when tv_status is VISIBLE.
        for (int i = 1; i < 4; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            TextView b = (TextView) item.findViewById(R.id.tv_status);
            badges[i] = b.getVisibility() == View.VISIBLE ? b.getText().toString() : null;
        }
        assertArrayEquals(new String[] {null, "1", "1", "2"}, badges);
        // location and chosen city
        assertEquals("福田区", text(m, R.id.tv_adress));
        assertEquals("广东省深圳市南山区", prefs().getString("adress", ""));
        // a shortcut and a banner
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(HomeWorkActivity.class.getName(), started(nextStarted()));
        // The banner widget holds its ViewPager as child 0. Clicking banner page 1 must open the
        // service detail with id "1" and record a click for advert "2", so the two ids differ.
        ViewPager banners = (ViewPager) ((ViewGroup) m.findViewById(R.id.home_arl)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(1).performClick();
        Intent ad = nextStarted();
        assertEquals(ServiceDetailActivity.class.getName(), started(ad));
        assertEquals("1", ad.getStringExtra("id"));
        waitUntil(() -> server.store.find("advertClicks", "advertId", "2") != null);
    }

    @Test
    public void homeworkCardAfterARefusedIndex() {
        // A stored login whose token the server refuses, so the home index request fails and no
        // homework is loaded.
        prefs().edit().putString("isLoding", "true").putString("UserToken", "expired").commit();
        MainActivity m = open(MainActivity.class);
        tap(m, R.id.ll_home_work); // the index was refused: no homework to open, and no crash
        // Drains every started intent; none of them may be the homework detail.
        for (Intent i; (i = nextStarted()) != null; ) assertNotEquals(HomeWorkDetailActivity.class.getName(), started(i));
    }

    @Test
    public void myPage() {
        // Signed out first: the my tab shows the login prompt, and favorites leads to the login
        // screen.
        MainActivity out = open(MainActivity.class);
        tap(out, R.id.rlyout_my);
        assertTrue(out.findViewById(R.id.mine_loding_in).isShown());
        tap(out, R.id.mine_favorite);
        assertEquals(LodingInActivity.class.getName(), started(nextStarted()));
        login(PHONE);
        MainActivity m = open(MainActivity.class);
        tap(m, R.id.rlyout_my);
        // The my page fills in asynchronously. A member without VIP shows the not-opened text,
        // which is waited on before the other fields are read.
        waitUntil(() -> "暂未开通".equals(text(m, R.id.my_fragment_vip_time)));
        assertEquals("张妈妈", text(m, R.id.my_fragment_name));
        assertFalse(m.findViewById(R.id.mine_loding_in).isShown());
        // Four order counters, each expected to read "1" for the seeded member.
        for (int id : new int[] {R.id.tv_obligation_num, R.id.tv_class_num, R.id.tv_evaluate_num, R.id.tv_sales_num})
            assertEquals("1", text(m, id));
        tap(m, R.id.mine_get_vip);
        Intent vip = nextStarted();
        assertEquals(PayVipActivity.class.getName(), started(vip));
        // For a member who is not VIP the extra isVIP carries "0".
        assertEquals("0", vip.getStringExtra("isVIP"));
        tap(m, R.id.mine_to_setting);
        assertEquals(SettingActivity.class.getName(), started(nextStarted()));
        tap(m, R.id.mine_order_pay);
        Intent orders = nextStarted();
        assertEquals(MyOrderActivity.class.getName(), started(orders));
        assertEquals("ORDER_PAY", orders.getStringExtra("type"));
        // a VIP member
        payVip();
        // vipDate is read after payVip. Characters 0-4, 5-7 and 8-10 are taken as year, month and
        // day, so the stored value must begin in year-month-day form with separators at indices 4
        // and 7.
        String d = String.valueOf(server.store.find("members", "phone", PHONE).get("vipDate"));
        // A new main activity is opened so the my page loads the member again after the payment.
        MainActivity v = open(MainActivity.class);
        tap(v, R.id.rlyout_my);
        waitUntil(() -> ("会员有效期至" + d.substring(0, 4) + "年" + d.substring(5, 7) + "月" + d.substring(8, 10) + "日").equals(text(v, R.id.my_fragment_vip_time)));
        tap(v, R.id.ll_vip);
        assertEquals(MyVIPActivity.class.getName(), started(nextStarted()));
        restartServer(); // the other tests start from a member who is not VIP
    }
}
