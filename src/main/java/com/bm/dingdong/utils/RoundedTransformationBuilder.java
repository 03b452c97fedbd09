/*
 * Builds a Picasso Transformation that draws the source bitmap inside an oval of the same size
 * when oval is set, and otherwise returns the source unchanged. The flag is copied when build is
 * called, so later calls to oval do not affect transformations that were already built.
 */
package com.bm.dingdong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso圆形（椭圆）裁剪
 */
public class RoundedTransformationBuilder {

    private boolean oval;

    public RoundedTransformationBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public Transformation build() {
        final boolean isOval = oval;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                if (!isOval) {
                    return source;
                }
                Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // The clamped bitmap shader paints source pixels only inside the oval, so the
                // corners of the ARGB_8888 output stay transparent. A square source gives a
                // circle.
                new Canvas(out).drawOval(new RectF(0, 0, source.getWidth(), source.getHeight()), paint);
                // Picasso expects a transformation that returns a new bitmap to recycle the source
                // itself.
                source.recycle();
                return out;
            }

            @Override
            public String key() {
                // The key differs by flag, so Picasso caches oval and plain results separately.
                return "rounded_oval=" + isOval;
            }
        };
    }
}
