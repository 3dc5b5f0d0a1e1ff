/*
 * Keeps all zoom and pan state in one Matrix applied with setImageMatrix under the MATRIX scale
 * type. fitImage resets it to the fitted, centred scale whenever the image or view size changes,
 * and stores that scale as fitScale so getZoom can report zoom relative to it. Pinch and double
 * tap go through zoomBy, one-finger drags translate the matrix in onTouchEvent, and both end in
 * fixTranslation, which re-centres or re-aligns the image to the view edges. onTouchEvent also
 * uses canPanHorizontally to decide when the parent may intercept the drag.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for viewing a picture: the image is fitted and centred, can be zoomed with two fingers
 * (up to 4x) or by double tap (2x / back to fit), and dragged while zoomed. While a zoomed image
 * can still move sideways, the parent (e.g. a ViewPager) is kept from taking the drag.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix, reused instead of allocating on each call.
     */
    private final float[] values = new float[9];
    /**
     * Reused by imageRect, so its contents change with each call.
     */
    private final RectF rect = new RectF();
    /** 图片适配 View 时的缩放比例，即 1 倍 */
    private float fitScale = 1f;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix given to setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Comparing with 1.01 instead of 1 tolerates float rounding after zooming back to
                // the fitted size.
                if (getZoom() > 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are confirmed only after the double-tap timeout, so a double tap
                // does not also click.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image starts fitted; fitImage returns early until the view has a size and the
        // drawable has an intrinsic size.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** 缩放回适配大小并居中 */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 2000×1000 image in a 1080×1920 view gives min(0.54, 1.92) = 0.54, so it is
        // drawn 1080×540 and shifted down by (1920 − 540) / 2 = 690.
        fitScale = Math.min(vw / (float) dw, vh / (float) dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    /** 当前相对适配大小的倍数 */
    private float getZoom() {
        matrix.getValues(values);
        // Only the x scale is read, since all scaling here is uniform.
        return values[Matrix.MSCALE_X] / fitScale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float zoom = getZoom();
        // Keeps the zoom between the fitted size and 4×: at zoom 3 a factor of 2 becomes 4, so f =
        // 4 / 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        float f = target / zoom;
        // Scaling about the focus keeps the point under the fingers or tap in place before
        // fixTranslation corrects the edges.
        matrix.postScale(f, f, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // Maps the drawable's bounds through the matrix to find where the image is drawn in the
        // content area; callers make sure a drawable is set.
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** 图片比 View 小时居中，比 View 大时不留空白 */
    private void fixTranslation() {
        RectF r = imageRect();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Per axis, a smaller image is centred and a larger one is shifted so no gap shows at
        // either edge; e.g. a 2000 px wide image in a 1080 px view with its left edge at 50 is
        // moved by −50.
        if (r.width() <= vw) {
            dx = (vw - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /** 放大后还能向 dx 方向移动时返回 true */
    private boolean canPanHorizontally(float dx) {
        RectF r = imageRect();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        // The 1 px and 0.5 px margins keep rounding from making a fitted or edge-aligned image
        // count as pannable.
        if (r.width() <= vw + 1) {
            return false;
        }
        // A positive dx moves the image right, which is possible only while its left edge is still
        // left of the view.
        return dx > 0 ? r.left < -0.5f : r.right > vw + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A zoomed image claims the gesture from the start so the parent cannot intercept
                // before the first move.
                if (getZoom() > 1.01f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, which the parent must not take.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && getZoom() > 1.01f) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // Checked before translating, so it tells whether this move still had
                    // horizontal room.
                    boolean canPan = canPanHorizontally(dx);
                    matrix.postTranslate(dx, dy);
                    fixTranslation();
                    setImageMatrix(matrix);
                    // 拖到边缘后把横向滑动交还给父 View（翻页）
                    if (getParent() != null) {
                        // Once the image is at the edge and the move is mostly horizontal, the
                        // parent may intercept again.
                        getParent().requestDisallowInterceptTouchEvent(canPan || Math.abs(dy) > Math.abs(dx));
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指从当前位置继续拖动
                int up = event.getActionIndex();
                // Continues from the finger that stays down, so the image does not jump to the
                // lifted finger's last position.
                int keep = up == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to both detectors.
        return true;
    }
}
