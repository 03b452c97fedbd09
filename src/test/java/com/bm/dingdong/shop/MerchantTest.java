/*
 * Drives the shop screens against the test backend: merchant profile, all services, all
 * appraisals, service detail, merchant search and city choice. Tests seed extra rows with insert()
 * or server.store, then open activities and follow each started intent with started() or
 * nextStarted(). The store is checked for collections and shares. Several tests cut the network by
 * routing through port 1 or stopping the server, and restore it in finally. They then check that
 * failed loads leave taps inert and that a failed page is asked for again.
 */
package com.bm.dingdong.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.activity.AllAppraiseActivity;
import com.bm.dingdong.activity.AllServiceActivity;
import com.bm.dingdong.activity.LocationActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MerchantActivity;
import com.bm.dingdong.activity.MerchantDetailActivity;
import com.bm.dingdong.activity.SearchActivity;
import com.bm.dingdong.activity.SelectCityActivity;
import com.bm.dingdong.activity.ServiceDetailActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36-39, 47, 48: merchant, its services and appraisals, service detail, merchant search, city choice. */
public class MerchantTest extends ShopTest {
    @Test
    public void merchantProfile() {
        // Collecting needs a logged-in user.
        login(PHONE);
        MerchantActivity a = open(MerchantActivity.class, new Intent().putExtra("id", "1"));
        String s = screen(a);
        assertTrue(s, s.contains("小天才早教中心 | 4.3分 | 深圳市南山区科技园路1号") && s.contains("音乐启蒙") && s.contains("快乐午托中心"));
        // Merchant 1 starts out collected, so the first tap removes it and the second adds it
        // back.
        click(a, R.id.ll_collect);
        assertEquals("取消收藏成功", toast());
        assertFalse(collected("0", "1"));
        click(a, R.id.ll_collect);
        assertEquals("收藏成功", toast());
        assertTrue(collected("0", "1"));
        click(a, R.id.iv_share);
        assertEquals("小天才早教中心", texts(dialog().findViewById(R.id.tv_content)).get(0));
        tapDialog(R.id.tv_dialog_confirm);
        // Confirming the share writes a shares row for goods 1. The clipboard text must contain
        // that row's uuid.
        String uuid = String.valueOf(server.store.find("shares", "goodsId", "1").get("uuid"));
        assertTrue(((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().contains(uuid));
        // The share also starts an external intent; taking it here keeps it from being read as the
        // chat intent below.
        nextStarted(); // WeChat
        click(a, R.id.im_send_messge);
        assertEquals("rong://com.bm.dingdong/conversation/private?targetId=t6&title=%E8%80%81%E5%B8%88-%E5%88%98%E8%80%81%E5%B8%88",
                nextStarted().getDataString());
        click(a, R.id.im_phone);
        // The phone button first shows the number in an alert, and only its OK starts the dial
        // intent.
        assertEquals("075586000001", alertText());
        alertOk();
        assertEquals("tel:075586000001", nextStarted().getDataString());
        click(a, R.id.tv_address);
        // Latitudes are doubles, so the comparison allows 1e-9.
        assertEquals(22.54, started(LocationActivity.class).getDoubleExtra("latitude", 0), 1e-9);
        click(a, R.id.tv_info);
        assertTrue(screen(open(MerchantDetailActivity.class, started(MerchantDetailActivity.class))).contains("商家介绍 | 小天才早教中心 | 专注早期教育十年。"));
        click(a, R.id.tv_sever);
        assertEquals("0-6岁早期教育", started(MerchantDetailActivity.class).getStringExtra("serviceInfo"));
        click(a, R.id.iv_img);
        assertEquals("1", started(ActivityDetailActivity.class).getStringExtra("messageId"));
        // Row 2 of the nearby list is merchant 3.
        tapRow(a, R.id.lv_near, 2);
        assertEquals("3", started(MerchantActivity.class).getStringExtra("id"));
        // a merchant with no activity opens too, and its empty activity picture does nothing
        MerchantActivity b = open(MerchantActivity.class, new Intent().putExtra("id", "2"));
        assertTrue(screen(b).contains("阳光宝贝早教"));
        click(b, R.id.iv_img);
        assertNull(nextStarted());
    }

    @Test
    public void merchantNotLoaded() {
        // the details request failed: the taps that need the merchant do nothing
        login(PHONE);
        // No merchant 99 exists, so the details request fails.
        MerchantActivity a = open(MerchantActivity.class, new Intent().putExtra("id", "99"));
        for (int id : new int[]{R.id.ll_collect, R.id.iv_share, R.id.im_phone, R.id.im_send_messge, R.id.ll_appraise, R.id.iv_img, R.id.tv_info, R.id.tv_address})
            click(a, id);
        // A single null check after the loop fails if any of the eight taps started something.
        assertNull(nextStarted());
    }

    @Test
    public void collectAfterLoggingIn() {
        // The activity is built through a controller so the same instance can be paused and
        // resumed after logging in. No login happens before the first tap.
        org.robolectric.android.controller.ActivityController<MerchantActivity> c =
                org.robolectric.Robolectric.buildActivity(MerchantActivity.class, new Intent(app(), MerchantActivity.class).putExtra("id", "2")).setup();
        settle();
        click(c.get(), R.id.ll_collect);
        // Collecting while logged out leads to the login screen.
        started(LodingInActivity.class);
        login(PHONE);
        // The pause and resume come between the login and the second tap, which now collects.
        c.pause().resume();
        click(c.get(), R.id.ll_collect);
        assertEquals("收藏成功", toast());
        assertTrue(collected("0", "2"));
        click(c.get(), R.id.ll_collect);
        assertFalse(collected("0", "2"));
    }

    @Test
    public void allServicesSortedAndPaged() throws Exception {
        // Eleven services for shop 5, priced 101 to 111, created on consecutive January days.
        for (int i = 1; i <= 11; i++)
            insert("services", "shopId", "5", "name", "美术课" + i, "img", null, "currentPrice", 100.0 + i, "originalPrice", 300.0,
                    "favorable", null, "content", "<p>课</p>", "createTime", "2020-01-" + (10 + i) + " 10:00:00");
        login(PHONE);
        MerchantActivity m = open(MerchantActivity.class, new Intent().putExtra("id", "5"));
        click(m, R.id.ll_service);
        AllServiceActivity a = open(AllServiceActivity.class, started(AllServiceActivity.class));
        // One seeded service makes twelve in all; page one shows 10.
        assertEquals(10, rows(a, R.id.lv_service));
        // The default order puts the seeded 600.0 service first.
        assertTrue(rowText(a, R.id.lv_service, 0).startsWith("创意美术 | 600.0"));
        click(a, R.id.carpool_tab1); // 价格最低
        // Cheapest first: the service at 101.0.
        assertTrue(rowText(a, R.id.lv_service, 0).startsWith("美术课1 | 101.0"));
        pull(a, R.id.lv_service, true);
        assertEquals(12, rows(a, R.id.lv_service));
        // Page two brings the other 2, with the dearest one last at index 11.
        assertTrue(rowText(a, R.id.lv_service, 11).startsWith("创意美术"));
        pull(a, R.id.lv_service, true);
        assertEquals("已到最后一页", toast());
        click(a, R.id.carpool_tab2); // 价格最高
        assertTrue(rowText(a, R.id.lv_service, 0).startsWith("创意美术"));
        tapRow(a, R.id.lv_service, 0);
        Intent i = started(ServiceDetailActivity.class);
        // The dearest service is the seeded one with id "8".
        assertEquals("8", i.getStringExtra("id"));
        assertEquals("创意美术", i.getStringExtra("name"));
    }

    @Test
    public void failedPageAskedAgain() throws Exception {
        for (int i = 1; i <= 11; i++) insert("services", "shopId", "6", "name", "午托" + i, "img", null, "currentPrice", 100.0, "originalPrice", 300.0,
                    "favorable", null, "content", "<p>课</p>", "createTime", "2020-01-" + (10 + i) + " 10:00:00");
        AllServiceActivity a = open(AllServiceActivity.class, new Intent().putExtra("id", "6"));
        assertEquals(10, rows(a, R.id.lv_service));
        // With the server down, the pull for page two fails.
        stopServer();
        try {
            pull(a, R.id.lv_service, true);
            assertEquals("当前无网络连接，请检查网络", toast());
        } finally {
            // A restarted server reloads the seed, so the inserted services have to be added
            // again.
            startServer(); // a fresh store from the seed
        }
        for (int i = 1; i <= 11; i++) insert("services", "shopId", "6", "name", "午托" + i, "img", null, "currentPrice", 100.0, "originalPrice", 300.0,
                    "favorable", null, "content", "<p>课</p>", "createTime", "2020-01-" + (10 + i) + " 10:00:00");
        // The retry asks for page two again rather than skipping it, reaching 12 rows.
        pull(a, R.id.lv_service, true);
        assertEquals(12, rows(a, R.id.lv_service));
        // Puts back an unchanged store for later tests.
        restartServer();
    }

    @Test
    public void allAppraisalsPaged() throws Exception {
        // Ten five-point comments for shop 3, dated Feb 11 to Feb 20.
        for (int i = 1; i <= 10; i++)
            insert("comments", "userId", "2", "shopId", "3", "goodsId", "6", "score", 5, "text", "评价" + i,
                    "createTime", "2020-02-" + (10 + i) + " 10:00:00", "nickName", "李爸爸", "headImg", null);
        MerchantActivity m = open(MerchantActivity.class, new Intent().putExtra("id", "3"));
        click(m, R.id.ll_appraise);
        AllAppraiseActivity a = open(AllAppraiseActivity.class, started(AllAppraiseActivity.class));
        // The header counts 11 comments with a 5.0 average, so one more is seeded.
        assertTrue(screen(a), screen(a).startsWith("返回 | 所有评价 | 5.0 | 11"));
        assertEquals(10, rows(a, R.id.lv_appraise));
        assertTrue(rowText(a, R.id.lv_appraise, 0).contains("外教发音标准。"));
        pull(a, R.id.lv_appraise, true);
        assertEquals(11, rows(a, R.id.lv_appraise));
        // Newest first: the oldest inserted comment lands last, at index 10.
        assertTrue(rowText(a, R.id.lv_appraise, 10).contains("评价1"));
        pull(a, R.id.lv_appraise, true);
        assertEquals("已到最后一页", toast());
        pull(a, R.id.lv_appraise, false);
        // Pulling down reloads page one only.
        assertEquals(10, rows(a, R.id.lv_appraise));
    }

    @Test
    public void serviceDetail() {
        login(PHONE);
        MerchantActivity m = open(MerchantActivity.class, new Intent().putExtra("id", "1"));
        // Row 2 of the goods list is service 1, the one checked for collections below.
        tapRow(m, R.id.lv_goods, 2);
        ServiceDetailActivity a = open(ServiceDetailActivity.class, started(ServiceDetailActivity.class));
        String s = screen(a);
        assertTrue(s, s.contains("英语早教课") && s.contains("￥199.0 | 原价￥299.0") && s.contains("新用户立减100元"));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wb_detail)).getLastLoadDataWithBaseURL().data.contains("每周两次，外教互动。"));
        click(a, R.id.carpool_tab1);
        // Tab 1 switches to the appraisal list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_apprise).getVisibility());
        assertTrue(screen(a).contains("老师很专业，孩子很喜欢。"));
        click(a, R.id.ll_collect);
        assertEquals("取消收藏成功", toast());
        assertFalse(collected("4", "1"));
        click(a, R.id.ll_collect);
        assertEquals("收藏成功", toast());
        assertTrue(collected("4", "1"));
        click(a, R.id.iv_right_operate);
        assertEquals("英语早教课", texts(dialog().findViewById(R.id.tv_content)).get(0));
        // Sharing records a type-2 shares row named after the service.
        assertTrue(server.store.where("shares", "type", "2").get(0).get("goodsName").equals("英语早教课"));
        click(a, R.id.ll_call);
        assertEquals("tel:075586000001", nextStarted().getDataString());
        click(a, R.id.ll_consult);
        assertTrue(nextStarted().getDataString().contains("targetId=t6"));
    }

    @Test
    public void serviceNotLoaded() {
        // the detail request failed: the taps that need the service do nothing
        login(PHONE);
        // No service 99 exists, so the detail request fails.
        ServiceDetailActivity a = open(ServiceDetailActivity.class, new Intent().putExtra("id", "99").putExtra("name", "无"));
        for (int id : new int[]{R.id.ll_collect, R.id.ll_call, R.id.ll_consult, R.id.iv_right_operate, R.id.tv_buy})
            click(a, id);
        assertNull(nextStarted());
    }

    @Test
    public void searchMerchants() throws Exception {
        SearchActivity a = open(SearchActivity.class);
        // Six merchants are seeded, all on one page.
        assertEquals(6, rows(a, R.id.lv_school));
        assertTrue(rowText(a, R.id.lv_school, 0), rowText(a, R.id.lv_school, 0).startsWith("博学数学辅导"));
        click(a, R.id.carpool_tab3); // 好评
        assertTrue(rowText(a, R.id.lv_school, 0).startsWith("启航英语培训 | 5.0分"));
        click(a, R.id.carpool_tab2); // 人气
        assertTrue(rowText(a, R.id.lv_school, 0).startsWith("小天才早教中心"));
        // The spaces around the query still let two merchants match.
        type(a, R.id.search_edit_text, " 早教 ");
        click(a, R.id.search_ok);
        assertEquals(2, rows(a, R.id.lv_school));
        pull(a, R.id.lv_school, true);
        assertEquals("已到最后一页", toast());
        tapRow(a, R.id.lv_school, 1);
        assertEquals("2", started(MerchantActivity.class).getStringExtra("id"));
    }

    @Test
    public void searchPagesOnAfterAFailedPull() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Copies of merchant 1 without an id, so the store assigns new ones. Each gets its own
            // name and a September createTime, making 11 merchants: two pages.
            Map<String, Object> m = new LinkedHashMap<>(row("merchants", "1"));
            m.remove("id");
            m.put("storeName", "新店" + i);
            m.put("createTime", "2026-09-0" + (i + 1) + " 09:00:00");
            server.store.insert("merchants", m);
        }
        try {
            SearchActivity a = open(SearchActivity.class);
            assertEquals(10, rows(a, R.id.lv_school));
            proxyTo(1); // no network
            // This pull fails with no network.
            pull(a, R.id.lv_school, true);
            proxyTo(server.port());
            pull(a, R.id.lv_school, true);
            // The retry still brings the second page, so the failed pull did not count as loaded.
            assertEquals(11, rows(a, R.id.lv_school));
            a.findViewById(R.id.carpool_tab2).performClick();
            layOut(a, R.id.lv_school); // emptied while the new order is out
            // Two tabs clicked back to back. Only the last order's first page must show: 10 rows,
            // not a mix.
            a.findViewById(R.id.carpool_tab3).performClick();
            settle();
            assertEquals(10, rows(a, R.id.lv_school)); // the first page of the last order only
        } finally {
            proxyTo(server.port());
            // Removes the five copies whatever the outcome.
            for (int i = 0; i < 5; i++) server.store.delete("merchants", "storeName", "新店" + i);
        }
    }

    @Test
    public void searchFilters() {
        // the activity filter; a chosen city sends its id instead of the position
        SearchActivity a = open(SearchActivity.class);
        click(a, R.id.ll_activity);
        // The filter keeps only merchants with a running activity.
        assertEquals(2, rows(a, R.id.lv_school)); // running activities only: 童画美术工作室's has ended
        click(a, R.id.ll_activity);
        assertEquals(6, rows(a, R.id.lv_school));
        // A saved city id narrows the search to three merchants.
        prefs().edit().putString("cityid", "440305").commit();
        a = open(SearchActivity.class);
        assertEquals(3, rows(a, R.id.lv_school));
        // With no city id, the saved coordinates drive the nearby order.
        prefs().edit().putString("cityid", "").putString("Latitude", "23.13").putString("Longitude", "113.32").commit();
        a = open(SearchActivity.class);
        click(a, R.id.carpool_tab1); // 附近
        assertTrue(rowText(a, R.id.lv_school, 0).startsWith("快乐午托中心"));
    }

    @Test
    public void chooseCity() {
        SelectCityActivity a = open(SelectCityActivity.class);
        assertEquals(5, rows(a, R.id.lv_city));
        assertTrue(screen(a), screen(a).contains("南山区"));
        type(a, R.id.et_search, "广州");
        // Enter on the search box starts the city search.
        a.findViewById(R.id.et_search).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals(2, rows(a, R.id.lv_city));
        tapRow(a, R.id.lv_city, 1);
        assertTrue(a.isFinishing());
        android.content.SharedPreferences sp = prefs();
        // Choosing a city saves its name and its id.
        assertEquals("越秀区|440104", sp.getString("selectCity", "") + "|" + sp.getString("cityid", ""));
        a = open(SelectCityActivity.class);
        assertTrue(screen(a).contains("越秀区"));
        click(a, R.id.ll_location_city);
        assertTrue(a.isFinishing());
        // The located city saves its name with an empty id.
        assertEquals("南山区|", sp.getString("selectCity", "") + "|" + sp.getString("cityid", ""));
    }

    @Test
    public void locatedCityTappedWhenTheCitiesFailed() {
        proxyTo(1); // no network
        SelectCityActivity a;
        try {
            a = open(SelectCityActivity.class);
        } finally {
            // The proxy is restored right away, so only the city request failed.
            proxyTo(server.port());
        }
        click(a, R.id.ll_location_city);
        // With no city list, tapping the located city keeps the screen open.
        assertFalse(a.isFinishing());
    }
}
