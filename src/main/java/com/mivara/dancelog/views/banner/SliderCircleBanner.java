package com.mivara.dancelog.views.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SliderBanner whose pages go round endlessly: swiping or playing past the last page shows the
 * first one again, and swiping back from the first shows the last.
 */
public class SliderCircleBanner extends SliderBanner {

    public SliderCircleBanner(Context context) {
        super(context);
        setLoop(true);
    }

    public SliderCircleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoop(true);
    }
}
