/*
 * Runs the forgotten-password, change-password and change-phone flows through their screens
 * against the test server. Each test then checks both the member row in the server store and the
 * saved preferences. Screens are reached as a user would reach them, from the login screen or from
 * a settings row via fromSettings. Each next screen is opened with the intent the previous one
 * started, so its extras carry over. The last test shows that a refused token sends the user to
 * login with no toast.
 */
package com.bm.dingdong.account;

import android.content.Intent;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.ChangePasswordActivity;
import com.bm.dingdong.activity.ChangePhonectivity;
import com.bm.dingdong.activity.ForgetPasswordActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.SettingActivity;
import com.bm.dingdong.activity.SettingPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** Jobs 6-8: forgotten password, change password, change phone; the expired-token rule. */
public class PasswordTest extends AccountTest {
    /**
     * Opens settings, taps one row and returns the intent it started. Passing that intent to open
     * gives the target screen the same extras it would get in the app.
     */
    private static Intent fromSettings(int row) {
        SettingActivity s = open(SettingActivity.class);
        tap(s, row);
        return nextStarted();
    }

    @Test
    public void forgottenPassword() {
        String phone = "13800000002";
        LodingInActivity l = open(LodingInActivity.class);
        tap(l, R.id.loding_in_forget_password);
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, nextStarted());
        type(f, R.id.forget_phone, phone);
        tap(f, R.id.forget_yzm_get);
        // The SMS code comes back asynchronously. The test types the code the server recorded for
        // this phone rather than a fixed value.
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type(f, R.id.forget_yzm, server.lastSmsCode(phone));
        tap(f, R.id.forget_password_next);
        // waitStarted is used here because the next screen starts only after the server answers
        // the code check.
        Intent next = waitStarted();
        assertEquals(SettingPasswordActivity.class.getName(), started(next));
        SettingPasswordActivity s = open(SettingPasswordActivity.class, next);
        type(s, R.id.setting_password_password, "newpw1");
        tap(s, R.id.setting_password_finish);
        // Finishing the reset signs the user in. The main screen starts, and the new password is
        // both on the server and in UserPassword.
        assertEquals(MainActivity.class.getName(), started(waitStarted()));
        assertEquals("newpw1", server.store.find("members", "phone", phone).get("password"));
        assertEquals("newpw1", prefs().getString("UserPassword", ""));
    }

    @Test
    public void changePassword() {
        login("13800000003");
        ChangePasswordActivity a = open(ChangePasswordActivity.class, fromSettings(R.id.setting_change_password));
        // The checks run in order: old-password length first (5 characters fails), then
        // new-password length (3 fails). Both show as a dialog. A wrong old password of valid
        // length reaches the server and comes back as a toast instead.
        type(a, R.id.change_password_older, "12345");
        type(a, R.id.change_password_new, "abcdef");
        tap(a, R.id.change_password_finish);
        assertEquals("请输入6至12位原始密码", dialog());
        type(a, R.id.change_password_older, PASSWORD);
        type(a, R.id.change_password_new, "abc");
        tap(a, R.id.change_password_finish);
        assertEquals("请输入6至12位新密码", dialog());
        type(a, R.id.change_password_older, "654321");
        type(a, R.id.change_password_new, "abcdef");
        tap(a, R.id.change_password_finish);
        waitUntil(() -> "原密码错误".equals(toast()));
        // Only the old field is typed again; the new field still holds abcdef from the step
        // before.
        type(a, R.id.change_password_older, PASSWORD);
        tap(a, R.id.change_password_finish);
        waitUntil(() -> "密码修改成功".equals(toast()));
        assertEquals("abcdef", server.store.find("members", "phone", "13800000003").get("password"));
        // A successful change sends the user back to the login screen.
        assertEquals(LodingInActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void changePhone() {
        // Member 13800000001 is the row with id "2". After the change the same id is found under
        // the new phone, so the existing member's phone was rewritten rather than a member added.
        login("13800000001");
        ChangePhonectivity a = open(ChangePhonectivity.class, fromSettings(R.id.setting_change_phone));
        String phone = "13700000010";
        type(a, R.id.bind_phone_phone, phone);
        tap(a, R.id.bind_phone_yzm_get);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type(a, R.id.bind_phone_yzm, server.lastSmsCode(phone));
        type(a, R.id.register_password, PASSWORD);
        tap(a, R.id.bind_phone_next);
        assertEquals(LodingInActivity.class.getName(), started(waitStarted()));
        assertEquals("2", server.store.find("members", "phone", phone).get("id"));
        assertEquals(phone, prefs().getString("UserPhone", ""));
    }

    @Test
    public void expiredTokenOpensTheLoginScreen() {
        // The login flag is set, but the token is one the server rejects. The inputs below are
        // otherwise valid, so only the token can make the request fail.
        prefs().edit().putString("isLoding", "true").putString("UserToken", "expired").commit();
        ChangePasswordActivity a = open(ChangePasswordActivity.class);
        type(a, R.id.change_password_older, PASSWORD);
        type(a, R.id.change_password_new, "abcdef");
        tap(a, R.id.change_password_finish);
        assertEquals(LodingInActivity.class.getName(), started(waitStarted()));
        // The redirect to login comes with no error toast.
        assertNull(toast());
    }
}
