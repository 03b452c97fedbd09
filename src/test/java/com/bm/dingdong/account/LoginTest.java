/*
 * Robolectric tests, run against the in-process test server AppTest starts, covering phone login,
 * WeChat login with phone binding and password setting, registration, and the input checks on
 * these screens. Each test opens screens with open, fills fields through AccountTest.type so text
 * watchers see the text, and taps. It then waits with waitUntil for a toast, for the isLoding flag
 * in the user_info preferences, or for a started activity. Results are checked in the app's stored
 * login state and in the members table of server.store; started activities are read from the
 * shadow application in the order they were started.
 */
package com.bm.dingdong.account;

import android.content.Intent;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.BindPhoneActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.RegisterActivity;
import com.bm.dingdong.activity.SettingActivity;
import com.bm.dingdong.activity.SettingPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import io.rong.imkit.RongIM;

import static org.junit.Assert.*;

/** Jobs 2-4: phone login, WeChat login with bind phone and set password, register; and their input checks. */
public class LoginTest extends AccountTest {
    @Test
    public void phoneLogin() {
        // Logs the IM client out first, so the userId check below sees the id set by this login.
        imLogout();
        LodingInActivity a = open(LodingInActivity.class);
        type(a, R.id.loding_in_phone, PHONE);
        type(a, R.id.loding_in_password, PASSWORD);
        // Ticks remember-password, which the second open of the login screen relies on to refill
        // phone and password.
        tap(a, R.id.cb_remember_password);
        tap(a, R.id.loding_in_bt_finish);
        // isLoding is the login flag that AppTest.login also writes, so waiting on it waits for
        // the server's answer.
        waitUntil(() -> prefs().getString("isLoding", "").equals("true"));
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        Map<String, Object> m = server.store.find("members", "phone", PHONE);
        assertEquals(m.get("token"), prefs().getString("UserToken", ""));
        assertEquals(PASSWORD, prefs().getString("UserPassword", ""));
        waitUntil(() -> "s1".equals(RongIM.getInstance().userId));
        // the next visit of the login screen fills in the remembered phone and password
        LodingInActivity again = open(LodingInActivity.class);
        assertTrue(screen(again).contains(PHONE));
        // The finish button is enabled only when the refilled fields pass the input checks.
        assertTrue(again.findViewById(R.id.loding_in_bt_finish).isEnabled());
    }

    @Test
    public void loginChecksAndRefusal() {
        LodingInActivity a = open(LodingInActivity.class);
        type(a, R.id.loding_in_phone, "1380000");
        type(a, R.id.loding_in_password, "12345");
        // A five-character password keeps the button disabled before any phone check runs.
        assertFalse("short password", a.findViewById(R.id.loding_in_bt_finish).isEnabled());
        type(a, R.id.loding_in_password, PASSWORD);
        // A seven-digit phone passes the enable check but is refused on tap with a dialog, which
        // shows without waiting for the server.
        tap(a, R.id.loding_in_bt_finish);
        assertEquals("手机号格式不正确", dialog());
        type(a, R.id.loding_in_phone, PHONE);
        type(a, R.id.loding_in_password, "654321");
        tap(a, R.id.loding_in_bt_finish);
        // A wrong password reaches the server and is answered with a toast. No login state is
        // saved and no activity is started.
        waitUntil(() -> "密码错误".equals(toast()));
        assertNotEquals("true", prefs().getString("isLoding", ""));
        assertNull(nextStarted());
    }

    @Test
    public void weChatLoginThenBindPhoneAndSetPassword() {
        // These properties set the WeChat identity the test login returns. They are cleared in
        // finally so other tests do not see them.
        System.setProperty("stub.wechat.openid", "wx-open-1");
        System.setProperty("stub.wechat.name", "微信妈妈");
        try {
            // an unbound WeChat account: the login screen opens the bind screen with the WeChat user's data
            click(open(LodingInActivity.class), R.id.wx_loding);
            Intent bind = waitStarted();
            assertEquals(BindPhoneActivity.class.getName(), started(bind));
            String phone = "13700000001";
            BindPhoneActivity b = open(BindPhoneActivity.class, bind);
            type(b, R.id.bind_phone_phone, phone);
            tap(b, R.id.bind_phone_yzm_get);
            waitUntil(() -> "获取验证码成功".equals(toast()));
            // The code is read from the server's record of the last SMS sent to this phone.
            type(b, R.id.bind_phone_yzm, server.lastSmsCode(phone));
            tap(b, R.id.bind_phone_next);
            Intent next = waitStarted();
            assertEquals(SettingPasswordActivity.class.getName(), started(next));
            SettingPasswordActivity s = open(SettingPasswordActivity.class, next);
            type(s, R.id.setting_password_password, "abc123");
            tap(s, R.id.setting_password_finish);
            waitUntil(() -> "true".equals(prefs().getString("isLoding", "")));
            Map<String, Object> m = server.store.find("members", "phone", phone);
            // The new member carries the WeChat openid and nickname plus the password set on the
            // last screen.
            assertEquals("wx-open-1", m.get("weChat"));
            assertEquals("微信妈妈", m.get("nickName"));
            assertEquals("abc123", m.get("password"));
            assertEquals(MainActivity.class.getName(), started(nextStarted()));
            // the next WeChat login goes straight to the main screen as that member
            prefs().edit().clear().commit();
            click(open(LodingInActivity.class), R.id.wx_loding);
            waitUntil(() -> "true".equals(prefs().getString("isLoding", "")));
            assertEquals(m.get("token"), prefs().getString("UserToken", ""));
            assertEquals(MainActivity.class.getName(), started(nextStarted()));
        } finally {
            System.clearProperty("stub.wechat.openid");
            System.clearProperty("stub.wechat.name");
        }
    }

