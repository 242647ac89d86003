/*
 * Rounds a picture's corners for Glide. transform paints the source, at its own size, through a
 * clamped BitmapShader into a pooled ARGB_8888 bitmap, and fills only a rectangle inset by margin
 * whose corners are rounded. For LEFT, a square strip is painted over the right end of that shape.
 * The cache key, equals and hashCode are all built from radius, margin and cornerType.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the picture's corners by radius pixels, drawn margin pixels in
 * from the edges. CornerType says which corners are rounded; the others stay square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Only LEFT is checked in transform; any other value rounds all four corners.
     */
    public enum CornerType {
        ALL, LEFT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With width 200, margin 10 and radius 20, the shape spans 10 to 190, and the LEFT strip
        // runs from max(10, 170) = 170 to 190.
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (cornerType == CornerType.LEFT) {
            // Squares the right-hand corners again over the rounded ones.
            canvas.drawRect(new RectF(Math.max(margin, right - radius), margin, right, bottom), paint);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A change to any of the three values changes this key, so Glide stores the result of each
        // setting apart.
        messageDigest.update(("RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")").getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Equal objects hash alike. Radius 20 with margin 10 and radius 201 with margin 0 both
        // give "2010" and share a hash, but equals still tells them apart.
        return ("RoundedCornersTransformation" + radius + margin + cornerType).hashCode();
    }
}
