/*
 * Caches one normalised level per bar. updateVisualizer stores the data and drops the cache,
 * onSizeChanged drops it because the bar count depends on the width, and onDraw recomputes it with
 * computeLevels whenever it is missing or has the wrong length, then draws the bars.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws an overview "waveform" of a music file: the bytes are split into as many equal chunks as
 * there are bars across the width, and each bar's height is the mean magnitude of its chunk,
 * scaled to the loudest chunk. Bars are mirrored around the horizontal centre line.
 */
public class VisualizerFFTView extends View {

    /**
     * The caller's array is kept as given, not copied.
     */
    private byte[] bytes;
    private float[] levels;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barGap;
    private final int defaultHeight;

    public VisualizerFFTView(Context context) {
        this(context, null);
    }

    public VisualizerFFTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        barGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        paint.setColor(0xffff170d);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the given data; null or empty data clears the view.
     */
    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        this.levels = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the width offered by the parent and, unless the parent fixes it, a height of 80
        // dp.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        levels = null;
    }

    /** 按条数把数据分段，求每段平均幅度并归一化到 0..1 */
    private float[] computeLevels(int bars) {
        float[] result = new float[bars];
        // Example: 1000 bytes over 300 bars gives chunks of 3, so the bars cover bytes 0 to 899;
        // with fewer bytes than bars each chunk is one byte and the bars past the data stay 0.
        int chunk = Math.max(1, bytes.length / bars);
        float max = 0;
        for (int i = 0; i < bars; i++) {
            int start = i * chunk;
            if (start >= bytes.length) {
                break;
            }
            int end = Math.min(bytes.length, start + chunk);
            long sum = 0;
            for (int j = start; j < end; j++) {
                // Bytes are signed, so magnitudes run from 0 to 128.
                sum += Math.abs((int) bytes[j]);
            }
            result[i] = sum / (float) (end - start);
            max = Math.max(max, result[i]);
        }
        // Dividing by the largest mean makes the loudest bar 1, which is full height; all-zero
        // data has max 0 and stays at 0.
        if (max > 0) {
            for (int i = 0; i < bars; i++) {
                result[i] /= max;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length == 0) {
            return;
        }
        float innerW = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerH = getHeight() - getPaddingTop() - getPaddingBottom();
        // n bars need n·barWidth + (n − 1)·barGap px, and adding one gap to the width turns that
        // into a plain division; at a density of 1, 300 px gives 301 / 3 = 100 bars.
        int bars = (int) ((innerW + barGap) / (barWidth + barGap));
        if (bars <= 0 || innerH <= 0) {
            return;
        }
        if (levels == null || levels.length != bars) {
            levels = computeLevels(bars);
        }
        float centerY = getPaddingTop() + innerH / 2f;
        for (int i = 0; i < bars; i++) {
            // Half height is at least 1 px so silent chunks still show as a thin line on the
            // centre.
            float half = Math.max(1f, levels[i] * innerH / 2f);
            float left = getPaddingLeft() + i * (barWidth + barGap);
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint);
        }
    }
}
