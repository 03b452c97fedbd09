/*
 * Shows and hides one reused progress dialog, routing both requests through post so the dialog is
 * touched only on the main thread.
 */
package com.bm.dingdong.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载框；可重复调用，可在任意线程调用
 */
public class DialogHelper {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void startProgressDialog() {
        post(true);
    }

    public void stopProgressDialog() {
        post(false);
    }

    private void post(final boolean show) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the request is queued to the main looper and rerun there. A
            // call made on the main thread runs at once, ahead of anything still queued.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    post(show);
                }
            });
        } else if (show) {
            // A closing Activity gets no new dialog.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Built on the first show and reused afterwards. Tapping outside it does not dismiss
            // it.
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(context));
                dialog.setCanceledOnTouchOutside(false);
            }
            // These isShowing checks make repeated starts and stops harmless.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
