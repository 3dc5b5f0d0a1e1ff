package com.mivara.dancelog.views.popview;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The default animations of the pop-up windows: they slide in from below their own height and
 * slide back out.
 */
public class PopupAnimUtil {
    private static final long DURATION = 300;

    public static Animation getDefTranslateEnterAnim() {
        return slide(1f, 0f);
    }

    public static Animation getDefTranslateExitAnim() {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
