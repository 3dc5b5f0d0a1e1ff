/*
 * Converts between dp, px and sp using the display density, either from a given Context or from
 * App.getContext(). Adding 0.5f before the int cast rounds a positive result to the nearest whole
 * pixel. For example, at density 2.75, 10dp gives 27.5 + 0.5 = 28px.
 */
package com.mivara.dancelog.utils;

import android.content.Context;

import com.mivara.dancelog.App;

public class DensityUtil {

    /**
     * dp转换成px
     */

    public static int dp2px(float dpValue) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context con,float dpValue) {
        final float scale = con.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把px转dp
     */

    public static int px2dp(float pxValue) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(Context con, float pxValue) {
        final float scale = con.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 把sp转px
     */

    public static float sp2px(float spVal) {
        // The result is cast to int after adding 0.5, so it is rounded to the nearest whole
        // pixel.
        return (int) (spVal * App.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

}
