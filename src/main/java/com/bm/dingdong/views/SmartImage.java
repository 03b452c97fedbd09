/*
 * Contract for any object that can produce a Bitmap from a Context.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    public Bitmap getBitmap(Context context);
}
