/*
 * Attaches a global layout listener to the first child of the activity's content frame, and that
 * listener keeps the instance alive. Whenever the visible frame's bottom changes, the child's
 * height changes. It is set to that bottom if more than a quarter of the root view's height is
 * hidden, and back to MATCH_PARENT otherwise.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式（状态栏透明）页面里 adjustResize 不起作用，软键盘会盖住输入框（Android issue 5497）。
 * 这里在布局变化时把内容区的高度改成可见区域的高度，键盘收起后还原。
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // Needs setContentView to have run, since the content frame's first child is used.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Unchanged heights return early, so the requestLayout below does not repeat itself.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // With root height 2000, a visible bottom of 1200 hides 800, which is over 500, so the
        // height becomes 1200; a bottom of 1950 hides 50 and restores MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            layoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 键盘收起
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    /** 可见区域底边的位置，即内容从屏幕顶部算起能用的高度。 */
    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
