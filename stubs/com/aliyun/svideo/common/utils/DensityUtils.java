/*
 * Stand-in for the Aliyun short-video SDK's DensityUtils (not served by any registry): converts
 * dp to pixels with the display density.
 */
package com.aliyun.svideo.common.utils;

import android.content.Context;

public class DensityUtils {

    /** Pixels for the given dp, rounded to the nearest whole pixel. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
