/*
 * Computes ratios between the device screen and two reference designs, 1080x1920 and 375x667, for
 * scaling sizes. Stored width is always the shorter screen side and height the longer. The
 * constructor reads display metrics, swapping them in landscape; only in portrait does it subtract
 * the status bar height. getDisplay re-reads the metrics through the App context, overwrites the
 * stored sizes without that subtraction, and so changes what every later scale getter returns.
 * getInstance creates a new instance on each call through UtilHolder.
 */
package com.mivara.dancelog.pixel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mivara.dancelog.App;

/**
 * 根据构造时屏幕宽高  去适配不同尺寸图片的手机
 * 因为公司UI图片是基于1080*1920 去适配 所以scaleHorizontal 是： 屏幕宽/1080  scaleVertical 是： 屏幕高/1920
 */

public class Utils {
    /**
     * Selector values accepted by getHorizontalScale and getVerticalScale.
     */
    public static final int TYPE_1080 = 1080;
    public static final int TYPE_375 = 375;
    private static Utils utils;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private static final float STANDARD_WIDTH_1080 = 1080f;// 以宽为基准
    private static final float STANDARD_HEIGHT_1920 = 1920f;
    private static final float STANDARD_WIDTH_375 = 375f;
    private static final float STANDARD_HEIGHT_667 = 667f;

    private Utils(Context context) {
        if (mDisplayWidth == 0 || mDisplayHeight == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);//获取WindowManager
            // Without a WindowManager, both sizes stay 0 and every scale getter returns 0.
            if (wm != null) {
                //获取屏幕的宽、高
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // Landscape example: metrics of 1920x1080 are stored as width 1080 and height
                // 1920, with no status bar subtracted in this branch.
                if (dm.widthPixels > dm.heightPixels) {
                    this.mDisplayWidth = dm.heightPixels; // 横屏
                    this.mDisplayHeight = dm.widthPixels;
                } else {
                    this.mDisplayWidth = dm.widthPixels;
                    // Portrait example: 1080x2340 metrics with a 63 px status bar store width 1080
                    // and height 2277.
                    this.mDisplayHeight = dm.heightPixels - getStatusBarHeight(context);
                }
            }
        }
    }
    /**
     * Returns a new array of {width, height} and also overwrites the stored fields used by the
     * scale getters. It returns null, leaving the fields as they were, when no WindowManager is
     * available.
     */
    public int[] getDisplay() {
        int[] mDisplays = new int[2];
        WindowManager wm = (WindowManager) App.getContext()
                .getSystemService(Context.WINDOW_SERVICE);//获取WindowManager
        if (wm == null) {
            return null;
        }
        //获取屏幕的宽、高
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            this.mDisplayWidth = dm.heightPixels; // 横屏
            this.mDisplayHeight = dm.widthPixels;
        } else {
            this.mDisplayWidth = dm.widthPixels;
            this.mDisplayHeight = dm.heightPixels;
        }
        mDisplays[0] = mDisplayWidth;
        mDisplays[1] = mDisplayHeight;
        return mDisplays;
    }
    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight(Context context) {
        // Looks up the platform dimen named status_bar_height in the android package; an id of 0
        // means it was not found, and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * No instance is cached: each call measures the screen again and returns a fresh object.
     */
    public static Utils getInstance(Context context) {


        return UtilHolder.getInstance(context);
    }

    public static class UtilHolder {
        public static Utils getInstance(Context context) {
            return new Utils(context.getApplicationContext());
        }

    }

    public float getHorizontalScale_1080() {
        // Example: a 1080 px wide screen gives 1.0, and a 720 px one gives about 0.667.
        return mDisplayWidth * 1.0f / STANDARD_WIDTH_1080;
    }

    public float getVerticalScale_1920() {
        // Example: a stored height of 2277 gives 2277 / 1920, about 1.186.
        return mDisplayHeight * 1.0f / STANDARD_HEIGHT_1920;
    }
    public float getHorizontalScale_375() {
        // Example: a 1080 px wide screen gives 1080 / 375 = 2.88.
        return mDisplayWidth * 1.0f / STANDARD_WIDTH_375;
    }

    public float getVerticalScale_675() {
        // Divides the stored height by 667; for example, 2277 / 667 is about 3.414.
        return mDisplayHeight * 1.0f / STANDARD_HEIGHT_667;
    }

    /**
     * Any value other than TYPE_1080 or TYPE_375 returns 0 rather than throwing.
     */
    public float getHorizontalScale(int which) {
        switch (which) {
            case TYPE_1080:
                return getHorizontalScale_1080();
            case TYPE_375:
                return getHorizontalScale_375();
        }
        return 0;
    }

    /**
     * Same selection as getHorizontalScale; unknown values return 0.
     */
    public float getVerticalScale(int which) {
        switch (which) {
            case TYPE_1080:
                return getVerticalScale_1920();
            case TYPE_375:
                return getVerticalScale_675();
        }
        return 0;
    }
}
