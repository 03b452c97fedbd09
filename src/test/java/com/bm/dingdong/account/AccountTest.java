package com.bm.dingdong.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bm.dingdong.AppTest;

import org.robolectric.shadows.ShadowAlertDialog;

import io.rong.imkit.RongIM;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account and main-shell tests. */
public abstract class AccountTest extends AppTest {
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The message of the dialog shown last (the app's checks show single-button dialogs). */
    protected static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    protected static void imLogout() {
        RongIM.getInstance().logout();
        RongIM.getInstance().statusListener = null;
        settle();
    }
}
