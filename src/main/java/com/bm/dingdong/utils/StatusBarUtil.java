/*
 * Sets up the status bar according to the Android version, and both public entry points do the
 * same work. On Lollipop and later, the content is laid out beneath a status bar painted with the
 * given colour resource. On KitKat the bar only turns translucent, and below KitKat nothing
 * changes.
 */
package com.bm.dingdong.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏（4.4及以上）；页面自行用Tools.getStatusbarHeigth占位
 */
public class StatusBarUtil {

    public static void initSystemBarWithImmerged(Activity activity, int colorRes) {
        init(activity, colorRes);
    }

    public static void initSystemBarWithNoTitle(Activity activity, int colorRes) {
        init(activity, colorRes);
    }

    private static void init(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag has to be cleared for setStatusBarColor to take effect.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // These flags let content draw under the bar, so pages have to reserve the bar's
            // height themselves.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // colorRes must be a colour resource id, not a colour value.
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
