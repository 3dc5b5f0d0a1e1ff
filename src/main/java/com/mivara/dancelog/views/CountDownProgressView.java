/*
 * Draws a circular countdown indicator: a filled disc under a stroked arc that starts at the top
 * and whose sweep is proportional to progress out of maxProgress. start() posts a
 * self-rescheduling Runnable on the view that steps progress by one every timeMillis/maxProgress
 * ms, redraws, and reports each in-range value to the listener. The direction of each step comes
 * from the ProgressType. reStart() first moves progress to the starting end for that direction,
 * while start() alone resumes from the current value. The timer ends by itself once a step leaves
 * 0..maxProgress.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivara.dancelog.R;

public class CountDownProgressView extends AppCompatImageView {

    /**
     * COUNT grows progress from 0 toward maxProgress, and COUNT_BACK shrinks it from maxProgress
     * toward 0.
     */
    public enum ProgressType {
        COUNT, // 顺时针执行计时
        COUNT_BACK // 逆时针执行计时
    }

    private Paint mPaint;
    private int mCenterX, mCenterY;
    private int circSolidColor;
    private int circFrameColor;
    private int textColor;
    private int progressColor;
    private int circRadius;
    private int circFrameWidth = 4;
    private int progressWidth = 4;
    private Rect mBounds;
    private String mText = "跳过";
    private RectF mArcRectF;
    private long timeMillis = 3000;
    private int maxProgress = 100; // 圆周分割数
    /**
     * Starts full, which matches the default COUNT_BACK direction.
     */
    private int progress = maxProgress;
    private ProgressType mProgressType = ProgressType.COUNT_BACK;
    private OnProgressListener mProgressListener;

    public CountDownProgressView(Context context) {
        super(context);
        init();
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Colours are read by raw index into the styleable array, so the order of that styleable's
        // entries decides which colour each index yields.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownProgress);
        if (a != null) {
            circSolidColor = a.getColor(1, Color.parseColor("#99000000"));
            circFrameColor = a.getColor(0, Color.parseColor("#99000000"));
            textColor = a.getColor(3, Color.parseColor("#ffffff"));
            progressColor = a.getColor(2, Color.parseColor("#FF0000"));
            a.recycle();
        }
    }

    /**
     * Changing direction also moves progress to that direction's start and redraws, but leaves a
     * running timer posted.
     */
    public void setProgressType(ProgressType type) {
        this.mProgressType = type;
        resetProgress();
        invalidate();
    }

    private void init() {
        mPaint = new Paint();
        mBounds = new Rect();
        mArcRectF = new RectF();
        // Arc stroke is one density-independent pixel, e.g. 3 px at density 3.0.
        progressWidth = (int) (getResources().getDisplayMetrics().density * 1);

        progress = maxProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Uses the larger measured side for both dimensions, so the view is square; e.g. 120x80
        // becomes 120x120 with circRadius 60.
        width = width > height ? width : height;
        circRadius = width / 2;

        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getDrawingRect(mBounds);
        mCenterX = mBounds.centerX();
        mCenterY = mBounds.centerY();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // 填充
        mPaint.setColor(circSolidColor);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), circRadius, mPaint);
        // 进度
        mPaint.setColor(progressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The arc's box is inset by the stroke width on every side so the stroke stays inside the
        // view bounds.
        mArcRectF.set(mBounds.left + progressWidth,
                mBounds.top + progressWidth,
                mBounds.right - progressWidth,
                mBounds.bottom - progressWidth);
        // Sweep starts at -90 degrees, the top, and uses integer maths: progress 50 of 100 gives
        // 180 degrees, progress 33 of 100 gives 118.
        canvas.drawArc(mArcRectF, -90
                , progress * 360 / maxProgress,
                false, mPaint);
    }

    public void start() {
        // Removing any pending tick first keeps repeated start() calls from running two timers at
        // once.
        stop();
        // With the defaults each tick is 3000 / 100 = 30 ms, so a full run takes about maxProgress
        // ticks.
        postDelayed(progressChangeTask, timeMillis / maxProgress);
    }

    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    public void reStart() {
        resetProgress();
        start();
    }

    private void resetProgress() {
        switch (mProgressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = maxProgress;
                break;
        }
    }

    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            switch (mProgressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                    progress--;
                    break;
            }
            // A step outside 0..maxProgress is clamped and not reposted, which ends the run; e.g.
            // COUNT_BACK reports 99 down to 0, then the step to -1 is clamped back to 0 and the
            // timer stops without a listener call.
            if(progress < 0 || progress > maxProgress) {
                progress = validateProgress(progress);
            } else {
                if (mProgressListener != null) {
                    mProgressListener.onProgress(progress);
                }
                invalidate();
                postDelayed(this, timeMillis / maxProgress);
            }
        }
    };

    private int validateProgress(int progress) {
        if (progress > maxProgress) {
            progress = maxProgress;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    /**
     * The delay is computed each time a tick is posted, so a new value applies from the next post
     * onward.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public void setProgressListener(OnProgressListener listener) {
        this.mProgressListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    /**
     * In COUNT_BACK progress is refilled to the new maximum; in COUNT the current value is kept.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (mProgressType == ProgressType.COUNT_BACK) {
            progress = this.maxProgress;
        }
    }
}
