/*
 * Produces a centre-cropped copy of a Glide bitmap with chosen corners rounded. transform crops to
 * the requested size, then paints the crop through a BitmapShader into a pooled ARGB_8888 bitmap,
 * filling only a rounded-rect path so the corners outside it stay transparent. The radius and the
 * four corner flags are the whole state, and equals, hashCode and updateDiskCacheKey all read
 * them, so Glide's caches keep results with different corners or radii apart.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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
 * Glide transformation: centre-crops the image to the target size, then rounds the chosen corners
 * with the given radius (px). All four corners are rounded unless setNeedCorner says otherwise.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * The class name string seeds both the hash and the disk cache key, which keeps this
     * transform's cache entries apart from those of other transformations.
     */
    private static final String ID = "com.mivara.dancelog.views.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * Which corners are rounded: left-top, right-top, left-bottom, right-bottom.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the shader bitmap exactly the size of the result, so the shader
        // maps source pixels one to one with no scaling.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Needed because the areas cut off at the rounded corners are left transparent.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Path.addRoundRect reads eight values, an x and y radius per corner in the order
        // top-left, top-right, bottom-right, bottom-left, which differs from the argument order of
        // setNeedCorner; a 0 pair leaves that corner square.
        float[] radii = {
                leftTop ? radius : 0, leftTop ? radius : 0,
                rightTop ? radius : 0, rightTop ? radius : 0,
                rightBottom ? radius : 0, rightBottom ? radius : 0,
                leftBottom ? radius : 0, leftBottom ? radius : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaches the canvas from result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && leftTop == other.leftTop && rightTop == other.rightTop
                && leftBottom == other.leftBottom && rightBottom == other.rightBottom;
    }

    @Override
    public int hashCode() {
        // Packs the corners into four bits, e.g. only left-top and right-bottom give 8 | 1 = 9.
        int flags = (leftTop ? 8 : 0) | (rightTop ? 4 : 0) | (leftBottom ? 2 : 0) | (rightBottom ? 1 : 0);
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 17 + flags;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // 缓存 key 要包含半径和四个角的设置
        messageDigest.update(ID_BYTES);
        int flags = (leftTop ? 8 : 0) | (rightTop ? 4 : 0) | (leftBottom ? 2 : 0) | (rightBottom ? 1 : 0);
        // Eight bytes: the four-byte float radius followed by the four-byte corner flags, so a
        // change to either gives a different disk key.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(flags).array());
    }
}
