// Stand-in for MPAndroidChart (not served by any registry): a line chart view that draws its data
// with plain Canvas calls: y grid lines and labels, x labels, axis lines, the lines themselves
// (straight or horizontal bezier), optional fill, circles, values and border, and the x/y
// build-up animation. Sizes given in the settings (widths, text sizes) are in dp.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the chart with plain Canvas calls when the view draws. Unlike MPAndroidChart, it does not
 * handle touch, so taps, drags and pinches neither highlight values nor move or zoom the chart.
 * Both y axes share one value range, taken from the left axis's custom minimum or else from the
 * data, with 10% added above and, without a custom minimum, 10% below.
 */
public class LineChart extends View {

    /**
     * The description and legend can be configured, but onDraw never reads them, so neither is
     * drawn, unlike MPAndroidChart, which draws the description text and the legend unless they
     * are turned off.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** The stand-in has no pinch or drag zoom, so there is nothing to switch off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Grows the lines from left to right over durationX ms and from the bottom over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        if (animator != null) {
            animator.cancel();
        }
        final long max = Math.max(durationX, durationY);
        if (max <= 0) {
            phaseX = 1f;
            phaseY = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(max);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float elapsed = animation.getAnimatedFraction() * max;
            phaseX = durationX <= 0 ? 1f : Math.min(1f, elapsed / durationX);
            phaseY = durationY <= 0 ? 1f : Math.min(1f, elapsed / durationY);
            invalidate();
        });
        phaseX = durationX <= 0 ? 1f : 0f;
        phaseY = durationY <= 0 ? 1f : 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(noDataTextColor);
                paint.setTextSize(12 * dp);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }

        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : data.getYMin();
        float yMax = Math.max(data.getYMax(), yMin);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float space = (yMax - yMin) * 0.1f;
        yMax += space;
        if (!axisLeft.isAxisMinCustom()) {
            yMin -= space;
        }
        float[] xLabels = labelValues(xAxis, xMin, xMax);
        float[] yLabels = labelValues(axisLeft, yMin, yMax);
        float[] yRightLabels = labelValues(axisRight, yMin, yMax);

        // Content area: the view less its padding and the room the enabled axes' labels take.
        content.set(getPaddingLeft() + 4 * dp, getPaddingTop() + 4 * dp,
                getWidth() - getPaddingRight() - 4 * dp, getHeight() - getPaddingBottom() - 4 * dp);
        if (axisLeft.isEnabled()) {
            content.left += maxLabelWidth(axisLeft, yLabels, dp) + 4 * dp;
        }
        if (axisRight.isEnabled()) {
            content.right -= maxLabelWidth(axisRight, yRightLabels, dp) + 4 * dp;
        }
        if (xAxis.isEnabled()) {
            setTextPaint(xAxis, dp);
            float h = paint.getFontSpacing() + 4 * dp;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= h;
            } else {
                content.top += h;
            }
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // Grid lines.
        paint.setStyle(Paint.Style.STROKE);
        drawYGrid(canvas, axisLeft, yLabels, yMin, yMax, dp);
        drawYGrid(canvas, axisRight, yRightLabels, yMin, yMax, dp);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(xAxis.getGridLineWidth() * dp);
            for (float v : xLabels) {
                float px = toPx(v, xMin, xMax);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
        }

        // Lines.
        canvas.save();
        canvas.clipRect(content);
        float limitX = xMin + (xMax - xMin) * phaseX;
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, limitX, xMin, xMax, yMin, yMax, dp);
        }
        canvas.restore();

        // Axis lines.
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(axisLeft.getAxisLineWidth() * dp);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            paint.setStrokeWidth(axisRight.getAxisLineWidth() * dp);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        // Labels.
        if (axisLeft.isEnabled()) {
            setTextPaint(axisLeft, dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float v : yLabels) {
                drawLabel(canvas, axisLeft.getFormattedLabel(v), content.left - 4 * dp, toPy(v, yMin, yMax));
            }
        }
        if (axisRight.isEnabled()) {
            setTextPaint(axisRight, dp);
            paint.setTextAlign(Paint.Align.LEFT);
            for (float v : yRightLabels) {
                drawLabel(canvas, axisRight.getFormattedLabel(v), content.right + 4 * dp, toPy(v, yMin, yMax));
            }
        }
        if (xAxis.isEnabled()) {
            setTextPaint(xAxis, dp);
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + 4 * dp - fm.ascent : content.top - 4 * dp - fm.descent;
            for (float v : xLabels) {
                String text = xAxis.getFormattedLabel(v);
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                float w = paint.measureText(text);
                float left = toPx(v, xMin, xMax) - w / 2f;
                left = Math.max(0, Math.min(left, getWidth() - w));
                canvas.drawText(text, left, baseline, paint);
            }
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(dp);
            canvas.drawRect(content, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float limitX, float xMin, float xMax,
            float yMin, float yMax, float dp) {
        List<float[]> points = new ArrayList<>();
        for (Entry e : set.getEntries()) {
            if (e.getX() <= limitX) {
                points.add(new float[]{toPx(e.getX(), xMin, xMax), toPy(e.getY() * phaseY, yMin, yMax), e.getY()});
            }
        }
        if (points.isEmpty()) {
            return;
        }
        Path line = new Path();
        float[] first = points.get(0);
        line.moveTo(first[0], first[1]);
        for (int i = 1; i < points.size(); i++) {
            float[] prev = points.get(i - 1);
            float[] cur = points.get(i);
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = prev[0] + (cur[0] - prev[0]) / 2f;
                line.cubicTo(midX, prev[1], midX, cur[1], cur[0], cur[1]);
            } else {
                line.lineTo(cur[0], cur[1]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            float[] last = points.get(points.size() - 1);
            float base = toPy(Math.max(yMin, Math.min(0, yMax)), yMin, yMax);
            fill.lineTo(last[0], base);
            fill.lineTo(first[0], base);
            fill.close();
            // The fill uses the fill colour as it stands, with no separate fill alpha, whereas
            // MPAndroidChart draws the fill at an alpha of 85 by default.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * dp);
        canvas.drawPath(line, paint);
        if (set.isDrawCirclesEnabled()) {
            // Circles are solid discs of the line colour with a fixed 4 dp radius and no hole,
            // unlike MPAndroidChart, whose default circles have a hole in the middle.
            paint.setStyle(Paint.Style.FILL);
            for (float[] p : points) {
                canvas.drawCircle(p[0], p[1], 4 * dp, paint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(9 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            for (float[] p : points) {
                String text = p[2] == Math.rint(p[2]) ? String.valueOf((long) p[2]) : String.valueOf(p[2]);
                canvas.drawText(text, p[0], p[1] - 6 * dp, paint);
            }
        }
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float[] labels, float yMin, float yMax, float dp) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        paint.setColor(axis.getGridColor());
        paint.setStrokeWidth(axis.getGridLineWidth() * dp);
        for (float v : labels) {
            float py = toPy(v, yMin, yMax);
            canvas.drawLine(content.left, py, content.right, py, paint);
        }
    }

    private void drawLabel(Canvas canvas, String text, float x, float centerY) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, centerY - (fm.ascent + fm.descent) / 2f, paint);
    }

    private void setTextPaint(AxisBase axis, float dp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * dp);
    }

    private float maxLabelWidth(AxisBase axis, float[] labels, float dp) {
        setTextPaint(axis, dp);
        float max = 0;
        for (float v : labels) {
            String text = axis.getFormattedLabel(v);
            if (text != null) {
                max = Math.max(max, paint.measureText(text));
            }
        }
        return max;
    }

    private float toPx(float x, float xMin, float xMax) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPy(float y, float yMin, float yMax) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /**
     * Label positions on an axis from min to max: with forced labels exactly the label count,
     * evenly spread; otherwise round steps (1, 2 or 5 times a power of ten) giving about that many.
     */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = i == count - 1 ? max : min + i * (max - min) / (count - 1);
            }
            return values;
        }
        double raw = (max - min) / (double) (count - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double step = (f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10) * magnitude;
        List<Float> list = new ArrayList<>();
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            list.add((float) Math.max(min, Math.min(v, max)));
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }
}
