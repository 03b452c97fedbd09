/*
 * Covers group management, the group QR code, the member list and group invitations, reached
 * through ImTest's groupChat and manage. Each test acts as the logged-in user, who owns the seeded
 * group 2 but only belongs to group 3. It checks the toast, the screen's texts and the rows in the
 * server store. The helpers look up one membership row in groupUsers, run the rename dialog with a
 * given name, and open a named group's member list.
 */
package com.bm.dingdong.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.AllMemberActivity;
import com.bm.dingdong.activity.GroupManagementActivity;
import com.bm.dingdong.activity.GroupNotificationActivity;
import com.bm.dingdong.activity.GroupTwoCodeActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.PersonalProfileActivity;
import com.bm.dingdong.activity.RongIMChatActivity;
import com.bm.dingdong.activity.SelectChildrenActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.sharesdk.onekeyshare.OnekeyShare;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 58 (group management), 59 (group QR code), 60 (group members), 61 (group notifications), with their rules. */
public class GroupsTest extends ImTest {

    /**
     * Returns the first groupUsers row of the group whose userId matches, or null when the user is
     * not a member; tests use null to prove a removal.
     */
    static Map<String, Object> member(String group, String user) {
        for (Map<String, Object> r : server.store.where("groupUsers", "groupId", group))
            if (user.equals(r.get("userId"))) return r;
        return null;
    }

    static Dialog rename(GroupManagementActivity g, String name) {
        click(g, R.id.rl_group_name);
        // The rename dialog is taken as the latest dialog shown; it is returned so a caller can
        // check it stayed open after a refused name.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_dialog)).setText(name);
        d.findViewById(R.id.change_name_dialog_confirm).performClick();
        settle();
        return d;
    }

    @Test
    public void theOwnerRenamesOpensCodeAndMembersThenDissolvesTheGroup() {
        RongIMChatActivity chat = groupChat(chatTab(), "家长交流群");
        GroupManagementActivity g = manage(chat);
        assertEquals("家长交流群", text(g, R.id.tv_name));
        // 3人 counts the three members listed next, the logged-in owner included.
        assertEquals("3人", text(g, R.id.tv_gruopNum));
        ListView members = list(g, R.id.my_listview);
        assertEquals(List.of("家长-张妈妈", "家长-李爸爸", "家长-赵妈妈"), rowTexts(members));
        tapRow(members, 0);
        // Row 0 is the logged-in user, so tapping it only toasts, while row 1 opens that member's
        // profile with byUserId s2.
        assertEquals("当前无法与自己聊天！", toast());
        tapRow(members, 1);
        assertEquals("s2", started(PersonalProfileActivity.class).getStringExtra("byUserId"));

        click(g, R.id.rl_two_code);
        assertEquals("家长交流群", started(GroupTwoCodeActivity.class).getStringExtra("groupName"));
        click(g, R.id.rl_group_member);
        // The member list is started with type "1" from this screen.
        assertEquals("1", started(AllMemberActivity.class).getStringExtra("type"));

        rename(g, "家长委员会");
        assertEquals("修改成功", toast());
        assertEquals("家长委员会", text(g, R.id.tv_name));
        assertEquals("家长委员会", row("groups", "id", "2").get("groupName"));

        // For the owner the bottom button reads 解散群组; for a member the same view reads 退出群组 and
        // leaves instead.
        assertEquals("解散群组", text(g, R.id.dissolve_group));
        click(g, R.id.dissolve_group);
        confirm();
        assertEquals("解散成功", toast());
        // Dissolving finishes both the management screen and the chat under it, deletes group 2
        // from the store and removes its conversation from the RongIM client.
        assertTrue(g.isFinishing() && chat.isFinishing());
        assertNull(row("groups", "id", "2"));
        assertNull(RongIM.getInstance().getRongIMClient().find(Conversation.ConversationType.GROUP, "2"));
    }

    @Test
    public void aMemberMayNotRenameButLeavesTheGroup() {
        GroupManagementActivity g = manage(groupChat(chatTab(), "周末兴趣小组"));
        click(g, R.id.rl_group_name);
        assertEquals("您无权限，不能修改名称", toast());
        assertEquals("退出群组", text(g, R.id.dissolve_group));
        click(g, R.id.dissolve_group);
        confirm();
        assertEquals("退出成功", toast());
        // Leaving deletes only this user's membership row; the group itself remains.
        assertNull(member("3", "1"));
        assertNotNull(row("groups", "id", "3"));
    }

    @Test
    public void anEmptyGroupNameIsRefusedAndTheDialogStaysOpen() {
        GroupManagementActivity g = manage(groupChat(chatTab(), "家长交流群"));
        // A name of only spaces counts as empty: the dialog stays open, and neither the stored
        // name nor the label changes.
        Dialog d = rename(g, "   ");
        assertEquals("请输入群组名称", toast());
        assertTrue(d.isShowing());
        assertEquals("家长交流群", row("groups", "id", "2").get("groupName"));
        assertEquals("家长交流群", text(g, R.id.tv_name));
    }

