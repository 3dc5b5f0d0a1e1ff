/*
 * Draws a thin horizontal track split into coloured segments whose lengths follow a list of
 * weights, with a round handle placed by a 0–1 progress value, and turns touches into progress
 * reported as a whole percentage. Sizes come from onLayout, which records the view width and
 * height and builds the paints, so initData and onDraw depend on a layout pass having run first.
 * initData turns the weights into rectangles; onDraw paints them, or a plain grey track when there
 * are none, and then the handle, whose drawn centre is kept for the next touch test. Touches go
 * through onTouchEvent and moved, which update progress, notify the listener and redraw, while
 * setprocess sets progress from outside without notifying.
 */
package com.mivara.dancelog.ui.views;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的自定义进度条
 */

public class MusicSeekBar extends View {

    private Context mContext;

    private float mWidth, mHeight;
    private int xOri, yOri;
    /**
     * Centre of the handle as last drawn; drawBitmpStart writes it and isOnArc measures touches
     * against it, so both stay 0 until the first draw.
     */
    private float markPointX = 0, markPointY = 0;
    //取值范围0-1
    private float process = 0;
    private Paint circlePaint, nomalPaint, circlePaintOver, circleSmallPaint;
    //拖动点的宽高
    private int pointWidth, pointHeight;
    private Bitmap dotBitmapStart;
    private static final int VAULE_3 = 5;
    private static final int VAULE_6 = 6;
    private static final int SMALL_VAULE = 3;

    /**
     * Parallel lists filled by initData: the paint at index i fills the rectangle at index i, one
     * pair per weight.
     */
    private List<Paint> paints = new ArrayList<>();
    private List<RectF> rectFS = new ArrayList<>();

    /**
     * Filler drawn as a plain rectangle over the left rounded corner of the last segment so it
     * meets its neighbour with a square edge; onDraw only draws it when there are two or more
     * segments.
     */
    private RectF lastRect = new RectF();

    public interface OnProcessChangeLister {
        void chang(int p);
    }

    private OnProcessChangeLister onProcessChangeLister;

    public MusicSeekBar(Context context) {
        this(context, null);
    }

