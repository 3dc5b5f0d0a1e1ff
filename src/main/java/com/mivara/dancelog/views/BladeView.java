package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A–Z index bar of the area chooser; the same bar as QuickLocationBar with this screen's method
 * names.
 */
public class BladeView extends QuickLocationBar {

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that shows the touched letter while the bar is touched.
     */
    public void setTextView(TextView textView) {
        setTextDialog(textView);
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setOnTouchLitterChangedListener(listener == null ? null : new OnTouchLetterChangedListener() {
            @Override
            public void touchLetterChanged(String s) {
                listener.onTouchingLetterChanged(s);
            }
        });
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
