package com.bm.dingdong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.dingdong.activity.PayVipActivity;
import com.bm.dingdong.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import paystub.Billing;
import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in in-process, reached through Java's proxy settings (https through its tunnel), and the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000000", PASSWORD = "123456";
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        proxyTo(server.port());
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.clientSockets()); // as the phone trusts the backend's certificate
    }

    /** Points Java's http and https proxy settings at a port: the stand-in's, or 1 for no network. */
    protected static void proxyTo(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The login state the app keeps (user_info). */
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The ListView of a plain or PullToRefresh list. */
    protected static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshBase ? (ListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (ListView) v;
    }

    /** Runs the main looper, letting the worker threads answer, until the condition holds (fails after 10 s). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Runs the main looper for a while so that pending requests are answered. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
        settle();
        return a;
    }

    /** Logs a seed member (password 123456; PHONE is the known parent) in with member/login and keeps the answer as LodingInActivity does. */
    protected static String login(String phone) {
        String json = post("member/login", "cellphone=" + phone + "&password=" + PASSWORD);
        SharedPreferences.Editor e = prefs().edit();
        e.putString("UserPhone", phone).putString("UserPassword", PASSWORD);
        e.putString("UserId", JsonUtil.GetStringByLevel(json, "data", "object", "id"));
        e.putString("UserToken", JsonUtil.GetStringByLevel(json, "data", "object", "token"));
        e.putString("UserTeacherToken", JsonUtil.GetStringByLevel(json, "data", "object", "rongyunToken"));
        e.putString("nickName", JsonUtil.GetStringByLevel(json, "data", "object", "nickName"));
        e.putString("headImg", JsonUtil.GetStringByLevel(json, "data", "object", "headImg"));
        e.putString("isLoding", "true").commit();
        return JsonUtil.GetStringByLevel(json, "data", "object", "token");
    }

    /** Posts a form to the backend stand-in as the app does (through the proxy), for setting up a test. */
    protected static String post(String route, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://service.example/dingdong-app//" + route).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The logged-in member becomes VIP as PayTest's member does: PayVipActivity, the billing stand-in answering paid. */
    protected static void payVip() {
        PayVipActivity p = open(PayVipActivity.class);
        ((RadioGroup) p.findViewById(R.id.pay_vip_rules)).getChildAt(0).performClick();
        Billing.answerPaid = true;
        try {
            click(p, R.id.pay_vip_alipay);
            waitUntil(() -> "支付成功".equals(toast()));
        } finally {
            Billing.answerPaid = false;
        }
    }

    /** A row put straight into the stand-in's store (set-up only). */
    protected static Map<String, Object> insert(String table, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return server.store.insert(table, r);
    }

    protected static Map<String, Object> row(String table, Object id) {
        return server.store.find(table, "id", id);
    }

    /** A fresh backend stand-in from the seed. */
    protected static void restartServer() {
        stopServer();
        startServer();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected static String screen(Activity a) {
        return String.join(" | ", texts(a.getWindow().getDecorView()));
    }
}
