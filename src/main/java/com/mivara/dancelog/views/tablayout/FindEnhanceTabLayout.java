package com.mivara.dancelog.views.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The discover page's main tabs: the same tabs as EnhanceTabLayout with larger titles.
 */
public class FindEnhanceTabLayout extends EnhanceTabLayout {

    public FindEnhanceTabLayout(Context context) {
        this(context, null);
    }

    public FindEnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 16;
        mSelectTextSize = 20;
    }
}
