/*
 * Stand-in for the Aliyun player view module (not served by any registry): dp to pixel
 * conversion.
 */
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
