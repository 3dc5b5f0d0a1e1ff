/*
 * Stand-in for the JsBridge web view (com.github.lzyzsd.jsbridge, not served by any registry),
 * built on the Tencent X5 WebView. The app only names this type (as the view its
 * BridgeWebViewClient subclasses serve); it registers no handlers and calls none, so the view
 * adds nothing to the X5 WebView.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
