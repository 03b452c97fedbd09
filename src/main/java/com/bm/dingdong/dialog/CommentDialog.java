/*
 * Adds nothing to FavoriteDialog. The constructor passes context and theme straight to it.
 */
package com.bm.dingdong.dialog;

import android.content.Context;

/**
 * 删除评论确认框：与收藏的删除框相同（删除 / 取消）
 */
public class CommentDialog extends FavoriteDialog {

    public CommentDialog(Context context, int theme) {
        super(context, theme);
    }
}