    @Test
    public void theGroupCodeIsShownAndShared() throws Exception {
        GroupManagementActivity g = manage(groupChat(chatTab(), "家长交流群"));
        click(g, R.id.rl_two_code);
        GroupTwoCodeActivity code = follow(GroupTwoCodeActivity.class);
        assertEquals("家长交流群", text(code, R.id.tv_group_name));
        assertEquals("群组码:2", text(code, R.id.tv_class));
        // The twoCode extra is an image URL; its bytes are decoded with ImageIO and then read with
        // ZXing to check that the code holds the group id 2.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(fetch(code.getIntent().getStringExtra("twoCode"))));
        int w = img.getWidth(), h = img.getHeight();
        // getRGB with offset 0 and scansize w fills one int per pixel, row by row, the layout
        // RGBLuminanceSource takes.
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        assertEquals("2", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText()); // as CaptureActivity reads it
        click(code, R.id.iv_right_operate);
        assertEquals("家长交流群", OnekeyShare.lastShown.params.get("text"));
        // Sharing passes the group name as the text and the stored groupQrCode URL as the image.
        assertEquals(row("groups", "id", "2").get("groupQrCode"), OnekeyShare.lastShown.params.get("imageUrl"));
    }

    @Test
    public void aRemovedMemberIsToldWhyAndTheRowsDoNothing() {
        RongIMChatActivity chat = groupChat(chatTab(), "周末兴趣小组");
        // Membership row 8 is deleted after the chat opens but before management loads, so the
        // screen loads for a non-member.
        server.store.delete("groupUsers", "id", "8"); // the owner removed him meanwhile
        GroupManagementActivity g = manage(chat);
        assertEquals("您不在该群组中", toast());
        // All four rows are tapped; since none starts a screen, nextStarted finds nothing.
        for (int id : new int[]{R.id.rl_group_name, R.id.rl_two_code, R.id.rl_group_member, R.id.dissolve_group}) click(g, id);
        assertNull(nextStarted());
    }

    static AllMemberActivity members(MainActivity a, String group) {
        click(manage(groupChat(a, group)), R.id.rl_group_member);
        return follow(AllMemberActivity.class);
    }

    @Test
    public void membersAreListedSearchedAllMutedAndRemoved() {
        AllMemberActivity m = members(chatTab(), "家长交流群");
        assertTrue(screen(m).contains("群组成员(3)"));
        ListView lv = list(m, R.id.all_member_list);
        assertEquals(List.of("家长-张妈妈 禁言", "家长-李爸爸 禁言", "家长-赵妈妈 禁言"), rowTexts(lv));
        // Typing filters the shown rows by name; clearing the box brings all three back.
        type(m, R.id.et_key_search, "赵");
        settle();
        assertEquals(List.of("家长-赵妈妈 禁言"), rowTexts(lv));
        type(m, R.id.et_key_search, "");
        settle();
        assertEquals(3, rows(lv).size());

        click(m, R.id.iv_right_operate); // 全部禁言
        // The same right icon toggles: the first tap sets isGag to 1 for every member of group 2
        // and checks every row's box, and the second sets them all back to 0.
        for (Map<String, Object> r : server.store.where("groupUsers", "groupId", "2")) assertEquals("1", r.get("isGag"));
        for (View r : rows(lv)) assertTrue(((CheckBox) r.findViewById(R.id.im_notsee)).isChecked());
        click(m, R.id.iv_right_operate); // 全部解除
        for (Map<String, Object> r : server.store.where("groupUsers", "groupId", "2")) assertEquals("0", r.get("isGag"));

        // Row 2 is 赵妈妈, user 4; once confirmed, her membership row is gone and the list shrinks to
        // two.
        tapIn(lv, 2, R.id.im_del);
        confirm();
        assertEquals("删除成功", toast());
        assertNull(member("2", "4"));
        assertEquals(List.of("家长-张妈妈 禁言", "家长-李爸爸 禁言"), rowTexts(lv));
    }

    @Test
    public void membersPulledDownAreLaidOutBeforeTheReplyAndALongSearchLoadsNoOthers() {
        // Eleven extra members, ids 10 to 20, bring group 2 to 14, more than the 10 rows the first
        // page shows.
        for (int i = 10; i < 21; i++) {
            insert("members", "id", "" + i, "phone", "138000001" + i, "password", "123456", "nickName", "学员" + i, "rongId", "s" + i);
            insert("groupUsers", "groupId", "2", "userId", "" + i, "isGag", "0");
        }
        AllMemberActivity m = members(chatTab(), "家长交流群");
        ListView lv = list(m, R.id.all_member_list);
        assertEquals(10, rows(lv).size());
        // Pulling down empties the list at once; the first page is back only after settle.
        m.onPullDownToRefresh(null);
        assertEquals(0, rows(lv).size()); // a frame before the reply
        settle();
        assertEquals(10, rows(lv).size());

        type(m, R.id.et_key_search, "学员");
        settle();
        // The keyword search shows all 11 matches at once, so pulling up finds no further page and
        // leaves the same 11 rows.
        assertEquals(11, rows(lv).size());
        m.onPullUpToRefresh(null);
        settle();
        assertEquals("已到最后一页", toast());
        List<String> r = rowTexts(lv);
        assertEquals(11, r.size());
        for (String t : r) assertTrue(t, t.contains("学员"));
    }