    public MusicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CutMusicCircleSeekBar,
                defStyleAttr, 0
        );
        int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            ta.getIndex(i);
        }
        ta.recycle();
    }


    private void init() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#a4a4a4"));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        circlePaintOver = new Paint();
        circlePaintOver.setColor(Color.parseColor("#D2D5D7"));
        circlePaintOver.setAntiAlias(true);
        circlePaintOver.setStyle(Paint.Style.FILL);
        circlePaintOver.setFlags(Paint.ANTI_ALIAS_FLAG);


        circleSmallPaint = new Paint();
        circleSmallPaint.setColor(Color.parseColor("#ffffff"));
        circleSmallPaint.setAntiAlias(true);
        circleSmallPaint.setStyle(Paint.Style.FILL);
        circleSmallPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        nomalPaint = new Paint();
        nomalPaint.setColor(Color.parseColor("#F0F2F3"));
        nomalPaint.setAntiAlias(true);
        nomalPaint.setStyle(Paint.Style.FILL);
        nomalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        Drawable indicatorDrawableStart = mContext.getResources().getDrawable(R.mipmap.ic_play_progress_handle_big);
        if (indicatorDrawableStart != null) {
            dotBitmapStart = ((BitmapDrawable) indicatorDrawableStart).getBitmap();
            pointWidth = dip2px(mContext, 6);
            pointHeight = pointWidth;
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 6 dp at density 2.75 gives
     * 16.5 + 0.5 = 17.
     */
    public int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 设置宽高
         */
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int wSize = specSizeWidth;
        if (specModeWidth == MeasureSpec.EXACTLY) {//match_parent , accurate
            wSize = specSizeWidth;
        } else {
            // Any mode other than EXACTLY (AT_MOST or UNSPECIFIED) takes half the offered size, so
            // an AT_MOST width of 800 measures as 400.
            wSize = wSize / 2;
        }
        int hSize = specSizeHeight;
        if (specModeHeight == MeasureSpec.EXACTLY) {
            hSize = specSizeHeight;
        } else {
            hSize = hSize / 2;
        }
        setMeasuredDimension(wSize, hSize);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = getHeight();
        mWidth = getWidth();
        // xOri and yOri hold the same width and height as ints; the track is centred on yOri / 2
        // and the handle range spans xOri.
        xOri = getWidth();
        yOri = getHeight();
        // Paints are created here, so onDraw and initData only work after the first layout; they
        // are rebuilt on every layout pass.
        init();
    }

    /**
     * Reads mWidth and yOri, so it must run after layout, and it replaces any earlier segments.
     * Each weight gets a share of the width left after the 6 dp inset and half the track height,
     * in proportion to its value over the sum. At density 1 with width 208 and weights [1, 1], the
     * usable width is 208 - 6 - 2 = 200, the first segment spans 6 to 108, the second 106 to 208,
     * and lastRect spans 106 to 108.
     */
    public void initData(List<Integer> data) {
        paints.clear();
        rectFS.clear();
        //左、上、右、下坐标
        float left = dip2px(mContext, VAULE_6), top = yOri / 2 - dip2px(mContext, VAULE_3) / 2,
                right, bottom = yOri / 2 + dip2px(mContext, VAULE_3) / 2;
        int totol = 0;
        for (int i = 0; i < data.size(); i++) {
            totol += data.get(i);
        }
        right = 0;
        for (int i = 0; i < data.size(); i++) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(getColor(i)));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paints.add(paint);
            // Float division, so a weight of 3 in a total of 12 gives 0.25; a total of zero gives
            // 0f/0, which is NaN, and so are the rectangle edges.
            float like = (float) data.get(i) / totol;
            //第一段要加上左侧的起始偏移
            if (i == 0) {
                // The first right edge also takes in the left inset and half the track height, so
                // the running right edge is measured from the view's left edge.
                right += (mWidth - dip2px(mContext, VAULE_6) - dip2px(mContext, VAULE_3) / 2) * like + dip2px(mContext, VAULE_6) + dip2px(mContext, VAULE_3) / 2;
            } else {
                right += (mWidth - dip2px(mContext, VAULE_6) - dip2px(mContext, VAULE_3) / 2) * like;
            }
            LogUtils.E("end", "start====" + left);
            LogUtils.E("end", "====" + right);
            RectF rect;
            // A single weight also takes this branch, so lastRect is neither set nor drawn for it.
            if (i == 0) {
                rect = new RectF(left, top, right, bottom);
            } else if (i == data.size() - 1) {
                // Segments after the first start half the track height left of the previous right
                // edge, overlapping it so no gap shows between neighbours.
                rect = new RectF(left - dip2px(mContext, VAULE_3) / 2, top, right, bottom);

                //补齐最后一段左侧的圆角
                lastRect = new RectF(left - dip2px(mContext, VAULE_3) / 2, top, left,
                        bottom);
            } else {
                rect = new RectF(left - dip2px(mContext, VAULE_3) / 2, top, right,
                        bottom);
            }
            rectFS.add(rect);
            left = right;
        }
        invalidate();
    }

    /**
     * Picks from a fixed ten-colour palette, wrapping every ten positions, so position 13 becomes
     * 3; a negative position throws ArrayIndexOutOfBoundsException.
     */
    public static String getColor(int position) {
        String[] mColors = new String[]
                {"#009FD1", "#95DAEE",
                        "#08DABE", "#FCB9A7", "#FEA0A4", "#FF524F", "#CAB59D", "#F5CB9D", "#836A69",
                        "#7DB0B3"};
        while (position >= 10) {
            position -= 10;
        }
        return mColors[position];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // With no segments, a full-width grey track is drawn whose corner radius of half the track
        // height gives it round ends.
        if (paints == null || paints.size() == 0) {
            RectF rect = new RectF(0, yOri / 2 - dip2px(mContext, VAULE_3) / 2, xOri,
                    yOri / 2 + dip2px(mContext, VAULE_3) / 2);
            canvas.drawRoundRect(rect, dip2px(mContext, VAULE_3) / 2,
                    dip2px(mContext, VAULE_3) / 2, nomalPaint);
        } else {
            for (int i = 0; i < paints.size(); i++) {
                // Only the outer segments get rounded corners; inner ones are square so their
                // overlaps join flush.
                if (i == 0 || i == paints.size() - 1) {
                    canvas.drawRoundRect(rectFS.get(i), dip2px(mContext, VAULE_3) / 2,
                            dip2px(mContext, VAULE_3) / 2, paints.get(i));
                } else {
                    canvas.drawRoundRect(rectFS.get(i), 0, 0, paints.get(i));
                }

            }

            if (paints.size() > 1) {
                canvas.drawRect(lastRect, paints.get(paints.size() - 1));
            }
        }
        // Drawn last so the handle sits on top of the track.
        drawBitmpStart(canvas);
    }

    float lastx, lasty;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // DOWN and MOVE both move the handle, and returning true for DOWN is what keeps MOVE and
        // UP events coming to this view. UP is consumed without change, and any other action
        // returns false.
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                lastx = event.getX();
                lasty = event.getY();
                moved(event);
                Log.e("", "");
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastx = event.getX();
                lasty = event.getY();
                moved(event);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    private void moved(MotionEvent event) {
        // Acts only when the touch is at least 6 dp from the last drawn handle centre; touches
        // closer than that leave progress unchanged.
        if (isOnArc(event)) {
            float touchX = event.getX();
            // A touch at or left of the view's left edge snaps progress to 0 and reports 0.
            if (touchX <= 0) {
                process = 0;
                if (onProcessChangeLister != null)
                    onProcessChangeLister.chang((int) (process * 100));
                invalidate();
                return;
            }
            // Progress is the touch x over the full width. For example, x 270 on a 540 px view
            // gives 0.5, which is reported as 50. A ratio above 1 is clamped to 1.
            float left = touchX / xOri;
            LogUtils.E("234", "start==" + touchX);
            LogUtils.E("234", "process==" + left);
            LogUtils.E("234", "event.getX==" + event.getX());

            process = left >= 0 && left <= 1 ? left : (left > 1 ? 1 : process);
            if (onProcessChangeLister != null) onProcessChangeLister.chang((int) (process * 100));
            invalidate();
            return;
        }
    }

    public void setOnProcessChangeLister(OnProcessChangeLister onProcessChangeLister) {
        this.onProcessChangeLister = onProcessChangeLister;
    }

    /**
     * Measured from markPointX and markPointY, which stay at 0,0 until the handle has been drawn
     * once.
     */
    private boolean isOnArc(MotionEvent event) {
        float distance = distance(markPointX, markPointY, event.getX(), event.getY());
        return distance >= dip2px(mContext, 6);
    }

    /**
     * 计算两点距离
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2)));
    }


    /**
     * 画拖动点
     *
     * @param canvas
     */
    private void drawBitmpStart(Canvas canvas) {
        // Handle x is the 6 dp inset plus progress times the width less both insets, so 0 and 1
        // land 6 dp in from each edge; at density 1, width 212 and progress 0.5 give 6 + 200 * 0.5
        // = 106.
        markPointY = yOri / 2;
        markPointX = (xOri - dip2px(mContext, 6) * 2) * process + dip2px(mContext, 6);
        // A 6 dp light circle with a 3 dp white circle drawn over its centre.
        canvas.drawCircle(markPointX, markPointY, dip2px(mContext, VAULE_6), circlePaintOver);
        canvas.drawCircle(markPointX, markPointY, dip2px(mContext, SMALL_VAULE), circleSmallPaint);

    }

    /**
     * Takes a percentage and stores it as a fraction, so 50 becomes 0.5; the value is not clamped
     * and the listener is not called.
     */
    public void setprocess(int process) {
        this.process = Float.parseFloat(process + "") / 100;
        invalidate();
    }


}
