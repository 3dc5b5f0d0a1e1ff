/*
 * Draws a horizontal trimming bar with a start handle, an end handle and a thin play-position
 * line, and shades the area outside the two handles. Pixel offsets are the stored state: the
 * progress getters turn them into 0–100 over a track of the view width minus two handle widths,
 * and the setters go the other way. Each layout runs init(), which creates the paints, loads the
 * handle bitmaps and places the end handle, so drawing and the setters need a layout to have run
 * first. A press picks the nearest marker and later moves drag only that marker, reporting start
 * and end progress to the listener as it goes.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.LogUtils;

public class CutMusicLineSeekBar extends View {
    private final static int VAULE_3 = 3;
    private final static int VAULE_4 = 4;
    /**
     * Width and height of the end handle bitmap, set in init(). The width is used as the width of
     * both handles in all position math.
     */
    private float pointWidth;
    private float pointHeight;
    private OnProcessChangeLister onProcessChangeLister;

    private float circleB = 0;

    /**
     * Left edge of the start handle in pixels. Its progress is this offset divided by the track
     * width.
     */
    private float markPointX = 0;
    private float markPointY = 0;

    /**
     * Left edge of the end handle. One handle width is subtracted before converting to progress,
     * so 100 puts the handle's right edge at the full width.
     */
    private float markPointXEnd = 0;
    private float markPointYEnd = 0;

    /**
     * Offset of the play line. The line itself is drawn one handle width further right than this
     * value.
     */
    private float markPalyX = 0;

    private int maxProgress = 100;

    private Paint circlePaint;
    private Bitmap dotBitmapStart;
    private Drawable dotDrawableStart;
    private Bitmap dotBitmapEnd;
    private Drawable dotDrawableEnd;
    private Paint circlePaintOver;
    private Paint playPaint;


    private float dotRadius;

    private float mHeight;
    private float mWidth;
    private int xOri;
    private int yOri;
    private Context mContext;

    public CutMusicLineSeekBar(Context context) {
        this(context, null);
    }

    public CutMusicLineSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutMusicLineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CutMusicCircleSeekBar, defStyleAttr, 0);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            typedArray.getIndex(i);
        }
        typedArray.recycle();
    }

    /**
     * Runs on every layout, after mWidth and mHeight are captured, because the end handle position
     * at the bottom needs the current width. Example with mWidth 500, a 20-pixel handle and
     * endProcess 100: the track is 460, so markPointXEnd is 460 + 20 = 480 and the end handle
     * spans 480 to 500.
     */
    private void init() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#a4a4a4"));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(dip2px(mContext, 4));


        circlePaintOver = new Paint();
        circlePaintOver.setColor(Color.parseColor("#33000000"));
        circlePaintOver.setAntiAlias(true);
        circlePaintOver.setStyle(Paint.Style.FILL);
        circlePaintOver.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaintOver.setStrokeWidth(dip2px(mContext, 4));

        playPaint = new Paint();
        playPaint.setColor(Color.parseColor("#FFAA00"));
        playPaint.setAntiAlias(true);
        playPaint.setStyle(Paint.Style.FILL);
        playPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        playPaint.setStrokeWidth(dip2px(mContext, 1));

        // Both images are cast to BitmapDrawable, so these resources must be bitmap images.
        dotDrawableEnd = mContext.getResources().getDrawable(R.mipmap.image_cut_music_right);
        dotDrawableStart = mContext.getResources().getDrawable(R.mipmap.image_cut_music_left);
        if (dotDrawableStart != null) {
            dotBitmapStart = ((BitmapDrawable) dotDrawableStart).getBitmap();
            dotBitmapEnd = ((BitmapDrawable) dotDrawableEnd).getBitmap();
            dotRadius = Math.max(dotRadius, Math.max(dotBitmapStart.getWidth() / 2, dotBitmapStart.getHeight() / 2));
            circleB = getWidth() / 2 - dip2px(mContext, 3) - dotBitmapStart.getWidth() / 4;
            pointWidth = dotBitmapEnd.getWidth();
            pointHeight = dotBitmapEnd.getHeight();
        }

        dotRadius = dotBitmapStart.getWidth() / 2;
        {
            // Every layout places the end handle from the stored end progress, so the end position
            // survives a re-layout.
            markPointXEnd = (mWidth - pointWidth * 2) * endProcess / 100 + pointWidth;
        }
    }

    /**
     * Any mode other than EXACTLY takes half the offered size. For example, an AT_MOST width of
     * 600 measures as 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode != MeasureSpec.EXACTLY) {
            width = width * 1 / 2;
        }
        if (hMode != MeasureSpec.EXACTLY) {
            height = height * 1 / 2;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Captures the laid-out size and the vertical center, then rebuilds the paints and the end
     * handle position through init().
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
        mWidth = getWidth();
        xOri = getWidth() / 2;
        yOri = getHeight() / 2;
        markPointY = mHeight / 2;
        markPointYEnd = mHeight / 2;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBitmpStart(canvas);
        canvas.save();
    }

    float lastx;
    float lasty;
    boolean isOntouch = false;

    /**
     * Each press selects one marker, and every later move drags that same marker until the next
     * press. Actions other than down, move and up return false, so this view does not consume
     * them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isOntouch = true;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastx = event.getX();
                lasty = event.getY();
                double distance = distance(lastx, markPointX);
                double distanceEnd = distance(lastx, markPointXEnd);
                double distancePaly = distance(lastx, markPalyX);
                // The marker nearest to the press by horizontal distance wins, and ties favor
                // start, then end. Example: a press at x 100 with start at 0, end at 480 and play
                // at 120 gives distances 100, 380 and 20, so the play marker is chosen.
                if (distance <= distanceEnd && distance <= distancePaly) {
                    moveFirst = 0;
                } else if (distanceEnd <= distance && distanceEnd <= distancePaly) {
                    moveFirst = 1;
                } else if (distancePaly < distance && distancePaly <= distanceEnd) {
                    moveFirst = 2;
                }
                moved(lastx, lasty, false, event, moveFirst);
                break;
            case MotionEvent.ACTION_MOVE:
                lastx = event.getX();
                lasty = event.getY();
                moved(lastx, lasty, false, event, moveFirst);
                Log.e("", "");
                break;
            case MotionEvent.ACTION_UP:
                // Play progress is reported only on release, and only when the play marker was the
                // one dragged.
                if (moveFirst == 2) {
                    if (onProcessChangeLister != null) {
                        onProcessChangeLister.changePaly(getPalyProgress());
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }


    private float distance(float oneX, float twoX) {
        return Math.abs(oneX - twoX);
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. At density 1.5, 3 dp gives
     * 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Draws both handles at the top edge. It then fills translucent shading from 0 to the start
     * handle's left edge and from the end handle's right edge to the full width, inset 4 dp at top
     * and bottom. Last it draws a 2 dp play line.
     */
    private void drawBitmpStart(Canvas canvas) {
        canvas.drawBitmap(dotBitmapStart, markPointX, 0, circlePaint);
        canvas.drawBitmap(dotBitmapEnd, markPointXEnd, 0, circlePaint);
        RectF newRectF = new RectF();
        newRectF.left = 0;
        newRectF.right = markPointX;
        newRectF.top = dip2px(mContext, 4);
        newRectF.bottom = mHeight - dip2px(mContext, 4);

        RectF newRectFEnd = new RectF();
        newRectFEnd.left = markPointXEnd + pointWidth;
        newRectFEnd.right = mWidth;
        newRectFEnd.top = dip2px(mContext, 4);
        newRectFEnd.bottom = mHeight - dip2px(mContext, 4);

        RectF newRectFPaly = new RectF();
        newRectFPaly.left = markPalyX + pointWidth;
        newRectFPaly.right = markPalyX + pointWidth + dip2px(mContext, 2);
        newRectFPaly.top = dip2px(mContext, 4);
        newRectFPaly.bottom = mHeight - dip2px(mContext, 4);


        canvas.drawRect(newRectF, circlePaintOver);
        canvas.drawRect(newRectFEnd, circlePaintOver);
        canvas.drawRect(newRectFPaly, playPaint);
    }

    private float palyProcess = 0;

    /**
     * Converts progress to a pixel offset from the current width. Before the first layout, mWidth
     * and pointWidth are zero, so the offset is zero. Example: width 500, handle 20 and progress
     * 50 give 460 × 50 / 100 = 230.
     */
    public void setPalyProgress(float palyProcess) {
        this.palyProcess = palyProcess;
        markPalyX = (mWidth - pointWidth * 2) * palyProcess / 100;
        invalidate();
    }

    /**
     * Inverse of setPalyProgress, also used to report play progress on release. Values above 99.6
     * are returned as 100.
     */
    public float getPalyProgress() {
        this.palyProcess = markPalyX / (mWidth - pointWidth * 2) * 100;
        LogUtils.E("456", "palyProcess==" + palyProcess);
        return palyProcess > 99.6 ? 100 : palyProcess;
    }

    private float startProcess = 0;

    public float getStartProgress() {
        this.startProcess = markPointX / (mWidth - pointWidth * 2) * 100;
        return startProcess > 99.6 ? 100 : startProcess;
    }

    private float endProcess = 100;

    /**
     * Without a width, the stored end progress is returned unchanged. Example: markPointXEnd 480,
     * handle 20 and width 500 give (480 − 20) / 460 × 100 = 100.
     */
    public float getEndProgress() {
        if (mWidth > 0) {
            this.endProcess = (markPointXEnd - pointWidth) / (mWidth - pointWidth * 2) * 100;
        }
        return endProcess > 99.6 ? 100 : endProcess;
    }

    /**
     * Notifies both callbacks although only the start changed. The end value passed is the stored
     * end progress, not one recomputed from pixels.
     */
    public void setStartProgress(float startProcess) {
        this.startProcess = startProcess;
        markPointX = (mWidth - pointWidth * 2) * startProcess / 100;
        invalidate();
        LogUtils.E("456", "startProcess==" + this.startProcess);

        if (onProcessChangeLister != null) {
            onProcessChangeLister.changeStart(this.startProcess);
            onProcessChangeLister.changeEnd(this.endProcess);
        }
    }

    /**
     * Places the end handle at once with the same one-handle-width offset that init() uses, so the
     * position survives the next layout.
     */
    public void setEndProgress(float endProcess) {
        this.endProcess = endProcess;
        markPointXEnd = (mWidth - pointWidth * 2) * endProcess / 100 + pointWidth;
        invalidate();
        LogUtils.E("456", "endProcess==" + this.endProcess);

        if (onProcessChangeLister != null) {
            onProcessChangeLister.changeStart(startProcess);
            onProcessChangeLister.changeEnd(this.endProcess);
        }
    }

    // Marker being dragged: 0 = start, 1 = end, 2 = play position
    int moveFirst = 0;

    /**
     * Positions outside 0 to mWidth minus one handle width are ignored rather than clamped, so a
     * fast drag past an edge leaves the marker at its last accepted spot. The start must stay more
     * than one handle width left of the end handle's left edge, and the end more than one handle
     * width right of the start. A start drag past the play line pulls the play line along. On each
     * accepted move the listener gets start and end progress, not play progress.
     */
    private void moved(float eventx, float eventy, boolean firstmove, MotionEvent event, int mo) {
        if (eventx < 0||eventx>mWidth-pointWidth) {
            return;
        }
        if (mo == 0) {
            if (eventx >= markPointXEnd-pointWidth) {
                return;
            }
            markPointX = eventx;
            if (markPalyX < markPointX) {
                markPalyX = markPointX;
            }
        } else if (mo == 1) {
            if (eventx <= markPointX + pointWidth) {
                return;
            }
            markPointXEnd = eventx;
        } else {
            // The play offset must stay below the track length, the width minus two handle widths.
            if (eventx >= mWidth - pointWidth * 2) {
                return;
            }
            markPalyX = eventx;
        }

        if (onProcessChangeLister != null) {
            onProcessChangeLister.changeStart(getStartProgress());
            onProcessChangeLister.changeEnd(getEndProgress());
        }
        invalidate();
    }


    /**
     * Start and end values passed here are in the 0–100 range used by the getters.
     */
    public interface OnProcessChangeLister {
        void changeStart(float startProcess);

        void changeEnd(float endProcess);

        void changePaly(float palyProcess);
    }

    public void setOnProcessChangeLister(OnProcessChangeLister onProcessChangeLister) {
        this.onProcessChangeLister = onProcessChangeLister;
    }

    /**
     * Returns maxProgress, which no code in this class changes from 100.
     */
    public int getMaxProgress() {
        return maxProgress;
    }
}
