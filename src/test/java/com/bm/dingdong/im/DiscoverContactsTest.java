/*
 * Covers the Discover tab, the contacts list, keyword search over friends and groups, and the
 * school-circle web page, each reached by clicks from MainActivity. List taps go through ImTest
 * helpers that lay a list out before reading its rows. Each test then checks the intent the app
 * started, the screen opened with follow, or rows in the server store. The Discover test reuses
 * one tab view across its steps. After a city is picked in SelectCityActivity, pausing and
 * resuming MainActivity refreshes that same city label and recommendation list.
 */
package com.bm.dingdong.im;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.ActivityDetailActivity;
import com.bm.dingdong.activity.AddressBookActivity;
import com.bm.dingdong.activity.AdvertActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.MerchantActivity;
import com.bm.dingdong.activity.RongIMChatActivity;
import com.bm.dingdong.activity.SchoolActivity;
import com.bm.dingdong.activity.SchoolWebActivity;
import com.bm.dingdong.activity.SearchAddressBookActivity;
import com.bm.dingdong.activity.SelectCityActivity;
import com.bm.dingdong.utils.constant.URLs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 52 (Discover), 53 (contacts), 54 (search friends and groups), 62 (school circle). */
public class DiscoverContactsTest extends ImTest {

    @Test
    public void discoverShowsAdvertsCategoriesAndTheChosenCitysRecommendations() {
        login(PHONE);
        // The controller c is kept so the test can later pause and resume the activity to make the
        // Discover tab reload.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle(); // the home tab locates the phone: 南山区
        MainActivity a = c.get();
        click(a, R.id.rlyout_find);
        ViewGroup tabs = a.findViewById(R.id.frame_layout);
        View d = null; // the Discover tab, the one tab shown (the hidden home tab has views of the same ids)
        // Every child is checked and the last visible one kept; if none were visible, d would stay
        // null and the next lookup would throw.
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) d = tabs.getChildAt(i);
        TextView city = d.findViewById(R.id.tv_adress);
        assertEquals("南山区", city.getText().toString());
        ListView rec = d.findViewById(R.id.activite_list);
        // rows lays the list out at 1080 by 20000 before counting, so this counts row views
        // actually built, header rows excluded.
        assertEquals(2, rows(rec).size());
        assertTrue(rec.isShown());
        View empty = d.findViewById(R.id.li_im);
        // li_im is the empty-list placeholder: hidden while there are rows, shown at the end once
        // 越秀区 has none.
        assertFalse(empty.isShown());
        tapRow(rec, 0);
        assertEquals("1", started(ActivityDetailActivity.class).getStringExtra("messageId"));

        GridView grid = d.findViewById(R.id.gv_find);
        assertEquals(List.of("活动", "实用工具", "早教", "培训", "兴趣班", "托管"), texts(grid));
        // performItemClick takes the view, position and id; position 2 is the third label, 早教,
        // which comes back as the name extra.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("早教", started(SchoolActivity.class).getStringExtra("name"));

