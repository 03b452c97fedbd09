/*
 * Covers editing one's own profile, a contact's profile page and opening a push notification. Each
 * flow is driven through the real activities, with dialogs, popups and activity results handled by
 * Robolectric shadows. The own-profile test fetches the member map once and checks it after each
 * change without fetching again. The contact tests set App.rongId by hand before opening the
 * profile screen.
 */
package com.bm.dingdong.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bm.dingdong.App;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.ChangeMessageActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.PersonalProfileActivity;
import com.bm.dingdong.activity.PushActivity;
import com.bm.dingdong.activity.LodingInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 (edit my profile), 16 (a contact's profile), 17 (a push notification opens its activity). */
public class ProfileTest extends AccountTest {
    /**
     * Clicks a view in the most recent dialog, then runs the main looper so work posted by the
     * click finishes before the caller asserts. The dialog is returned for further use.
     */
    private static Dialog dialogTap(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void editMyProfile() {
        login(PHONE);
        MainActivity m = open(MainActivity.class);
        tap(m, R.id.rlyout_my);
        tap(m, R.id.my_change_message);
        ChangeMessageActivity a = open(ChangeMessageActivity.class, nextStarted());
        // The profile loads asynchronously, so both the name and the sex text must appear before
        // any editing starts.
        waitUntil(() -> screen(a).contains("张妈妈") && screen(a).contains("女"));
        Map<String, Object> me = server.store.find("members", "phone", PHONE);
        // nickname
        tap(a, R.id.change_message_name);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.change_name_dialog_nickname);
        // A one-character name is refused with a toast. The same EditText is then filled with a
        // valid three-character name and confirmed again.
        name.setText("张");
        dialogTap(R.id.change_name_dialog_confirm);
        assertEquals("姓名长度过短", toast());
        name.setText("张美丽");
        dialogTap(R.id.change_name_dialog_confirm);
        waitUntil(() -> screen(a).contains("张美丽"));
        assertEquals("张美丽", me.get("nickName"));
        // sex
        tap(a, R.id.change_message_sex);
        // tv_one in the sex dialog stores sex "1" and shows the male label.
        dialogTap(R.id.tv_one);
        waitUntil(() -> screen(a).contains("男"));
        assertEquals("1", me.get("sex"));
        // avatar from the gallery
        tap(a, R.id.change_message_head);
        // Item 1 of the avatar chooser is the gallery, which starts an ACTION_PICK for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries a 720x480 bitmap in the data extra. The upload counts as done once
        // headImg holds an upload/ path.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, photo);
        waitUntil(() -> String.valueOf(me.get("headImg")).contains("upload/"));
    }

    @Test
    public void contactsProfile() {
        login(PHONE);
        App.rongId = "s1"; // set when the IM connection of the session is made
        // a friend: call, SMS, chat, delete
        PersonalProfileActivity a = open(PersonalProfileActivity.class, new Intent().putExtra("byUserId", "s2"));
        // screen() text ends with the friend's name, phone label and number, remark row and send
        // button, joined by " | ".
        assertTrue(screen(a).endsWith("李爸爸 | 手机号： | 13800000001 | 备注 | 发送消息"));
        tap(a, R.id.li_phone);
        // Calling needs a confirmation first; the SMS row starts at once.
        confirm();
        assertEquals("tel:13800000001", nextStarted().getDataString());
        tap(a, R.id.li_note);
        assertEquals("smsto:13800000001", nextStarted().getDataString());
        tap(a, R.id.send_message);
        // Chat opens the IM private conversation through a URI naming s2 as the target.
        assertTrue(nextStarted().getDataString().contains("conversation/private?targetId=s2"));
        tap(a, R.id.iv_right_operate);
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        // The delete entry is clicked on the popup's content view directly.
        pop.getContentView().findViewById(R.id.re_del).performClick();
        waitUntil(() -> "删除成功".equals(toast()));
        assertTrue(a.isFinishing());
        // Deleting removes the friend row on the server and the IM conversation, then finishes the
        // activity.
        assertTrue(server.store.where("friends", "friendId", "s2").isEmpty());
        assertNull(RongIM.getInstance().client.find(Conversation.ConversationType.PRIVATE, "s2"));
        // a stranger: add as a friend, then it waits for the answer
        PersonalProfileActivity b = open(PersonalProfileActivity.class, new Intent().putExtra("byUserId", "s5"));
        assertTrue(screen(b).contains("添加联系人"));
        // For someone who is not a friend the operation menu stays hidden.
        assertFalse(b.findViewById(R.id.iv_right_operate).isShown());
        tap(b, R.id.send_message);
        waitUntil(() -> "等待对方验证".equals(toast()));
        // The new friend row has status "0" while it waits. A second tap after the label changes
        // shows a different toast.
        assertEquals("0", server.store.find("friends", "friendId", "s5").get("status"));
        waitUntil(() -> screen(b).contains("等待添加"));
        tap(b, R.id.send_message);
        assertEquals("等待对方同意", toast());
    }

    @Test
    public void sendMessageWithoutTheDetail() {
        login(PHONE);
        // No member has user id s99, so the detail fails to load and the error toast is shown.
        PersonalProfileActivity a = open(PersonalProfileActivity.class, new Intent().putExtra("byUserId", "s99"));
        waitUntil(() -> "用户不存在".equals(toast()));
        tap(a, R.id.send_message); // nothing to chat with or add, and no crash
        assertNull(nextStarted());
    }

    @Test
    public void pushNotificationOpensItsActivity() {
        // A tapped-notification broadcast addressed to the app's package, with activity id 2 in
        // the extras JSON.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"2\"}");
        app().sendBroadcast(opened);
        // Runs the main looper so the receiver handles the broadcast before started activities are
        // read.
        ShadowLooper.idleMainLooper();
        Intent i = nextStarted();
        assertEquals(PushActivity.class.getName(), started(i));
        // signed out: enrolling asks for a login
        PushActivity out = open(PushActivity.class, i);
        tap(out, R.id.activity_detail_add);
        assertEquals(LodingInActivity.class.getName(), started(nextStarted()));
        login(PHONE);
        // Opened again with the same intent after login, so enrolling now goes to the server.
        PushActivity a = open(PushActivity.class, i);
        assertTrue(screen(a).contains("立即报名"));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.activity_detail_webview)).getLastLoadDataWithBaseURL().data.contains("圣诞英语派对"));
        tap(a, R.id.activity_detail_add);
        waitUntil(() -> screen(a).contains("已报名"));
        // Once enrolled, the button is disabled and the enroll row for activity 2 names user "1".
        assertFalse(a.findViewById(R.id.activity_detail_add).isEnabled());
        assertEquals("1", server.store.find("enrolls", "activityId", "2").get("userId"));
    }
}
