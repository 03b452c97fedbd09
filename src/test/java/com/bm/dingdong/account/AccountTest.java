package com.bm.dingdong.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import com.bm.dingdong.AppTest;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account and main-shell tests. */
public abstract class AccountTest extends AppTest {
    /** The message of the dialog shown last (the app's checks show single-button dialogs). */
    protected static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Types into a field as a keyboard does: the field's own text is edited, so its watchers see the live text. */
    protected static void type(Activity a, int id, String text) {
        Editable e = ((EditText) a.findViewById(id)).getText();
        e.replace(0, e.length(), text);
    }

    /** A tap that needs no answer from the server. */
    protected static void tap(Activity a, int id) {
        assertTrue("disabled", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String started(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Waits for the next activity the app starts. */
    protected static Intent waitStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Taps the positive button of the dialog shown last. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void imLogout() {
        RongIM.getInstance().logout();
        RongIM.getInstance().statusListener = null;
        settle();
    }
}
