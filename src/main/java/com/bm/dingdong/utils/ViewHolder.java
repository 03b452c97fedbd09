/*
 * Finds a view by id and casts it to the caller's expected type, so a type mismatch fails where
 * the result is assigned.
 */
package com.bm.dingdong.utils;

import android.view.View;

/**
 * 按id取子控件（也可取view自身）
 */
public class ViewHolder {

    public static <T extends View> T get(View view, int id) {
        return view.findViewById(id);
    }
}