        ViewPager ads = (ViewPager) ((ViewGroup) d.findViewById(R.id.home_arl)).getChildAt(0);
        // The ViewPager is measured and laid out at 1080 by 400 by hand so its page views exist
        // and child 1 can be tapped directly.
        ads.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(400, EXACTLY));
        ads.layout(0, 0, 1080, 400);
        ads.getChildAt(1).performClick(); // 安全教育: a web page
        settle();
        AdvertActivity ad = follow(AdvertActivity.class);
        WebView web = ad.findViewById(R.id.advert_webview);
        assertEquals("http://www.example.com/safe", shadowOf(web).getLastLoadedUrl());
        // Tapping the advert also stores a click row in advertClicks, found here by advert id 4.
        assertNotNull(row("advertClicks", "advertId", "4"));

        d.findViewById(R.id.ll_address).performClick();
        SelectCityActivity choose = follow(SelectCityActivity.class);
        ListView cities = list(choose, R.id.lv_city);
        tapRow(cities, rowTexts(cities).indexOf("广东省广州市天河区"));
        assertTrue(choose.isFinishing());
        // Finishing the chooser alone does not update the tab; pausing and resuming makes Discover
        // re-read the chosen city, so the label turns from 南山区 to 天河区 and the list drops to one
        // row.
        c.pause().resume();
        settle();
        assertEquals("天河区", city.getText().toString());
        assertEquals(1, rows(rec).size());
        tapRow(rec, 0);
        // The single 天河区 recommendation opens MerchantActivity with id 2, unlike the first city's
        // row, which opened ActivityDetailActivity.
        assertEquals("2", started(MerchantActivity.class).getStringExtra("id"));

        d.findViewById(R.id.ll_address).performClick();
        choose = follow(SelectCityActivity.class);
        cities = list(choose, R.id.lv_city);
        tapRow(cities, rowTexts(cities).indexOf("广东省广州市越秀区")); // a city with no recommendation
        c.pause().resume();
        settle();
        assertEquals(0, rows(rec).size());
        assertTrue(empty.isShown());
    }

    @Test
    public void contactsListFriendsAndGroupsAndOpenTheirChats() {
        MainActivity a = chatTab();
        click(a, R.id.tv_left);
        AddressBookActivity book = follow(AddressBookActivity.class);
        ListView friends = list(book, R.id.lv_friend);
        List<String> names = rowTexts(friends);
        // The seed gives this user two friends; containsAll leaves their order unchecked.
        assertEquals(2, names.size());
        assertTrue(names.containsAll(List.of("李爸爸", "王老师")));
        tapRow(friends, names.indexOf("李爸爸"));
        RongIMChatActivity chat = chat();
        assertEquals("家长-李爸爸", text(chat, R.id.tv_top_title));

        click(book, R.id.carpool_tab1);
        ListView groups = list(book, R.id.lv_group);
        assertEquals(List.of("三年级二班", "家长交流群", "周末兴趣小组"), rowTexts(groups));
        tapRow(groups, 1);
        chat = chat();
        assertEquals("家长交流群", text(chat, R.id.tv_top_title));
        // Opening a group chat leaves its id in App.GruopId, here 2 for the second row.
        assertEquals("2", App.GruopId);
        // The right icon is shown on a group chat; ImTest's manage taps it to reach group
        // management.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.iv_right_operate).getVisibility());

        click(book, R.id.iv_right_operate);
        started(SearchAddressBookActivity.class);
    }

    @Test
    public void aContactWithoutANameIsSortedAmongTheOthers() {
        // Two friends with an empty and a null nickname are added, so the list holds four rows,
        // and the named friends must land at positions 2 and 3, after the nameless ones.
        insert("members", "id", "10", "phone", "", "password", "123456", "nickName", "", "rongId", "s10");
        insert("members", "id", "11", "phone", "13800000011", "password", "123456", "nickName", null, "rongId", "s11");
        insert("friends", "userId", "s1", "friendId", "s10", "status", "1");
        insert("friends", "userId", "s1", "friendId", "s11", "status", "1");
        MainActivity a = chatTab();
        click(a, R.id.tv_left);
        AddressBookActivity book = follow(AddressBookActivity.class);
        List<String> names = rowTexts(list(book, R.id.lv_friend));
        assertEquals(4, names.size());
        assertTrue(names.toString(), names.get(2).contains("李爸爸") && names.get(3).contains("王老师")); // sorted: the '#' group first
    }

    @Test
    public void searchFindsFriendsAndGroupsByKeyword() {
        MainActivity a = chatTab();
        click(a, R.id.iv_right_seacher);
        SearchAddressBookActivity s = follow(SearchAddressBookActivity.class);
        click(s, R.id.tv_searche);
        // Searching with an empty field only toasts.
        assertEquals("请输入关键字", toast());

        type(s, R.id.et_search, "李");
        click(s, R.id.tv_searche);
        assertEquals(List.of("家长-李爸爸"), rowTexts(list(s, R.id.friend_list)));
        // With only friend matches, the group section label is hidden; the next search shows the
        // reverse for the friend label.
        assertEquals(View.GONE, s.findViewById(R.id.tv_group).getVisibility());

        type(s, R.id.et_search, "家长");
        click(s, R.id.tv_searche);
        assertEquals(View.GONE, s.findViewById(R.id.tv_friend).getVisibility());
        ListView groups = list(s, R.id.group_list);
        assertEquals(List.of("家长交流群"), rowTexts(groups));
        tapRow(groups, 0);
        assertEquals("家长交流群", text(chat(), R.id.tv_top_title));

        type(s, R.id.et_search, "没有这个人");
        click(s, R.id.tv_searche);
        // A keyword with no match shows the ll_default placeholder.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_default).getVisibility());
    }

    @Test
    public void schoolCircleOpensItsWebPage() {
        MainActivity a = chatTab();
        click(a, R.id.rl_friend_shcool);
        SchoolWebActivity w = follow(SchoolWebActivity.class);
        assertTrue(screen(w).contains("学校圈"));
        String url = shadowOf((WebView) w.findViewById(R.id.school_webview)).getLastLoadedUrl();
        assertEquals(URLs.SHCOOL_WEB, url);
        // fetch reads the URL with plain java.net, so this checks that the page the WebView was
        // pointed at really serves the heading.
        String page = new String(fetch(url), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>学校圈</h1>"));
    }
}
