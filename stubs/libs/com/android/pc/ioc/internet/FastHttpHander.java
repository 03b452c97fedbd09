// Stand-in for fast-ioc (not served by any registry): POSTs with HttpURLConnection on a worker thread, answers on the main looper.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FastHttpHander {
    public static void ajax(String url, LinkedHashMap<String, String> params, InternetConfig config, Object target) {
        LinkedHashMap<String, File> files = null;
        if (config.head != null) {
            files = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : config.head.entrySet())
                if (e.getValue() instanceof File) files.put(e.getKey(), (File) e.getValue());
        }
        send(url, params, files, config, target);
    }

    public static void ajaxForm(String url, LinkedHashMap<String, String> params, LinkedHashMap<String, File> files,
                                InternetConfig config, Object target) {
        send(url, params, files == null ? new LinkedHashMap<String, File>() : files, config, target);
    }

    private static void send(final String url, final Map<String, String> params, final Map<String, File> files,
                             final InternetConfig config, final Object target) {
        new Thread(new Runnable() {
            public void run() {
                String body;
                try {
                    body = post(url, params, files);
                } catch (Exception e) {
                    body = null;
                }
                final ResponseEntity entity = new ResponseEntity(config.key, body);
                final Class<? extends Annotation> ann = body != null ? InjectHttpOk.class : InjectHttpErr.class;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        for (Method m : target.getClass().getMethods()) {
                            if (!m.isAnnotationPresent(ann)) continue;
                            try {
                                m.invoke(target, entity);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            return;
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params, Map<String, File> files) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (files == null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            String b = "----fastioc" + System.nanoTime();
            for (Map.Entry<String, String> e : params.entrySet())
                out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
            for (Map.Entry<String, File> e : files.entrySet()) {
                out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                copy(new FileInputStream(e.getValue()), out);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        }
        OutputStream os = c.getOutputStream();
        os.write(out.toByteArray());
        os.close();
        if (c.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + c.getResponseCode());
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        copy(c.getInputStream(), res);
        return res.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
    }
}
