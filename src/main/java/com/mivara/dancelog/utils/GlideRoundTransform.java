/*
 * Glide bitmap transformation that first center-crops to the requested size. It then paints the
 * crop through a shader into a rounded rectangle on a pooled ARGB bitmap, which leaves the corners
 * transparent. equals, hashCode and updateDiskCacheKey all depend on the pixel radius, so
 * instances with equal radii share Glide's memory and disk cache entries.
 */
package com.mivara.dancelog.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角：先按目标尺寸居中裁剪，再把四个角切成半径 dp 的圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.mivara.dancelog.utils.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;

    /** dp：圆角半径，单位 dp。 */
    public GlideRoundTransform(int dp) {
        // Converted once using the system density; for example, 8 dp at density 3.0 gives a 24 px
        // radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The rounded corners stay transparent only if the target bitmap has alpha enabled.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Detaches the canvas from the result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as its 4 raw float bytes after the ID, so different radii give
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
