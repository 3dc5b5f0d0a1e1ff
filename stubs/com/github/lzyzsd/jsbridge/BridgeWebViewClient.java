/*
 * Stand-in for the JsBridge web view client (com.github.lzyzsd.jsbridge, not served by any
 * registry), built on the Tencent X5 WebViewClient. With no handlers registered on the bridge
 * there are no bridge messages to route, so URL loading and page events are the X5 client's own;
 * the app's subclasses override shouldOverrideUrlLoading, onPageStarted and onPageFinished and
 * hand the rest on to it.
 */
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /** webView is the bridge view this client is set on; with no bridge messages it isn't needed. */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
