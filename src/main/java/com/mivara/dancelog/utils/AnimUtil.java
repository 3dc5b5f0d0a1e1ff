/*
 * Builds a sweeping-line animator on a custom SWEEP property, a text-suffix cycler and a flip
 * around the Y axis. SWEEP reads the parent's free height on every frame, so one 0-to-1 animation
 * follows later size changes. The line and text animators repeat forever until cancelled.
 */
package com.mivara.dancelog.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 扫描线、"扫描中..." 文字和镜像翻转的动画。
 */
public class AnimUtil {

    /** 0 到 1：扫描线从父布局顶部移到底部（按动画进行时父布局的实际高度算）。 */
    private static final Property<View, Float> SWEEP = new Property<View, Float>(Float.class, "sweep") {
        @Override
        public Float get(View view) {
            // Divides by the same range: a translation of 300 over a range of 600 reads back as
            // 0.5, and a zero range reads as 0 instead of dividing by zero.
            int range = sweepRange(view);
            return range == 0 ? 0f : view.getTranslationY() / range;
        }

        @Override
        public void set(View view, Float fraction) {
            view.setTranslationY(fraction * sweepRange(view));
        }
    };

    private AnimUtil() {
    }

    private static int sweepRange(View view) {
        if (!(view.getParent() instanceof View)) {
            return 0;
        }
        // Parent height minus line height, e.g. 600 - 4 = 596; a line taller than its parent gets
        // 0.
        int range = ((View) view.getParent()).getHeight() - view.getHeight();
        return Math.max(range, 0);
    }

    /** 扫描线上下来回移动的动画，只创建不开始。 */
    public static ObjectAnimator initLine(View line) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(line, SWEEP, 0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    /** 创建并开始扫描线动画。 */
    public static ObjectAnimator startLine(View line) {
        ObjectAnimator animator = initLine(line);
        animator.start();
        return animator;
    }

    /** 文字后面轮流接上 dots 里的内容，例如 "扫描中." "扫描中.." "扫描中..."。 */
    public static ValueAnimator start(final TextView textView, final String[] dots, final String text) {
        // Values run from 0 to dots.length inclusive, and the last value appears only at a cycle's
        // end, so the min below clamps it to the last entry; 3 dots give 1.5 s per cycle.
        ValueAnimator animator = ValueAnimator.ofInt(0, dots.length);
        animator.setDuration(500L * dots.length);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (Integer) animation.getAnimatedValue();
                textView.setText(text + dots[Math.min(index, dots.length - 1)]);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * 绕 Y 轴翻转 180 度切换镜像：isMirror 是翻转前的状态（true 表示现在是镜像，翻回正面）。
     * fastFrom 到 fastTo 度（画面侧对屏幕的那一段）转得快，两头慢。
     */
    public static void startRotation(int fastFrom, int fastTo, final View view, final boolean isMirror) {
        final float base = isMirror ? 180f : 0f;
        // With fastFrom 30 and fastTo 150, a flip from 0 passes 0, 30, 150 and 180, with the four
        // values spaced evenly over the animation, so the middle 120 degrees turn fastest.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION_Y,
                base, base + fastFrom, base + fastTo, base + 180f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 360 度和 0 度一样，统一成 0 / 180
                view.setRotationY(isMirror ? 0f : 180f);
            }
        });
        animator.start();
    }
}
