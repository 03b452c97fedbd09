/*
 * Unbound service that downloads the file named by the Key_Down_Url extra on a new thread for each
 * start. The file is saved under the app's external files directory, or under the internal files
 * directory when external storage is unavailable, and the service then stops that start by its own
 * startId. Failures are only logged, and the service does nothing with the downloaded file.
 */
package com.bm.dingdong.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包（Key_Down_Url）到应用的外部文件目录，完成后自行停止
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing intent or an empty URL ends this start straight away.
        final String url = intent == null ? null : intent.getStringExtra("Key_Down_Url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (Exception e) {
                    Logger.e("UpdateService", "下载失败：" + e);
                }
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // download that overlaps another is not cut short.
                stopSelf(startId);
            }
        }.start();
        // If the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    private void download(String url) throws Exception {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name is the last path segment of the URL, e.g. ".../app.apk" gives app.apk. A
        // URL ending in / falls back to update.apk.
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(dir, name.length() == 0 ? "update.apk" : name);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // An existing file with that name is overwritten. An HTTP error status makes
        // getInputStream throw, and the caller logs the exception.
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which also ends this loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
    }
}
