/*
 * Exercises the settings screen and the screens it leads to. That covers brochure pages loaded
 * into a WebView, push switches, cache clearing, version check and download, calling, sharing,
 * feedback and logout. next opens whatever screen a tap started, found by the class name in the
 * intent. Server version rows added for a check are removed again. settingsPage removes its row
 * right after the screen opens, and threePartVersionIsNewer removes its row in a finally block.
 */
package com.bm.dingdong.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.bm.dingdong.R;
import com.bm.dingdong.activity.BaseActivity;
import com.bm.dingdong.activity.FeedbackActivity;
import com.bm.dingdong.activity.LodingInActivity;
import com.bm.dingdong.activity.RegisterActivity;
import com.bm.dingdong.activity.SetPushActivity;
import com.bm.dingdong.activity.SettingActivity;
import com.bm.dingdong.utils.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.onekeyshare.OnekeyShare;
import io.rong.imkit.RongIM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 9, 10, 11: brochure pages, push switches, settings, logout by hand. */
public class SettingsTest extends AccountTest {
    /** Opens the screen a row of the given screen starts. */
    @SuppressWarnings("unchecked")
    private static BaseActivity next(BaseActivity from, int row) throws Exception {
        // The class is loaded from the name in the started intent and opened with that intent. The
        // unchecked cast relies on each such row starting a BaseActivity.
        tap(from, row);
        Intent i = nextStarted();
        return open((Class<BaseActivity>) Class.forName(started(i)), i);
    }

