package com.bm.dingdong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start (mvn test -Pstart): the host's part only. The runner creates the Application the manifest names; this
 * launches the LAUNCHER activity, runs the main looper past the splash's delay and prints each activity that opens,
 * with the texts it shows. Not part of the test run. -Dstart.returning=true starts as after the first run.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.returning")) // a later start: the first-run guide has been seen
            app().getSharedPreferences("", 0).edit().putBoolean("firststart", false).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launch, 0);
        Intent next = launch.setClassName(app(), found.get(0).activityInfo.name);
        for (int i = 0; i < 3 && next != null; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            next = null;
            for (int t = 0; t < 150 && next == null; t++) {
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = nextStarted();
            }
            System.out.println("== " + cls.getSimpleName() + ": " + screen(a));
        }
    }
}
