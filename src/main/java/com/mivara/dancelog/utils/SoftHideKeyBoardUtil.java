/*
 * Resizes the first child of the activity's content frame so it sits above the soft keyboard. It
 * reacts to every global layout pass by comparing the visible window frame with the root view's
 * height. Call assistActivity after setContentView: the constructor reads the content frame's
 * first child and casts its layout parameters to FrameLayout's.
 */
package com.mivara.dancelog.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（ImmersionBar fullScreen）页面里弹出软键盘时，把内容区缩到键盘上方，收起后还原。
 * 全屏时内容从屏幕最顶上画起，所以可用高度取可见区域的底边；非全屏时减去状态栏占的顶边。
 */
public class SoftHideKeyBoardUtil {

    private final Activity activity;
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        this.activity = activity;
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
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        boolean fullScreen = (activity.getWindow().getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN)) != 0;
        int usableHeightNow = fullScreen ? r.bottom : r.bottom - r.top;
        // usableHeightPrevious starts at 0, so the first layout pass always goes through. Later
        // passes with an unchanged height return early, which also keeps the requestLayout below
        // from looping back through this listener.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - r.bottom;
        // A gap larger than a quarter of the root height counts as an open keyboard. With a 2000
        // px root and r.bottom at 1200, the gap is 800, which is above 500, so the child gets the
        // usable height. A smaller gap, such as a 120 px navigation bar, restores MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            layoutParams.height = usableHeightNow;
        } else {
            // 键盘收起
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
