/*
 * Glide transformation that crops the centred square of the source and paints it as a circle on a
 * pooled bitmap with alpha. The output side is the source's shorter side; outWidth and outHeight
 * are not used. All instances share one ID, so Glide's memory and disk caches treat any two as the
 * same transformation.
 */
package com.zalrira.purchasing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形裁剪：取图片中间的正方形，裁成圆形。
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "com.zalrira.purchasing.view.CircleTransform";

    public CircleTransform() {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        // Example: a 300 x 200 source gives size 200, x 50 and y 0.
        int y = (source.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Alpha keeps the corners outside the circle transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the shader so the centred square of the source lands on the canvas.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any CircleTransform, since it has no settings.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Changing what transform draws needs a new ID, or earlier results from the disk cache are
        // reused.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
