/*
 * Builds AlertDialogs from a title, a message and one or two labelled buttons, adapting
 * View.OnClickListener callbacks to dialog buttons. Every public variant goes through show except
 * initHeadPopupWindow, which builds a two-item chooser. Both return without showing anything when
 * the context is null or a finishing Activity. The single shared instance holds no state.
 */
package com.bm.dingdong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 快速创建对话框；点击任一按钮后对话框自动关闭
 */
public class FastDialogUtils {

    private static final FastDialogUtils instance = new FastDialogUtils();

    public static FastDialogUtils getInstance() {
        return instance;
    }

    /**
     * 单按钮提示
     */
    public void createSingleButtonDialog(Context context, String msg) {
        // No listener is given, so 确定 only closes the dialog.
        show(context, "提示", msg, null, null, "确定", null);
    }

    public void createSingleButtonDialog1(Context context, String title, String msg, String button, View.OnClickListener listener) {
        show(context, title, msg, null, null, button, listener);
    }

    public void createContentDialog(Context context, String title, String content, String button) {
        show(context, title, content, null, null, button, null);
    }

    /**
     * 确认框：listener在"确定"上
     */
    public void createCustomDialog(Context context, String title, View.OnClickListener listener) {
        // No message is given, so only the title shows above 取消 and 确定.
        show(context, title, null, "取消", null, "确定", listener);
    }

    /**
     * 左按钮只关闭，listener在右按钮上
     */
    public void createCustomDialog(Context context, String title, String msg, String leftText, String rightText, View.OnClickListener listener) {
        show(context, title, msg, leftText, null, rightText, listener);
    }

    public void createCustomDialog1(Context context, String title, String msg, String leftText, String rightText, View.OnClickListener listener) {
        // Same buttons and listener placement as the six-argument createCustomDialog.
        show(context, title, msg, leftText, null, rightText, listener);
    }

    public void createCustomDialog2(Context context, String msg, View.OnClickListener listener) {
        show(context, "提示", msg, "取消", null, "确定", listener);
    }

    /**
     * leftListener在左按钮上，rightListener在右按钮上
     */
    public void createCustomDialog4(Context context, String title, String msg, String leftText, String rightText,
                                    View.OnClickListener leftListener, View.OnClickListener rightListener) {
        show(context, title, msg, leftText, leftListener, rightText, rightListener);
    }

    /**
     * 头像选择：拍照 / 相册 / 取消
     */
    public void initHeadPopupWindow(Context context, final View anchor, final View.OnClickListener camera, final View.OnClickListener gallery) {
        if (isGone(context)) {
            return;
        }
        // Item 0 calls camera and item 1 calls gallery, and each receives anchor as its view.
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                (which == 0 ? camera : gallery).onClick(anchor);
            }
        }).setNegativeButton("取消", null).show();
    }

    private void show(Context context, String title, String msg, String leftText, View.OnClickListener left,
                      String rightText, View.OnClickListener right) {
        if (isGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        // A null leftText gives a dialog with one button. The right button is added on every call.
        if (leftText != null) {
            builder.setNegativeButton(leftText, wrap(left));
        }
        builder.setPositiveButton(rightText, wrap(right)).show();
    }

    private static boolean isGone(Context context) {
        // A finishing Activity is skipped so no dialog appears over a closing screen, and the
        // listeners then never run.
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        if (listener == null) {
            // A null listener stays null, so its button just closes the dialog.
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button constant that AlertDialog passes in, so getButton finds the
                // clicked Button and the callback receives it as its View.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
