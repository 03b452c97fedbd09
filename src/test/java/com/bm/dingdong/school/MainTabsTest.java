/*
 * Tests two tabs of the main screen. The chat tab's badges, conversation list and links are
 * checked with one private conversation added to the shared IM client's list. The classroom tab,
 * for a user who has paid for VIP, loads the video page into its web view. That page stays loaded
 * after the VIP link is clicked and after the app returns from the background.
 */
package com.bm.dingdong.school;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddFriendsActivity;
import com.bm.dingdong.activity.AddressBookActivity;
import com.bm.dingdong.activity.FriendNotificationActivity;
import com.bm.dingdong.activity.GroupNotificationActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.MyVIPActivity;
import com.bm.dingdong.activity.SchoolWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: the chat tab and the classroom video tab of the main screen. */
public class MainTabsTest extends SchoolTest {
    @Test
    public void chatTabShowsConversationsBadgesAndLinks() {
        List<Conversation> cs = RongIM.getInstance().getRongIMClient().conversations; // the IM stand-in's kept chats
        // A private chat with user t3 lets the list show that teacher's name.
        Conversation c = new Conversation(Conversation.ConversationType.PRIVATE, "t3", "王老师");
        cs.add(c);
        try {
            chatTab(); // the IM stand-in is shared with other tests: take the chat out again
        } finally {
            cs.remove(c);
        }
    }

    /**
     * Holds the chat-tab checks, so that the caller can remove the added conversation whatever
     * they do.
     */
    private void chatTab() {
        MainActivity a = open(MainActivity.class);
        click(a, R.id.rlyout_school);
        // The friend and group notification badges each show a count of 1.
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.im_friend)).getText().toString());
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.im_group)).getText().toString());
        assertTrue(shown(a, R.id.im_friend) && shown(a, R.id.im_group));
        assertTrue(texts(a.findViewById(R.id.rong_content)).contains("王老师"));
        while (nextStarted() != null) ;
        click(a, R.id.tv_left);
        started(AddressBookActivity.class);
        click(a, R.id.rl_friend_notification);
        started(FriendNotificationActivity.class);
        click(a, R.id.rl_group_notification);
        started(GroupNotificationActivity.class);
        click(a, R.id.rl_friend_shcool);
        started(SchoolWebActivity.class);
        click(a, R.id.iv_right_add);
        // The add button's popup lists add-friend first, and clicking that entry starts the
        // add-friends screen.
        ViewGroup menu = (ViewGroup) popup();
        assertEquals("添加好友", texts(menu).get(0));
        menu.getChildAt(0).performClick();
        started(AddFriendsActivity.class);
    }

    @Test
    public void classroomTabShowsTheVipVideo() {
        // VIP is paid for first. The tab then binds video card 1 to user 1 on the server, which
        // the test waits for before reading the web view.
        payVip();
        MainActivity a = open(MainActivity.class);
        click(a, R.id.rlyout_im);
        waitUntil(() -> "1".equals(server.store.find("videoCards", "id", "1").get("userId")));
        settle();
        WebView web = a.findViewById(R.id.wb_school);
        assertEquals("http://img.example/dingdong-app/static/video1.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shown(a, R.id.tv_right_1));
        while (nextStarted() != null) ;
        click(a, R.id.tv_right_1);
        started(MyVIPActivity.class);
        // Opening the VIP screen leaves the video page loaded.
        assertEquals("http://img.example/dingdong-app/static/video1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void classroomTabShowsTheVipVideoAgainOnReturn() {
        payVip();
        // Built by hand so the screen can be sent through pause, stop, restart, start and resume.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        settle();
        click(a, R.id.rlyout_im);
        waitUntil(() -> "1".equals(server.store.find("videoCards", "id", "1").get("userId")));
        settle();
        WebView web = a.findViewById(R.id.wb_school);
        assertEquals("http://img.example/dingdong-app/static/video1.html", shadowOf(web).getLastLoadedUrl());
        c.pause().stop().restart().start().resume(); // the app goes to the background and comes back
        settle();
        // After the return the web view still holds the video page.
        assertEquals("http://img.example/dingdong-app/static/video1.html", shadowOf(web).getLastLoadedUrl());
    }
}
