/*
 * Draws 26 letters in equal cells over its padded height and maps touches back to those cells.
 * onTouchEvent turns the finger's y into a cell index, and only when that index changes does it
 * update choose, the dialog TextView and the listener, then redraw. choose drives the highlight in
 * onDraw. Release or cancel resets it to -1, clears the tinted background and hides the dialog.
 * While a finger is down the parent is asked not to intercept, so a scrolling container does not
 * take over the slide.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z index bar. Touching or sliding over it reports the letter under the finger each
 * time it changes, and shows that letter in the dialog TextView (hidden again on release).
 */
public class QuickLocationBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchLetterChangedListener listener;
    private TextView textDialog;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This per-letter height is used only for the wanted size in onMeasure. Drawing and hit
     * testing use cellHeight, which comes from the actual height.
     */
    private final float letterHeight;

    public QuickLocationBar(Context context) {
        this(context, null);
    }

    public QuickLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        letterHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    }

    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The view that shows the touched letter; it is hidden until the bar is touched.
     */
    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
        if (textDialog != null) {
            textDialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is twice the width of "W" plus padding, leaving room around the widest
        // capital.
        int width = (int) Math.ceil(paint.measureText("W")) * 2 + getPaddingLeft() + getPaddingRight();
        // For example, at density 3 this is 54 px times 26, or 1404 px, plus padding; resolveSize
        // may still shrink it.
        int height = (int) Math.ceil(letterHeight * LETTERS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float cellHeight() {
        // For example, a height of 780 px with no padding gives 30 px per cell.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xffff170d : 0xff626262);
            paint.setFakeBoldText(i == choose);
            float cy = getPaddingTop() + cell * i + cell / 2f;
            // Subtracting half of ascent plus descent centres the glyph vertically on the cell's
            // middle.
            canvas.drawText(LETTERS[i], cx, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(0x00000000);
            if (textDialog != null) {
                textDialog.setVisibility(View.GONE);
            }
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            setBackgroundColor(0x22000000);
            float cell = cellHeight();
            // For example, with 30 px cells and top padding 5, y = 95 gives 90 / 30 = 3, which is
            // "D". The cast truncates toward zero, so a touch less than one cell above the content
            // still maps to "A". Positions further out fall outside 0–25 and are ignored.
            int index = cell <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / cell);
            // The index != choose check suppresses repeated callbacks while the finger slides
            // within one cell.
            if (index >= 0 && index < LETTERS.length && index != choose) {
                choose = index;
                if (textDialog != null) {
                    textDialog.setText(LETTERS[index]);
                    textDialog.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.touchLetterChanged(LETTERS[index]);
                }
                invalidate();
            }
            if (getParent() != null) {
                // Without this, a scrolling parent could intercept the move and end the slide.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // Any other action, such as a second finger, gets the default View handling.
        return super.onTouchEvent(event);
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }
}