    @Test
    public void bindPhoneFromSettingsWithAWrongThenRightCode() {
        tap(open(SettingActivity.class), R.id.setting_bind_phone);
        // nextStarted returns the intent that the settings tap started.
        BindPhoneActivity b = open(BindPhoneActivity.class, nextStarted());
        type(b, R.id.bind_phone_phone, "13800000001");
        tap(b, R.id.bind_phone_yzm_get);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        String code = server.lastSmsCode("13800000001");
        // A wrong code first: the server refuses it and the progress dialog must close before the
        // real code is tried.
        type(b, R.id.bind_phone_yzm, "000000");
        tap(b, R.id.bind_phone_next);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse("spinner closed", ShadowDialog.getLatestDialog().isShowing());
        type(b, R.id.bind_phone_yzm, code);
        tap(b, R.id.bind_phone_next);
        waitUntil(() -> "true".equals(prefs().getString("isLoding", "")));
        // Binding the phone logs in as the member with that phone, whose token must now be stored.
        assertEquals(server.store.find("members", "phone", "13800000001").get("token"), prefs().getString("UserToken", ""));
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void setPasswordRefusedClosesTheSpinner() {
        // Opens the set-password screen directly with upPage three and a phone that was never
        // verified, so the server refuses with its verify-phone-first toast.
        Intent i = new Intent().putExtra("upPage", "three").putExtra("openid", "wx-open-2").putExtra("name", "微信爸爸")
                .putExtra("phone", "13700000004").putExtra("headImg", "");
        SettingPasswordActivity s = open(SettingPasswordActivity.class, i);
        type(s, R.id.setting_password_password, "abc123");
        tap(s, R.id.setting_password_finish);
        waitUntil(() -> "请先验证手机号".equals(toast()));
        assertFalse("spinner closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void register() {
        LodingInActivity l = open(LodingInActivity.class);
        tap(l, R.id.loding_in_register);
        Intent i = nextStarted();
        assertEquals(RegisterActivity.class.getName(), started(i));
        RegisterActivity a = open(RegisterActivity.class, i);
        String phone = "13700000002";
        type(a, R.id.register_phone, phone);
        tap(a, R.id.register_get_yzm);
        // Waits on the server's SMS record rather than on a toast.
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type(a, R.id.register_yzm, server.lastSmsCode(phone));
        type(a, R.id.register_password, "pass123");
        // Ticks the user-agreement box, which registration requires.
        tap(a, R.id.register_cb);
        tap(a, R.id.register_finish);
        waitUntil(() -> "true".equals(prefs().getString("isLoding", "")));
        Map<String, Object> m = server.store.find("members", "phone", phone);
        assertEquals("pass123", m.get("password"));
        assertEquals(m.get("token"), prefs().getString("UserToken", ""));
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void registerChecksAndRefusedCode() {
        RegisterActivity a = open(RegisterActivity.class);
        // A number starting with 2 fails the phone format check on both the code button and the
        // finish button.
        type(a, R.id.register_phone, "23800000000");
        tap(a, R.id.register_get_yzm);
        assertEquals("手机号格式不正确", dialog());
        tap(a, R.id.register_finish);
        assertEquals("手机号格式不正确", dialog());
        String phone = "13700000003";
        type(a, R.id.register_phone, phone);
        // The checks run in a fixed order: phone format, agreement box, password length, then code
        // length. Each step fixes one field and expects the next dialog.
        tap(a, R.id.register_finish);
        assertEquals("请勾选用户协议", dialog());
        tap(a, R.id.register_cb);
        type(a, R.id.register_password, "12345");
        tap(a, R.id.register_finish);
        assertEquals("密码长度过短", dialog());
        type(a, R.id.register_password, "123456");
        tap(a, R.id.register_finish);
        assertEquals("验证码长度过短", dialog()); // empty code
        // A six-digit but wrong code passes the local checks and reaches the server, which refuses
        // it, so no member is created.
        type(a, R.id.register_yzm, "999999");
        tap(a, R.id.register_finish);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertNull(server.store.find("members", "phone", phone));
        // a registered phone gets no code: the server's msg is shown
        type(a, R.id.register_phone, PHONE);
        tap(a, R.id.register_get_yzm);
        waitUntil(() -> "该手机号已注册".equals(toast()));
    }
}
