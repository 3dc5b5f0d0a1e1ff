// Stand-in for GuideView (not served by any registry): shows a dimmed layer over the activity's
// window with a hole around the target view and the components placed next to it (see
// Component). A tap on the layer outside a clickable component dismisses it. onShown is called
// once the layer is added, onDismiss once it is removed.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * show() adds one dim layer to the activity's decor view, or does nothing when a layer is already
 * up or the activity is null; only components whose view is non-null are added, in builder order.
 * On every layout and draw the layer recomputes the padded hole from window coordinates. It places
 * each child by its component's gravity and anchor, clamped inside the layer, and fills the layer
 * with an even-odd path so the hole stays clear. A tap calls dismiss(), which removes the layer
 * and clears it so show() can run again.
 */
public class Guide {

    private final GuideBuilder builder;
    private Overlay overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (overlay != null || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            if (view != null) {
                overlay.components.add(component);
                overlay.addView(view);
            }
        }
        overlay.setOnClickListener(v -> dismiss());
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    private void dismiss() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class Overlay extends ViewGroup {

        final List<Component> components = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();
        private final float dp;

        Overlay(Context context) {
            super(context);
            dp = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        /** The padded target bounds in this layer's coordinates. */
        private void updateHole() {
            View target = builder.targetView;
            if (target == null) {
                hole.setEmpty();
                return;
            }
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(at);
            float pad = builder.highTargetPadding * dp;
            float left = at[0] - own[0];
            float top = at[1] - own[1];
            hole.set(left - pad, top - pad, left + target.getWidth() + pad, top + target.getHeight() + pad);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateHole();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int vertical = component.getFitPosition() & Gravity.VERTICAL_GRAVITY_MASK;
                boolean beside = vertical != Gravity.TOP && vertical != Gravity.BOTTOM;
                float x;
                float y;
                if (vertical == Gravity.TOP) {
                    y = hole.top - h;
                } else if (vertical == Gravity.BOTTOM) {
                    y = hole.bottom;
                } else {
                    y = hole.centerY() - h / 2f;
                }
                if (component.getAnchor() == 1) {
                    x = beside ? hole.left - w : hole.right - w;
                } else if (component.getAnchor() == 2) {
                    x = beside ? hole.right : hole.left;
                } else {
                    x = hole.centerX() - w / 2f;
                }
                x += component.getXOffset() * dp;
                y += component.getYOffset() * dp;
                int left = (int) Math.max(0, Math.min(x, (r - l) - w));
                int top = (int) Math.max(0, Math.min(y, (b - t) - h));
                child.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateHole();
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!hole.isEmpty()) {
                if (builder.highTargetGraphStyle == 1) {
                    float radius = Math.max(hole.width(), hole.height()) / 2f;
                    path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
                } else {
                    float corner = builder.highTargetCorner * dp;
                    path.addRoundRect(hole, corner, corner, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
