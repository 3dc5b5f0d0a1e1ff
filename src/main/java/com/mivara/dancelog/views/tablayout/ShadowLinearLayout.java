package com.mivara.dancelog.views.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn as a white rounded card with a soft shadow around it. The shadow is drawn
 * in a margin added to the padding, so the children stay inside the card.
 */
public class ShadowLinearLayout extends LinearLayout {
    private static final float CORNER_DP = 8;
    private static final float SHADOW_DP = 6;
    private static final int SHADOW_COLOR = 0x33000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCard = new RectF();
    private final float mCorner;
    private final int mShadow;

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCorner = CORNER_DP * density;
        mShadow = Math.round(SHADOW_DP * density);
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(mShadow, 0, mShadow / 3f, SHADOW_COLOR);
        // Blurred shadows are only drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        setPadding(getPaddingLeft() + mShadow, getPaddingTop() + mShadow,
                getPaddingRight() + mShadow, getPaddingBottom() + mShadow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCard.set(mShadow, mShadow, getWidth() - mShadow, getHeight() - mShadow);
        canvas.drawRoundRect(mCard, mCorner, mCorner, mPaint);
        super.onDraw(canvas);
    }
}
