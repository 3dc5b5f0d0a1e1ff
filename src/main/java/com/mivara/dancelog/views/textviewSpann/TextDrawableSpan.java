package com.mivara.dancelog.views.textviewSpann;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class TextDrawableSpan extends DynamicDrawableSpan {
    private Drawable drawable;

    public TextDrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable vertically in the line by shifting it down from the line's top by half
        // the space left below its bounds, e.g. top 0 and bottom 40 with height 20 gives 10.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().bottom) * 0.5f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
