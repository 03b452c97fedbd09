package com.bm.dingdong.im;

import android.widget.ListView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddressBookActivity;
import com.bm.dingdong.activity.GroupManagementActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.RongIMChatActivity;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 57: the chat screen, private or group, and the "not your friend" send block. */
public class ChatTest extends ImTest {
    /** Types a message on the chat screen and taps 发送; true when the message shows in the conversation. */
    boolean send(RongIMChatActivity chat) {
        ConversationFragment f = (ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.conversation);
        f.input.setText("你好");
        f.send.performClick();
        // Success means the list is non-empty and its last item equals the sent text; with an
        // empty list the count check short-circuits before index -1 is read.
        return f.list.getCount() > 0 && "你好".equals(f.list.getItemAtPosition(f.list.getCount() - 1));
    }

    @Test
    public void chatWithAFriendAndWithAGroup() {
        MainActivity a = chatTab();
        click(a, R.id.tv_left);
        AddressBookActivity book = follow(AddressBookActivity.class);
        ListView friends = list(book, R.id.lv_friend);
        tapRow(friends, rowTexts(friends).indexOf("李爸爸"));
        RongIMChatActivity chat = chat();
        assertEquals("家长-李爸爸", text(chat, R.id.tv_top_title));
        assertTrue(send(chat));
        click(chat, R.id.iv_back);
        assertTrue(chat.isFinishing());

        chat = groupChat(a, "三年级二班");
        assertEquals("三年级二班", text(chat, R.id.tv_top_title));
        // Besides the title, the group's name must also be found in RongIM's groups map under key
        // "1".
        assertEquals("三年级二班", RongIM.getInstance().groups.get("1").name);
        assertTrue(send(chat));
        manage(chat);
    }

    @Test
    public void aParentWhoIsNotAFriendCannotBeMessagedFromAClassGroup() {
        insert("groupUsers", "groupId", "1", "userId", "4", "isGag", "0"); // 赵妈妈: her friend request is still pending
        insert("groupUsers", "groupId", "1", "userId", "6", "isGag", "0"); // 刘老师: not a friend either
        GroupManagementActivity g = manage(groupChat(chatTab(), "三年级二班"));
        ListView members = list(g, R.id.my_listview);

        tapRow(members, rowTexts(members).indexOf("家长-赵妈妈"));
        RongIMChatActivity chat = chat();
        // The two cases differ only in the member tapped: the parent's send fails and closes the
        // chat, while the teacher's send succeeds and leaves it open.
        assertFalse(send(chat));
        assertEquals("对方当前不是你的好友!", toast());
        assertTrue(chat.isFinishing());

        tapRow(members, rowTexts(members).indexOf("老师-刘老师"));
        chat = chat();
        assertTrue(send(chat));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aChatScreenOpenedWithoutAConversationStaysUp() {
        login(PHONE);
        RongIMChatActivity chat = open(RongIMChatActivity.class); // no rong:// data
        assertFalse(chat.isFinishing());
    }
}