    @Test
    public void oneMemberIsMutedAndUnmutedRemovalIsAskedFirstAndOnlyTheOwnerMayDoEither() {
        MainActivity a = chatTab();
        AllMemberActivity m = members(a, "家长交流群");
        ListView lv = list(m, R.id.all_member_list);
        tapIn(lv, 1, R.id.im_notsee);
        // Muting row 1 (user 2) changes only that membership; user 4 stays unmuted.
        assertEquals("1", member("2", "2").get("isGag"));
        assertEquals("0", member("2", "4").get("isGag"));
        assertTrue(((CheckBox) rows(lv).get(1).findViewById(R.id.im_notsee)).isChecked());
        tapIn(lv, 1, R.id.im_notsee);
        assertEquals("0", member("2", "2").get("isGag"));

        tapIn(lv, 1, R.id.im_del);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该成员将被移除群组？", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(ask)).getMessage().toString());
        // The negative button cancels the removal, so user 2 stays a member.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNotNull(member("2", "2"));

        m = members(a, "周末兴趣小组"); // 李爸爸's group
        lv = list(m, R.id.all_member_list);
        // In a group the user does not own, the mute-all icon and every row's mute and delete
        // controls are hidden.
        assertEquals(View.GONE, m.findViewById(R.id.iv_right_operate).getVisibility());
        for (View r : rows(lv)) {
            assertEquals(View.GONE, r.findViewById(R.id.im_notsee).getVisibility());
            assertEquals(View.GONE, r.findViewById(R.id.im_del).getVisibility());
        }
    }

    static ListView notices(GroupNotificationActivity n) {
        return list(n, R.id.pull_group_notification);
    }

    @Test
    public void aClassInvitationIsAcceptedForAChild() {
        MainActivity a = chatTab();
        click(a, R.id.rl_group_notification);
        GroupNotificationActivity n = follow(GroupNotificationActivity.class);
        // The seed holds one invitation, to 一年级一班; agreeing to it first asks which child joins.
        assertEquals(List.of("王老师 王老师邀请您加入一年级一班 同意 忽略"), rowTexts(notices(n)));
        tapIn(notices(n), 0, R.id.tv_add);
        SelectChildrenActivity s = follow(SelectChildrenActivity.class);
        tapRow(list(s, R.id.my_children_list), 0);
        assertTrue(toast(), toast().startsWith("邀请家长入班会员赠送成功"));
        assertNotNull(member("4", "1"));
        // Accepting adds a membership in group 4 and sets the request's type to 1.
        assertEquals("1", row("groupRequests", "id", "1").get("type"));
    }

    @Test
    public void otherInvitationsAreAgreedAndInvitationsIgnored() {
        // Group 5, owned by s2, gets a type 0 invitation to s1, so two invitations are listed.
        insert("groups", "id", "5", "groupName", "篮球兴趣群", "groupType", "0", "groupMaster", "s2", "groupImg", null, "groupQrCode", null);
        insert("groupUsers", "groupId", "5", "userId", "2", "isGag", "0");
        insert("groupRequests", "groupId", "5", "userId", "s2", "toUserId", "s1", "message", "李爸爸邀请您加入篮球兴趣群", "extra", "0", "type", "0");
        MainActivity a = chatTab();
        click(a, R.id.rl_group_notification);
        GroupNotificationActivity n = follow(GroupNotificationActivity.class);
        List<String> shown = rowTexts(notices(n));
        int ball = shown.indexOf("李爸爸 李爸爸邀请您加入篮球兴趣群 同意 忽略");
        assertTrue(shown.toString(), ball >= 0);

        tapIn(notices(n), ball, R.id.tv_add);
        assertNotNull(member("5", "1"));
        assertEquals("李爸爸 李爸爸邀请您加入篮球兴趣群 已同意", rowTexts(notices(n)).get(ball));

        // With exactly two rows, 1 - ball is the index of the other one, the seeded class
        // invitation.
        tapIn(notices(n), 1 - ball, R.id.tv_overlook);
        // Ignoring sets the request's type to 2, adds no membership and drops that row from the
        // list.
        assertEquals("2", row("groupRequests", "id", "1").get("type"));
        assertNull(member("4", "1"));
        assertEquals(List.of("李爸爸 李爸爸邀请您加入篮球兴趣群 已同意"), rowTexts(notices(n)));
    }
}
