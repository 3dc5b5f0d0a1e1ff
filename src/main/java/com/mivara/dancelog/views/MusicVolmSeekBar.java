/*
 * Draws a half-circle slider across the lower half of the view and turns the marker's position
 * into a progress value from 50 to 150. onLayout stores the centre and calls init, which builds
 * the paints, loads the marker bitmap and sizes the arc, so drawing and touch handling rely on a
 * layout pass having run first. Touches near the arc go through moved, and setProcess sets the
 * same angle from code. Both update mStartProcess and mPointDegrees, redraw, and report getProcess
 * to the listener. onDraw paints a background arc, an overlay arc and the marker at mPointDegrees.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mivara.dancelog.R;

public class MusicVolmSeekBar extends View {

    /**
     * Optional listener; it is notified only when set, from both touch and setProcess.
     */
    private OnProcessChangeLister mOnProcessChangeLister;
    private RectF mRectF;

    private Paint mCirclePaint;
    private Paint mCirclePaintOver;
    private Paint mCirclePaintRadio;
    private Bitmap mDotBitmapStart;
    /**
     * Centre of the view in pixels, set in onLayout as half the width and height; every angle is
     * measured around this point.
     */
    private int mXOri;
    private int mYOri;
    private float mWidth;
    private float mHeight;
    private float mMarkPointX = 0;
    private float mMarkPointY = 0;
    /**
     * Touch angle in degrees, clockwise from the top of the view, kept from 90 (right end) to 270
     * (left end); 180 is the bottom and means progress 100.
     */
    private float mStartProcess = 180;
    /**
     * Canvas angle of the marker, always mStartProcess - 90, because canvas angles start at the
     * right instead of the top; 90 puts the marker at the bottom.
     */
    private float mPointDegrees = 90;
    private Context mContext;
    private static final int VAULE_6 = 6;
    private static final int VAULE_3 = 3;
    private static final int VAULE_4 = 4;
    private static final int VAULE_12 = 18;
    float circlebasered = 0f;//半径的大小
    boolean isontouchbylo = false;
    float lastx;
    float lasty;
    /**
     * Half the marker bitmap's width in pixels, set in init; isOnArc uses eight times this as its
     * touch tolerance.
     */
    private float dotRadius;

    public MusicVolmSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context, attrs, defStyle);
    }

    public MusicVolmSeekBar(Context context) {
        this(context, null);
    }

    public MusicVolmSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // 获取xml的属性
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CutMusicCircleSeekBar, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            a.getIndex(i);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any mode other than EXACTLY takes half the offered size, so wrap_content with 600 px
        // available gives 300 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        /*
         * 设置一个默认值，就是给定尺寸的一半
         */
        int mWidth = 1 * width / 2;
        int mHeight = 1 * height / 2;

        /*
         * 设置宽度为最终的宽度
         */

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            width = mWidth;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = mHeight;
        }
        /* 保存setMeasuredDimension()之后可由getWidth()获得这个值 */
        setMeasuredDimension(width, height);
    }

    /**
     * init runs on every layout, so paints, bitmap and arc rectangle are rebuilt for the new size;
     * onDraw and isOnArc read these, and before the first layout they are still null.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHeight = getHeight();
        mWidth = getWidth();
        mXOri = getWidth() / 2;
        mYOri = getHeight() / 2;
        init();
    }

    private void init() {

        // 背景弧画笔
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.parseColor("#a4a4a4"));// 设置背景颜色
        mCirclePaint.setAntiAlias(true);// 设置画笔为抗锯齿
        mCirclePaint.setStyle(Paint.Style.STROKE);// 设置画笔风格为空心
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 设置画笔的锯齿效果
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStrokeWidth(dip2px(mContext,4));

        // 覆盖弧画笔
        mCirclePaintOver = new Paint();
        mCirclePaintOver.setColor(Color.parseColor("#ff0000"));// 设置背景颜色
        mCirclePaintOver.setAntiAlias(true);// 设置画笔为抗锯齿
        mCirclePaintOver.setStyle(Paint.Style.STROKE);// 设置画笔风格为空心
        mCirclePaintOver.setFlags(Paint.ANTI_ALIAS_FLAG);// 设置画笔的锯齿效果
        mCirclePaintOver.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaintOver.setStrokeWidth(dip2px(mContext,4));

        // 圆点画笔
        mCirclePaintRadio = new Paint();
        mCirclePaintRadio.setColor(Color.parseColor("#ff0000"));
        mCirclePaintRadio.setAntiAlias(true);
        mCirclePaintRadio.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintRadio.setStrokeWidth(dip2px(mContext,VAULE_6));

        // 初始化拖动点的bitmap
        Drawable drawable = mContext.getResources().getDrawable(
                R.mipmap.image_point_ci);
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            mDotBitmapStart = bitmapDrawable.getBitmap();
        }
        // Integer division before the float store: a 25 px wide bitmap gives 12.
        dotRadius = mDotBitmapStart.getWidth() / 2;

        mRectF = new RectF();
        // The radius and the rectangle share one inset of 3 dp plus a quarter of 18 dp on each
        // side; at density 2 that is 6 + 36 / 4 = 15 px, so a 400 px wide view gets radius 185 and
        // a rectangle from 15 to 385.
        circlebasered = getWidth() / 2 - dip2px(mContext,VAULE_3) - dip2px(mContext,VAULE_12) / 4;
        mRectF = new RectF(dip2px(mContext,VAULE_3) + dip2px(mContext,VAULE_12) / 4, dip2px(mContext,VAULE_3)
                + dip2px(mContext,VAULE_12) / 4, getWidth() - dip2px(mContext,VAULE_3)
                - dip2px(mContext,VAULE_12) / 4, getHeight() - dip2px(mContext,VAULE_3)
                - dip2px(mContext,VAULE_12) / 4);
    }
    /**
     * Adds 0.5 before truncating so the result is rounded: 3 dp at density 1.5 gives 4.5 + 0.5,
     * which is 5.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("canvas666","canvas");
        // Background arc from canvas angle 0 sweeping 180 degrees, the lower half of the oval.
        canvas.drawArc(mRectF, 0, 180, false, mCirclePaint);
        // The overlay starts at mStartProcess - 90 or at 90, with sweep 180 - mStartProcess or
        // mStartProcess - 180; both sweeps are zero at 180 (progress 100), and at 270 the overlay
        // starts at 180 with sweep -90.
        if (mStartProcess >= 180) {
            canvas.drawArc(mRectF, mStartProcess - 90, 180 - mStartProcess,
                    false, mCirclePaintOver);
        } else {
            canvas.drawArc(mRectF, 90, mStartProcess - 180, false,
                    mCirclePaintOver);
        }
        drawPoint(canvas);
        canvas.save();
    }

    /**
     * 画拖动点
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        int width;
        int height;
            /* 开始点 */
        width = mDotBitmapStart.getWidth();
        height = mDotBitmapStart.getHeight();
        // Canvas y grows downward, so 90 degrees gives (mXOri, mYOri + circlebasered), the bottom
        // of the arc.
        mMarkPointX = (float) (Math.cos(Math.toRadians(mPointDegrees))
                * circlebasered + mXOri);
        mMarkPointY = (float) (Math.sin(Math.toRadians(mPointDegrees))
                * circlebasered + mYOri);


        // The whole bitmap is copied into a rectangle centred on the marker point.
        canvas.drawBitmap(mDotBitmapStart, //要绘制的图片
                new Rect(0, 0, width, height), //表示取要绘制图片的哪块区域
                /*
                 * mMarkPointX: 指点的中心x坐标
				 * mMarkPointY: 指点的中心y坐标
				 * 这里是要重新定义一下要绘制的界面
				 */
                new Rect((int) (mMarkPointX - width / 2),
                        (int) (mMarkPointY - width / 2),
                        (int) (mMarkPointX + width / 2),
                        (int) (mMarkPointY + height / 2)), mCirclePaint);//画笔
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isontouchbylo = true;
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps the following MOVE events coming to this view.
            case MotionEvent.ACTION_DOWN:
                lastx = event.getX();
                lasty = event.getY();
                moved(lastx,lasty,false,event);
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                lastx = event.getX();
                lasty = event.getY();
                moved(lastx,lasty,false,event);
                Log.e("","");
                return true;
            default:
                return false;
        }
    }

    /**
     * 旋转效果
     *  @param tv_x_move
     * @param tv_y_move
     * @param b
     * @param event
     */
    private void moved(float tv_x_move, float tv_y_move, boolean b, MotionEvent event) {
        float degress;
        // Nothing changes unless b is false and the finger is within the band isOnArc allows
        // around the arc.
        if (isOnArc(event) && !b) {
            // atan2(dx, -dy) measures clockwise from the top: a touch straight below the centre
            // gives 180, one straight left gives -90, which + 360 and % 360 turns into 270.
            degress = (float) (360 + Math.toDegrees(Math.atan2(tv_x_move
                    - mXOri, mYOri - tv_y_move)));
            degress = degress % 360;
            if (degress < 0) {
                degress = (float) (degress + 2 * Math.PI);
            }
            // Only angles from 90 to 270, the lower half, move the slider; touches in the upper
            // half are ignored.
            if (!(degress < 90 || degress > 270)) {

                mStartProcess = degress;
				mPointDegrees = mStartProcess - 90;
                if(mOnProcessChangeLister != null) {
					// The listener gets the rounded value from getProcess, not the raw angle.
					mOnProcessChangeLister.changeProcess(getProcess());
				}
                invalidate();
            }
        }
    }

    /**
     * 设置进度
     *
     * @param process
     */
    public void setProcess(float process) {
        // Values outside 50 to 150 are dropped with no redraw and no callback.
        if(process < 50 || process > 150) {
            return;
        }
        if (process >= 50 && process <= 100) {
            // Each progress unit is 1.8 degrees (9 / 5): 50 gives 180 + 90 = 270, the left end,
            // and 150 gives 180 - 90 = 90, the right end.
            mStartProcess = 180 + 9 * (100 - process) / 5;
            mPointDegrees = mStartProcess - 90;
        }
        if (process > 100 && process <= 150) {
            mStartProcess = 180 - 9 * (process - 100) / 5;
            mPointDegrees = mStartProcess - 90;
        }
        isontouchbylo = false;
        invalidate();
        // The callback reads back getProcess, so 75.4 becomes angle 224.28, then 44.28 * 5 / 9 =
        // 24.6, rounded to 25, reported as 75.
        if (mOnProcessChangeLister != null) {
            mOnProcessChangeLister.changeProcess(getProcess());
        }
    }

    /**
     * 获取进度
     *
     */
    public int getProcess() {
        // Rounded to the nearest whole: angle 179 gives 100.55 → 101, and 181 gives 99.44 → 99.
        int process = 100;
        // Inverse of setProcess: angle 90 gives 100 + 90 * 5 / 9 = 150, and 270 gives 100 - 50 =
        // 50.
        if (mStartProcess < 180) {
            process += Math.round((180 - mStartProcess) * 5 / 9);
        }
        if (mStartProcess >= 180) {
            // 90 - (270 - mStartProcess) equals mStartProcess - 180, the angle past the bottom
            // toward the left end.
            process -= Math.round((90 - (270 - mStartProcess)) * 5 / 9);
        }
        Log.e("234", "startProcess===" + mStartProcess);
        Log.e("234", "process===" + process);
        return process;
    }

    /**
     * 进度
     *
     */
    public void setOnProcessChangeLister(OnProcessChangeLister onProcessChangeLister) {
        this.mOnProcessChangeLister = onProcessChangeLister;
    }

    /**
     * 判断 手指是否在指定的 弧上
     *
     */
    private boolean isOnArc(MotionEvent event) {
        float distance = distance(event.getX(), event.getY(), mXOri,
                mYOri);
        // The finger counts as on the arc when its distance from the centre is within eight marker
        // radii of the arc radius; a 20 px wide marker gives a band of plus or minus 80 px.
        return Math.abs(distance - mRectF.width() / 2) <= dotRadius * 8;
    }

    /**
     * 获取两点坐标的距离
     *
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }

    /**
     * Receives a whole number from 50 to 150, passed as a float.
     */
    public interface OnProcessChangeLister {
        void changeProcess(float process);
    }

}
