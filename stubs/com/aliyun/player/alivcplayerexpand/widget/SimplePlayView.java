/*
 * Stand-in for the Aliyun player view module (not served by any registry): a simple player view;
 * the app keeps it only as a reference in its model.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimplePlayView extends FrameLayout {

    public SimplePlayView(Context context) {
        super(context);
    }

    public SimplePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
