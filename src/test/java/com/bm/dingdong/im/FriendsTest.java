/*
 * Exercises adding a friend by phone number and answering incoming friend requests, reaching each
 * screen by clicks from the chat tab. The static helpers open the add-friend screen through the
 * "+" popup, list a view's direct children, and filter the server store's friends table by sender
 * and receiver. Assertions can then read each request's status straight from the stored rows.
 */
package com.bm.dingdong.im;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddFriendsActivity;
import com.bm.dingdong.activity.FriendNotificationActivity;
import com.bm.dingdong.activity.MainActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 55 (add a friend by phone) and 56 (friend requests), with their error paths. */
public class FriendsTest extends ImTest {

    /** The chat tab's "+" menu → 添加好友. */
    static AddFriendsActivity addFriends() {
        MainActivity a = chatTab();
        click(a, R.id.iv_right_add);
        // The menu is a popup rather than part of the activity's views, so it is taken as the
        // latest popup window Robolectric recorded for the application.
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Every TextView labelled 添加好友 is clicked; if none matches, nothing is started and follow
        // fails with an AssertionError.
        for (View v : children(menu.getContentView()))
            if (v instanceof TextView && "添加好友".contentEquals(((TextView) v).getText())) v.performClick();
        return follow(AddFriendsActivity.class);
    }

    static List<View> children(View v) {
        List<View> out = new java.util.ArrayList<>();
        // v is cast to ViewGroup on each use, so a plain View would throw ClassCastException; only
        // direct children are listed, not nested ones.
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.add(((android.view.ViewGroup) v).getChildAt(i));
        return out;
    }

    static List<Map<String, Object>> requests(String from, String to) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> f : server.store.rows("friends"))
            if (from.equals(f.get("userId")) && to.equals(f.get("friendId"))) out.add(f);
        return out;
    }

    @Test
    public void addAFriendByPhoneNumber() {
        AddFriendsActivity f = addFriends();
        type(f, R.id.et_search, "13800000003");
        click(f, R.id.tv_searche);
        ListView lv = list(f, R.id.pull_add_friend);
        assertTrue(rowTexts(lv).get(0), rowTexts(lv).get(0).matches("陈爸爸.*添加"));
        tapIn(lv, 0, R.id.tv_add);
        assertEquals("添加成功，待对方确认", toast());
        // Status 0 marks the request just sent as pending; the repeat tap below must only toast,
        // so the count stays 1.
        assertEquals("0", requests("s1", "s5").get(0).get("status"));
        assertTrue(rowTexts(lv).get(0).endsWith("待确认"));
        tapIn(lv, 0, R.id.tv_add);
        assertEquals("请求已发送，等待对方确认", toast());
        assertEquals(1, requests("s1", "s5").size());

        type(f, R.id.et_search, "13800000001"); // already a friend
        click(f, R.id.tv_searche);
        assertTrue(rowTexts(lv).get(0).matches("李爸爸.*发消息"));
        tapIn(lv, 0, R.id.tv_add);
        assertEquals("家长-李爸爸", text(chat(), R.id.tv_top_title));
    }

    @Test
    public void anUnknownOrMissingPhoneNumberFindsNobody() {
        AddFriendsActivity f = addFriends();
        click(f, R.id.tv_searche);
        assertEquals("请输入手机号", toast());
        type(f, R.id.et_search, "13012345678");
        click(f, R.id.tv_searche);
        assertEquals(0, rows(list(f, R.id.pull_add_friend)).size());
        assertEquals(View.VISIBLE, f.findViewById(R.id.ll_default).getVisibility());
    }

    static FriendNotificationActivity requestsScreen() {
        MainActivity a = chatTab();
        click(a, R.id.rl_friend_notification);
        return follow(FriendNotificationActivity.class);
    }

    @Test
    public void friendRequestsAreAgreedOrIgnored() {
        // A second incoming request is made by posting straight to the server with another
        // member's token, so the screen lists two.
        post("rongyun/addFriendsByPhone", "type=0&passivityUserId=s1&token=" + tokenOf("13900000002")); // 孙老师 asks too
        FriendNotificationActivity n = requestsScreen();
        ListView lv = list(n, R.id.lv_friend_notification);
        List<String> shown = rowTexts(lv);
        assertEquals(2, shown.size());
        // The two rows' order is not fixed, so each is found by its full text, and the later taps
        // use those indices.
        int zhao = shown.indexOf("赵妈妈 请求添加您为好友 同意 忽略"), sun = shown.indexOf("孙老师 请求添加您为好友 同意 忽略");
        assertTrue(shown.toString(), zhao >= 0 && sun >= 0);

        tapIn(lv, zhao, R.id.tv_add);
        assertEquals("1", requests("s4", "s1").get(0).get("status"));
        assertEquals("赵妈妈 请求添加您为好友 已添加", rowTexts(lv).get(zhao));
        tapIn(lv, sun, R.id.tv_overlook);
        // Agreeing sets the stored status to 1 and ignoring to 2, and each row's buttons give way
        // to a result label.
        assertEquals("2", requests("t7", "s1").get(0).get("status"));
        assertEquals("孙老师 请求添加您为好友 已忽略", rowTexts(lv).get(sun));
    }
}
