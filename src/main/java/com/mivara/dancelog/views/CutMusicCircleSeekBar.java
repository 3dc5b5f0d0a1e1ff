/*
 * Draws a ring with two draggable handles that select an arc of it, with start and end kept as
 * degrees measured clockwise from the top. onLayout records the centre and calls init, which
 * builds the paints, loads the handle bitmaps and sizes the ring from the current view size.
 * onDraw paints the full ring, then the selected arc over it, then both handles. A press near the
 * ring picks the closer handle, and drags move it through moved(). moved() keeps start at or below
 * end, reports both to the listener as fractions of a full turn, and invalidates.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mivara.dancelog.R;

public class CutMusicCircleSeekBar extends View {


    /**
     * Ring radius in pixels, set in init from half the smaller side minus a 3 dp margin and a
     * quarter of the handle bitmap width.
     */
    private float circleB = 0;

    private float mWidth, mHeight;
    private int pointWidth, pointHeight;

    private Paint circlePaint,circlePaintOver;

    private float dotRadius;
    private Drawable dotDrawableStart;
    private Drawable dotDrawableEnd;

    private Bitmap dotBitmapStart, dotBitmapEnd;

    /**
     * Canvas angles, with 0 at 3 o'clock and increasing clockwise, used to place the handles
     * before any touch; 270 puts both at the top.
     */
    private double pointDegrees = 270;
    private double pointDegreesEnd = 270;
    private float markPointX = 0, markPointY = 0;

    private float markPointXEnd = 0, markPointYEnd = 0;
    private int progress;

    private static final int VAULE_3 = 3;

    private int xOri, yOri;
    private float angle = 90, startangle = 270;

    private int  maxProgress = 100;

    private int progressPercent = 0;

    private Matrix matrix;

    private RectF mRectF;

    private static final int VAULE_6 = 6;

    /**
     * Selected range in degrees clockwise from the top. moved() keeps startProcess <= endProcess
     * and both within 0..360, so the defaults select the whole ring.
     */
    private float startProcess = 0;
    private float endProcess =360;

    private Context mContext;

    private OnProcessChangeLister onProcessChangeLister;

    float lastx, lasty;

    /**
     * Set on every touch event and not cleared in this class, so after the first touch the active
     * handle is drawn at the last touch point rather than from its degree field.
     */
    boolean isOntouch = false;
    /**
     * Chooses which handle touches move: true for the start handle, false for the end handle.
     */
    boolean moveFirst = false;


    public CutMusicCircleSeekBar(Context context) {
        this(context, null);
    }

    public CutMusicCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutMusicCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CutMusicCircleSeekBar, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            a.getIndex(i);
        }
        a.recycle();
    }

    private void init() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#a4a4a4"));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(dip2px(mContext,6));


        circlePaintOver = new Paint();
        circlePaintOver.setColor(Color.parseColor("#ff0000"));
        circlePaintOver.setAntiAlias(true);
        circlePaintOver.setStyle(Paint.Style.STROKE);
        circlePaintOver.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaintOver.setStrokeWidth(dip2px(mContext,6));

        mRectF = new RectF();
        matrix = new Matrix();
        dotDrawableEnd = mContext.getResources().getDrawable(R.mipmap.iimage_cutmusic_end);
        dotDrawableStart = mContext.getResources().getDrawable(R.mipmap.iimage_cutmusic_end);

        if (dotDrawableStart != null) {
            dotBitmapStart = ((BitmapDrawable) dotDrawableStart).getBitmap();
            dotBitmapEnd = ((BitmapDrawable) dotDrawableEnd).getBitmap();
            dotRadius = Math.max(dotRadius, Math.max(dotBitmapStart.getWidth() / 2, dotBitmapStart.getHeight() / 2));
            // Example: a 400 px square view at density 2 with a 40 px wide bitmap gives 200 - 6 -
            // 10 = 184.
            circleB = Math.min(getWidth(), getHeight()) / 2 - dip2px(mContext,3) - dotBitmapStart.getWidth() / 4;

            pointWidth = dotBitmapEnd.getWidth();
            pointHeight = dotBitmapEnd.getHeight();
        }

        // Half the bitmap width, which sizes the touch band tested in isOnArc.
        dotRadius=dotBitmapStart.getWidth() / 2;

        // Square bounds shared by both arcs, centred on (xOri, yOri) with half-side circleB.
        mRectF = new RectF(xOri - circleB, yOri - circleB,
                xOri + circleB, yOri + circleB);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When the parent does not fix a size, half the offered size is used, e.g. AT_MOST 1000
        // gives 500; no squaring is done, so width and height can differ.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = 1 * widthSize / 2;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = 1 * heightSize / 2;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
        mWidth = getWidth();

        xOri = (getWidth() / 2);
        yOri = (getHeight() / 2);

        // Runs after every layout because circleB and mRectF depend on the current size; drawing
        // and touch handling rely on the fields it sets.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("234","canvas");
        // The sweep is the selected span, and start is shifted by 270 because canvas angle 0 is at
        // 3 o'clock; e.g. start 120 gives 390, wrapped to 30.
        float angle =(endProcess-startProcess);
        float startangle = startProcess+270;
        if(startangle>360){
            startangle=startangle-360;
        }
        // The full ring is painted first so the selected arc lies over it.
        canvas.drawArc(mRectF, 0, 360, false, circlePaint);
        // 画一个弧形
        canvas.drawArc(mRectF, startangle, angle, false, circlePaintOver);
        drawBitmpStart(canvas);
        canvas.save();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        isOntouch = true;
        float angel = (endProcess-startProcess);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastx = event.getX();
                lasty = event.getY();
                // On press the nearer handle is taken, with ties going to the start handle; that
                // is the case at first, when both sit at the top.
                float distance1 = distance(lastx, lasty, markPointX, markPointY);
                float distance2 = distance(lastx, lasty, markPointXEnd, markPointYEnd);
                moveFirst = distance1 <= distance2;
                if(angel<0){
                    moveFirst = false;
                }
                moved(lastx, lasty, false, event,moveFirst);
                return true;

            case MotionEvent.ACTION_MOVE:
                lastx = event.getX();
                lasty = event.getY();
                if(angel<0){
                    moveFirst = false;
                }
                moved(lastx, lasty, false, event,moveFirst);
                Log.e("","");
                return true;

            case MotionEvent.ACTION_UP:
                return true;
            default:
                break;
        }
        return false;

    }

    /**
     * Accepts touches whose distance from the centre lies within four dot radii of the ring
     * radius; e.g. radius 184 and dotRadius 20 accept distances from 104 to 264.
     */
    private boolean isOnArc(MotionEvent event) {
        float d = distance(event.getX(), event.getY(), xOri, yOri);
        float diff = mRectF.width() / 2;
        float totalWidth = dotRadius * 4;
        return Math.abs(d - diff) <= totalWidth;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 6 dp at density 2.75 gives 16.5
     * + 0.5 = 17 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the cosine of the angle between the y axis and the vector from the view centre to
     * (x, y); a point exactly at the centre gives 0/0, which is NaN in float arithmetic.
     */
    private float computeCos(float x, float y) {
        float xLen = x - mWidth / 2;
        float yLen = y - mHeight / 2;
        return yLen / (float) Math.sqrt(xLen * xLen + yLen * yLen);
    }

    /**
     * 转动图片
     *
     * @param canvas
     */
    private void drawBitmpStart(Canvas canvas) {

        // While the start handle is active, only its marker follows the touch, and the end marker
        // keeps the position it was last given.
        if(moveFirst) {

            if (!isOntouch) {
                // sin(270°) = -1 and cos(270°) = 0, so the default degrees put the marker at
                // (xOri, yOri - circleB), the top of the ring.
                markPointX = (float) (circleB * Math.cos(Math.toRadians(pointDegrees)) + xOri);
                markPointY = (float) (circleB * Math.sin(Math.toRadians(pointDegrees)) + yOri);
                markPointXEnd = (float) (circleB * Math.cos(Math.toRadians(pointDegreesEnd)) + xOri);
                markPointYEnd = (float) (circleB * Math.sin(Math.toRadians(pointDegreesEnd)) + yOri);
            } else {
                // atan2(dx, -dy) is the touch angle clockwise from the top; subtracting π/2 turns
                // it into the canvas angle from 3 o'clock, so a touch straight above the centre
                // lands at the ring's top.
                markPointX = (float) (xOri + circleB * Math.cos(Math.atan2(lastx - xOri, yOri - lasty) - Math.PI / 2));
                markPointY = (float) (yOri + circleB * Math.sin(Math.atan2(lastx - xOri, yOri - lasty) - Math.PI / 2));

            }
            // Each bitmap is rotated by its handle's degree value so it tilts with its place on
            // the ring, and subtracting half the bitmap size centres it on the marker.
            drawRotateBitmap(canvas, circlePaint,dotBitmapStart, startProcess, markPointX  - pointWidth / 2, markPointY  - pointHeight / 2);
            drawRotateBitmap(canvas, circlePaint,dotBitmapEnd, endProcess, markPointXEnd  - pointWidth / 2, markPointYEnd  - pointHeight / 2);
        }else{
            drawBitmpEnd(canvas);
        }


    }

    /**
     * Counterpart of drawBitmpStart for the end handle: while touching, only the end marker
     * follows the finger.
     */
    private void drawBitmpEnd(Canvas canvas) {

        if (!isOntouch) {
            markPointXEnd = (float) (circleB * Math.cos(Math.toRadians(pointDegreesEnd)) + xOri);
            markPointYEnd = (float) (circleB * Math.sin(Math.toRadians(pointDegreesEnd)) + yOri);
            markPointX = (float) (circleB * Math.cos(Math.toRadians(pointDegrees)) + xOri);
            markPointY = (float) (circleB * Math.sin(Math.toRadians(pointDegrees)) + yOri);
        } else {
            markPointXEnd = (float) (xOri + circleB * Math.cos(Math.atan2(lastx - xOri, yOri  - lasty) - Math.PI / 2));
            markPointYEnd = (float) (yOri  + circleB * Math.sin(Math.atan2(lastx - xOri, yOri  - lasty) - Math.PI / 2));
        }
        drawRotateBitmap(canvas, circlePaint,dotBitmapEnd, endProcess, markPointXEnd  - pointWidth / 2, markPointYEnd  - pointHeight / 2);
        drawRotateBitmap(canvas, circlePaint,dotBitmapStart ,startProcess, markPointX  - pointWidth / 2, markPointY  - pointHeight / 2);
    }

    /**
     * 根据点旋转图片
     * @param bitmap 原图
     * @param x 需要移动的x
     * @param y 需要移动的y
     */
    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float x, float y) {
        // Moves the bitmap centre to the origin, rotates there, then shifts so the top-left lands
        // at (x, y), which makes the rotation turn about the bitmap's own centre.
        Matrix matrix = new Matrix();
        int bx = bitmap.getWidth() / 2;
        int by = bitmap.getHeight() / 2;
        matrix.postTranslate(-bx, -by);
        matrix.postRotate(degrees);
        matrix.postTranslate(x + bx, y + by);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Returns a rotated copy of the top-left pointWidth x pointHeight area, turned about its
     * centre, or null when the allocation runs out of memory.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, float orientationDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree, (float) pointWidth / 2, (float) pointHeight / 2);
        try {
            return Bitmap.createBitmap(bm, 0, 0, pointWidth, pointHeight, matrix, true);
        } catch (OutOfMemoryError ex) {

        }
        return null;
    }

    private void moved(float x, float y, boolean isInvis, MotionEvent event,boolean moveFirst) {

        // Moves outside the ring band are ignored, so a drag that strays off the ring stops
        // updating until it returns.
        if (isOnArc(event)) {
            if (!isInvis) {
                if(moveFirst){
                 // Angle clockwise from the top in [0, 360): a touch directly right of the centre
                 // gives atan2(positive, 0) = 90, and one directly below gives 180.
                 float process = (float) (Math.toDegrees(Math.atan2(x - xOri, yOri - y)) + 360) % 360;
                 if (process < 0) {
                     process = (float) (process + 2 * Math.PI);
                 }
                 // A start angle past the end is dropped rather than clamped, so the start handle
                 // cannot cross the end handle.
                 if(endProcess<process){
                     return;
                 }

             // Values just above 0 snap to exactly 0.
             if(process>0&&process<0.1) {
                 startProcess = 0;
             }else{
                 startProcess = process;
             }
                 Log.e("234","startProcess==="+startProcess);
                 Log.e("234","endProcess==="+endProcess);

                }else{
                    float process = (float) (Math.toDegrees(Math.atan2(x - xOri, yOri - y)) + 360) % 360;
                    if (process < 0) {
                        process = (float) (process + 2 * Math.PI);
                    }
                    // Likewise, the end is not allowed to go below the start.
                    if(process<startProcess){
                        return;
                    }
                    // The computed angle stays below 360, so values within 0.2 of it snap to 360
                    // and the whole ring can still be selected.
                    if(process>359.8&&process<360) {
                        endProcess = 360;
                    }else{
                        endProcess = process;
                    }
                    Log.e("234","startProcess111==="+startProcess);
                    Log.e("234","endProcess==111="+endProcess);
                }

                // End is reported before start, and both are given as fractions of a full turn.
                if (onProcessChangeLister!=null){
                    onProcessChangeLister.changeEnd(getEndproces());
                    onProcessChangeLister.changeStart(getStartproces());
                }
                invalidate();
            }
        }
    }

    /**
     * Fraction of the ring; e.g. 90 degrees gives 0.25.
     */
    public float getStartproces(){
        return (startProcess /360);
    }

    public float getEndproces(){
        return (endProcess /360);
    }

    public void setOnProcessChangeLister(OnProcessChangeLister onProcessChangeLister) {
        this.onProcessChangeLister = onProcessChangeLister;
    }

    public interface OnProcessChangeLister {
        void changeStart(float process);
        void changeEnd(float process);
    }

    public void setAngleEnd(long angle) {
        this.angle = angle;// 角度
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgressPercent(int progress) {
        this.progressPercent = progress;
    }
}
