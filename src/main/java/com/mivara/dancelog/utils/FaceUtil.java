/*
 * Decides whether a view is fully visible on screen. It first rejects views that are hidden or
 * clipped, by comparing the global visible rectangle with the measured size. It then climbs the
 * parent chain, checking for visible later siblings whose on-screen rectangles overlap the view.
 */
package com.mivara.dancelog.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 判断一个 view 在屏幕上是否被挡住。
 */
public class FaceUtil {

    private FaceUtil() {
    }

    /**
     * 不可见、只露出一部分（例如滑出了列表），或被画在它上面的兄弟 view 挡住时返回 true。
     */
    public static boolean isCovered(View view) {
        if (view == null || !view.isShown()) {
            return true;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return true;
        }
        // A view scrolled half out of a list fails here, for example one that is 300 px tall with
        // only 120 px visible.
        if (visible.width() < view.getMeasuredWidth() || visible.height() < view.getMeasuredHeight()) {
            return true;
        }
        // 从自己往上，看每一层里排在后面（画在上面）的兄弟是否和自己重叠
        View current = view;
        while (current.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) current.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                return true;
            }
            // Children after current in child order are drawn over it, so siblings before it are
            // ignored.
            for (int i = parent.indexOfChild(current) + 1; i < parent.getChildCount(); i++) {
                View sibling = parent.getChildAt(i);
                if (sibling.getVisibility() != View.VISIBLE) {
                    continue;
                }
                Rect siblingRect = new Rect();
                if (sibling.getGlobalVisibleRect(siblingRect) && Rect.intersects(siblingRect, visible)) {
                    return true;
                }
            }
            current = parent;
        }
        return false;
    }
}
