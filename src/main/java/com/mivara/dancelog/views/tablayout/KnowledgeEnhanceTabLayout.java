package com.mivara.dancelog.views.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The knowledge categories: smaller titles that always scroll, since the server decides how many
 * categories there are.
 */
public class KnowledgeEnhanceTabLayout extends EnhanceTabLayout {

    public KnowledgeEnhanceTabLayout(Context context) {
        this(context, null);
    }

    public KnowledgeEnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 14;
        mSelectTextSize = 15;
        mAlwaysScrollable = true;
    }
}