    /** The screen and the page it loaded: raw HTML goes in with a base URL, so '#' and '%' in it stay text. */
    private static String page(BaseActivity a) {
        // The page body arrives asynchronously, so the test waits until the WebView has received
        // data.
        waitUntil(() -> shadowOf((WebView) a.findViewById(R.id.activity_detail_webview)).getLastLoadDataWithBaseURL() != null);
        return screen(a) + " " + shadowOf((WebView) a.findViewById(R.id.activity_detail_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void brochurePages() throws Exception {
        // matches() must cover the whole string. The title must follow the back label directly,
        // and the body text may appear anywhere after it.
        assertTrue(page(next(open(RegisterActivity.class), R.id.register_message)).matches("返回 \\| 用户协议 .*欢迎使用示例教育.*"));
        SettingActivity s = open(SettingActivity.class);
        assertTrue(page(next(s, R.id.setting_service_message)).matches("返回 \\| 服务条款 .*本服务由示例教育提供.*"));
        assertTrue(page(next(s, R.id.setting_help_center)).matches("返回 \\| 帮助中心 .*4001234567.*"));
        assertTrue(page(next(s, R.id.setting_about_us)).matches("返回 \\| 关于我们 .*家校互动平台.*"));
    }

    @Test
    public void pushSwitches() throws Exception {
        login("13800000002");
        BaseActivity a = next(open(SettingActivity.class), R.id.setting_set_push);
        assertTrue(a instanceof SetPushActivity);
        // Switch state is read from the resource id of the button's background drawable; switch c
        // starts on.
        assertEquals(R.mipmap.set_push_on, shadowOf(a.findViewById(R.id.set_push_bt_c).getBackground()).getCreatedFromResId());
        tap(a, R.id.set_push_bt_c);
        Map<String, Object> m = server.store.find("members", "phone", "13800000002");
        // Turning c off sets the member's isWork to "1". The untouched switch d stays on while
        // isSign is "0", so on the server "1" goes with the off icon.
        waitUntil(() -> "1".equals(m.get("isWork")));
        waitUntil(() -> shadowOf(a.findViewById(R.id.set_push_bt_c).getBackground()).getCreatedFromResId() == R.mipmap.set_push_off);
        assertEquals("0", m.get("isSign"));
        assertEquals(R.mipmap.set_push_on, shadowOf(a.findViewById(R.id.set_push_bt_d).getBackground()).getCreatedFromResId());
    }

    @Test
    public void settingsPage() throws Exception {
        login(PHONE);
        File cached = new File(app().getCacheDir(), "img.tmp");
        // 3000 bytes written into the cache directory, which the settings screen must show as 3K.
        try (FileOutputStream o = new FileOutputStream(cached)) { o.write(new byte[3000]); }
        Map<String, Object> v = new LinkedHashMap<>(Map.of("type", "0", "version", "2.0", "downloadLink", "dingdong2.apk"));
        server.store.rows("versions").add(v);
        SettingActivity s = open(SettingActivity.class);
        // The row is removed as soon as the screen has opened, yet the red dot below is still
        // expected, so the check must run during open.
        server.store.rows("versions").remove(v);
        assertTrue(screen(s).contains("3K"));
        // clear cache
        tap(s, R.id.setting_clear_cache);
        // Advances the main looper 1.5 seconds so work posted by the clear finishes and its toast
        // appears.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("已清除缓存3K", toast());
        assertFalse(cached.exists());
        // A second clear with nothing cached shows the empty-cache toast.
        tap(s, R.id.setting_clear_cache);
        assertEquals("缓存已清除，暂无缓存。", toast());
        // a newer version: red dot, confirm, the download service fetches the package
        assertTrue(s.findViewById(R.id.im_version).isShown());
        tap(s, R.id.setting_version_upgrade);
        confirm();
        // Confirming starts the download service with a full URL built from the row's downloadLink
        // file name.
        Intent update = shadowOf((android.app.Application) app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started(update));
        assertEquals("https://service.app.example:8043/static/dingdong2.apk", update.getStringExtra("Key_Down_Url"));
        // Robolectric only records the started service, so it is created and given a start command
        // by hand to run the download.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        waitUntil(() -> new File(app().getExternalFilesDir(null), "dingdong2.apk").length() > 0);
        // call the service line, share
        tap(s, R.id.setting_service);
        confirm();
        Intent call = nextStarted();
        // The service line is dialed with ACTION_CALL after a confirmation.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        tap(s, R.id.setting_share);
        // Sharing passes the app's download page as the url parameter.
        assertEquals("https://www.pgyer.com/ZO52", OnekeyShare.lastShown.params.get("url"));
        // feedback
        BaseActivity f = next(s, R.id.setting_feedback);
        assertTrue(f instanceof FeedbackActivity);
        type(f, R.id.et_feedback, "希望增加夜间模式");
        tap(f, R.id.bt_feedback_submit);
        waitUntil(() -> "提交成功，感谢您的反馈".equals(toast()));
        assertEquals("1", server.store.find("feedbacks", "content", "希望增加夜间模式").get("memberId"));
        assertTrue(f.isFinishing());
    }

    @Test
    public void threePartVersionIsNewer() {
        // A three-part version on the server must count as newer and show the red dot on the
        // version row.
        Map<String, Object> v = new LinkedHashMap<>(Map.of("type", "0", "version", "1.0.1", "downloadLink", "dingdong101.apk"));
        server.store.rows("versions").add(v);
        try {
            SettingActivity s = open(SettingActivity.class);
            assertTrue(s.findViewById(R.id.im_version).isShown());
        } finally {
            server.store.rows("versions").remove(v);
        }
    }

    @Test
    public void logoutByHand() {
        login("13800000003");
        SettingActivity s = open(SettingActivity.class);
        // After confirmation, logout clears the login flag and token locally, clears the server
        // token, drops the IM user and finishes.
        tap(s, R.id.setting_cancel);
        confirm();
        assertEquals(LodingInActivity.class.getName(), started(nextStarted()));
        assertEquals("false", prefs().getString("isLoding", ""));
        // The default "x" makes a missing key fail, so the token must be stored as an empty
        // string.
        assertEquals("", prefs().getString("UserToken", "x"));
        waitUntil(() -> server.store.find("members", "phone", "13800000003").get("token") == null);
        assertNull(RongIM.getInstance().userId);
        assertTrue(s.isFinishing());
    }
}
