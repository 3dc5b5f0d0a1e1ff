/*
 * Below API 23, each constructor passes the superclass a context made from an empty Configuration
 * instead of the caller's; from API 23 on, the caller's context is passed unchanged.
 */
package com.mivara.dancelog.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose context is replaced by a fresh configuration context below API 23.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(getFixedContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static Context getFixedContext(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context;
    }
}
