/*
 * Returns Picasso.with(context), the library's shared singleton, so every caller gets the same
 * instance and cache.
 */
package com.bm.dingdong.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 共用的Picasso实例
 */
public class PicassoFactory {

    public static Picasso createPicasso(Context context) {
        return Picasso.with(context);
    }
}
