/*
 * A Glide bitmap transformation that masks an image to a rounded rectangle, and for the half types
 * cuts the rounded corners off one side. The constructor writes the radius and HalfType into
 * static fields, so every instance shares the values set by the latest construction; transform,
 * the disk cache key and hashCode all read them. transform ignores the requested output size and
 * builds a same-size ARGB_8888 copy with getRoundCornerImage, then crops radius pixels from one
 * edge when a half type is chosen.
 */
package com.zalrira.purchasing.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideTransformUtils extends BitmapTransformation {


    private static float radius = 0f;
    /**
     * Pixel radius used by transform, the cache key and hashCode; being static, each constructor
     * call overwrites it for all instances.
     */
    private static int cornerRadius = 4;
    private static HalfType halfType;

    /**
     * Package-private, so instances come from this package, e.g. GlideUtils.loadCircleBorderImage.
     */
    GlideTransformUtils(int radius, HalfType halfType) {
        super();
        this.cornerRadius = radius;
        // This is a density-scaled copy used only by roundCrop and getId. transform uses
        // cornerRadius, which is not scaled.
        GlideTransformUtils.radius = Resources.getSystem().getDisplayMetrics().density * radius;
        this.halfType = halfType;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result takes the source's size, less radius on
        // one side for half types.
        return getRoundCornerImage(pool, bitmap,cornerRadius,halfType);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius and type go into the disk cache key so images cached with different settings are
        // kept apart; CHARSET is Glide's key charset.
        messageDigest.update((getClass().getName() + cornerRadius + halfType).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // The fields are static, so every instance transforms alike.
        return o instanceof GlideTransformUtils;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + cornerRadius + halfType).hashCode();
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    private static Bitmap getRoundCornerImage(BitmapPool pool, Bitmap source, int radius, HalfType halfType) {
        if (source == null) return null;

        // The pooled or new bitmap only supplies the width and height; drawing goes into
        // roundCornerBitmap.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap roundCornerBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as the mask; with SRC_IN set after it, the source
        // draw keeps pixels only where the mask is opaque.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect scales the whole source into the target rect.
        canvas.drawBitmap(source, null, rect, paint);
        Bitmap result;
        switch (halfType) {
            // default sits with ALL, so any unlisted type gives the full rounded image.
            default:
            case ALL:
                result = roundCornerBitmap;
                break;
            case LEFT:
                // Drops the right strip of radius pixels, e.g. width 100 and radius 12 keep x 0 to
                // 87, so only the left corners stay rounded; radius must be smaller than the width
                // or createBitmap throws.
                result = Bitmap.createBitmap(roundCornerBitmap, 0, 0, width - radius, height);
                break;
            case RIGHT:
                // Starts at x = radius, removing the left strip so only the right corners stay
                // rounded.
                result = Bitmap.createBitmap(roundCornerBitmap, radius, 0, width - radius, height);
                break;
            case TOP:
                // Removes the bottom strip, leaving only the top corners rounded; radius must be
                // below the height.
                result = Bitmap.createBitmap(roundCornerBitmap, 0, 0, width, height - radius);
                break;
            case BOTTOM:
                // Starts at y = radius, leaving only the bottom corners rounded.
                result = Bitmap.createBitmap(roundCornerBitmap, 0, radius, width, height - radius);
                break;
        }
        return result;
    }

    public String getId() {
        // Built from the density-scaled radius rounded to a whole number, unlike the cache key,
        // which uses cornerRadius.
        return getClass().getName() + Math.round(radius);
    }

    /**
     * Names the side whose corners stay rounded after the crop in getRoundCornerImage.
     */
    public enum HalfType {
        /**
         * 半边显示左、右、上、下
         */
        LEFT, RIGHT, TOP, BOTTOM,
        /**
         * 全显示
         */
        ALL
    }

}
