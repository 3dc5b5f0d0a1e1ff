package com.mivara.dancelog;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Under Robolectric the clock stands still while the looper idles, so a scroll that re-posts
 * itself until its Scroller is done (ultra-ptr's auto refresh) never ends. Here every
 * computeScrollOffset is one 16 ms frame later than the one before, as on a device.
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        long start = ReflectionHelpers.getField(real, "mStartTime");
        ReflectionHelpers.setField(real, "mStartTime", start - 16);
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
