package com.bm.dingdong.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.dingdong.App;
import com.bm.dingdong.AppTest;
import com.bm.dingdong.R;
import com.bm.dingdong.activity.AddressBookActivity;
import com.bm.dingdong.activity.GroupManagementActivity;
import com.bm.dingdong.activity.MainActivity;
import com.bm.dingdong.activity.RongIMChatActivity;
import com.bm.dingdong.utils.JsonUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

/** Helpers of the IM, contacts and groups tests. */
public abstract class ImTest extends AppTest {
    @Before
    public void resetIm() {
        restartServer(); // every test starts from the seed
        RongIM.getInstance().logout();
        RongIM.getInstance().sendListener = null;
        App.isPush = App.myClass = App.GruopId = null;
        App.rongId = "";
        App.url1 = App.exipredDate = null;
    }

    /** The token of another member, who logs in on his own phone. */
    static String tokenOf(String phone) {
        return JsonUtil.GetStringByLevel(post("member/login", "cellphone=" + phone + "&password=123456"), "data", "object", "token");
    }

    /** Contacts → 群组 → the named group's chat. */
    static RongIMChatActivity groupChat(MainActivity a, String name) {
        click(a, R.id.tv_left);
        AddressBookActivity book = follow(AddressBookActivity.class);
        click(book, R.id.carpool_tab1);
        ListView groups = list(book, R.id.lv_group);
        tapRow(groups, rowTexts(groups).indexOf(name));
        return chat();
    }

    /** The group chat's right icon: 群聊管理. */
    static GroupManagementActivity manage(RongIMChatActivity chat) {
        click(chat, R.id.iv_right_operate);
        return follow(GroupManagementActivity.class);
    }

    /** What is served at url, fetched through the proxy as the app's image loader and WebView would. */
    static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logged in, the main screen on its 家校 (chat) tab. */
    static MainActivity chatTab() {
        login(PHONE);
        MainActivity a = open(MainActivity.class);
        click(a, R.id.rlyout_school);
        return a;
    }

    /** The intent the app started for cls (others started before it are passed over). */
    static Intent started(Class<?> cls) {
        for (Intent i; (i = nextStarted()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** Opens the screen the app started, with the intent it built. */
    static <T extends Activity> T follow(Class<T> cls) {
        return open(cls, started(cls));
    }

    /** Opens the chat the RongIM stand-in started by its rong:// URI, checking the manifest routes it there. */
    static RongIMChatActivity chat() {
        for (Intent i; (i = nextStarted()) != null; ) {
            if (i.getData() == null || !"rong".equals(i.getData().getScheme())) continue;
            ResolveInfo r = app().getPackageManager().resolveActivity(i, 0);
            assertEquals(RongIMChatActivity.class.getName(), r.activityInfo.name);
            return open(RongIMChatActivity.class, new Intent(i));
        }
        throw new AssertionError("no chat started");
    }

    /** The rows a list shows, laid out as on the screen, header rows left out. */
    static List<View> rows(ListView lv) {
        lv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount(); i++) out.add(lv.getChildAt(i));
        return out;
    }

    static List<String> rowTexts(ListView lv) {
        List<String> out = new ArrayList<>();
        for (View v : rows(lv)) out.add(String.join(" ", texts(v)));
        return out;
    }

    static void tapRow(ListView lv, int i) {
        lv.performItemClick(rows(lv).get(i), i + lv.getHeaderViewsCount(), i);
        settle();
    }

    static void tapIn(ListView lv, int row, int id) {
        rows(lv).get(row).findViewById(id).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the confirming (right) button of the last alert dialog. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static Map<String, Object> row(String table, String key, Object value) {
        return server.store.find(table, key, value);
    }
}
