// Stands in for the Alipay/WeChat payment services (their SDKs are not rebuilt). Answers unpaid;
// only tests set answerPaid, and then it posts the notify URL as the payment service would.
package paystub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Billing {
    public interface Callback {
        void onResult(boolean paid);
    }

    /** Set by tests only. */
    public static boolean answerPaid;

    /**
     * The context and price are never used, and the notify body carries only orderId and payType,
     * unsigned; real Alipay and WeChat Pay notifications come from their own servers and are
     * signed.
     */
    public static void pay(Context context, final String channel, final String orderId, String price,
                           final String notifyUrl, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!answerPaid) {
            main.post(new Runnable() {
                public void run() {
                    callback.onResult(false);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = c.getOutputStream();
                    out.write(("orderId=" + URLEncoder.encode(orderId, "UTF-8") + "&payType=" + channel).getBytes("UTF-8"));
                    out.close();
                    ok = c.getResponseCode() == 200;
                    c.getInputStream().close();
                } catch (Exception e) {
                    ok = false;
                }
                final boolean paid = ok;
                main.post(new Runnable() {
                    public void run() {
                        callback.onResult(paid);
                    }
                });
            }
        }).start();
    }
}
