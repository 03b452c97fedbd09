// Stand-in for Baidu location (not served by any registry): start() delivers one place (see BDLocation) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) { }

    public void registerLocationListener(BDLocationListener l) { listeners.add(l); }
    public void setLocOption(LocationClientOption option) { }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BDLocation loc = new BDLocation();
                for (BDLocationListener l : new ArrayList<>(listeners)) if (started) l.onReceiveLocation(loc);
            }
        });
    }

    public void stop() { started = false; }
}
