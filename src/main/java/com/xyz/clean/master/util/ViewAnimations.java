/*
 * Builds and starts property animators on a View for slide, flip, fade, zoom and pulse effects.
 * Each helper starts its animator before returning, so a returned Animator serves for cancelling
 * or adding listeners, not for starting again. fadeIn and zoomIn set the view VISIBLE first, so it
 * shows while alpha or scale rises from 0. No helper changes visibility at the end.
 */
package com.xyz.clean.master.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.xyz.clean.master.view.anim.PulseInterpolator;

/**
 * A util with a bunch of animators.
 */
public class ViewAnimations {

    /**
     * Slides from 0 to the view's current width. Before layout the width is 0, so nothing moves.
     */
    public static Animator slideOut(View view, int animDuration, int delay) {
        return translateX(view, animDuration, delay, 0, view.getWidth());
    }

    /**
     * fromX and toX are absolute translationX values, not offsets from the view's current
     * translation.
     */
    public static Animator translateX(View view, int animDuration, int delay, int fromX, int toX) {
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        slideOut.setDuration(animDuration).setInterpolator(new LinearInterpolator());
        slideOut.setStartDelay(delay);
        slideOut.start();
        return slideOut;
    }

    /**
     * Rotates 90 degrees about the X axis, to edge-on, while halving the size over 400 ms. The
     * view is left in that state.
     */
    public static Animator flipAndShrink(View view) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotationX", 0, 90);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.5f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400).setInterpolator(new LinearInterpolator());
        set.playTogether(rotateAnim, scaleXAnim, scaleYAnim);
        set.start();
        return set;
    }

    public static void fadeIn(View view, int animDuration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeIn.setDuration(animDuration).setInterpolator(new LinearInterpolator());
        fadeIn.setRepeatCount(0);
        fadeIn.start();
    }

    /**
     * Each child carries its own duration, so the set needs none. Alpha and both scales rise
     * together from 0.
     */
    public static Animator zoomIn(View view, int animDuration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alphaAnim.setDuration(animDuration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        scaleXAnim.setDuration(animDuration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        scaleYAnim.setDuration(animDuration).setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        set.start();
        return set;
    }

    /**
     * Alpha ends at 0, but visibility is untouched, so the view stays VISIBLE.
     */
    public static Animator fadeOut(View view, int animDuration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0F);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Scales both axes from 1.0 toward 1.2, shaped by PulseInterpolator, with 2000 ms per cycle.
     * With infinity false, each animator repeats twice, giving three cycles in all.
     */
    public static void pulse(View target, boolean infinity) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.2f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.2f);
        animX.setRepeatCount(infinity ? ValueAnimator.INFINITE : 2);
        animY.setRepeatCount(infinity ? ValueAnimator.INFINITE : 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new PulseInterpolator());
        animatorSet.start();
    }

    public static Animator fadeInWithListener(View view, long animDuration, Animator.AnimatorListener listener) {
        return fadeAlpha(view, 0f, 1f, animDuration, listener);
    }

    public static Animator fadeOutWithListener(View view, long animDuration, Animator.AnimatorListener listener) {
        return fadeAlpha(view, 1f, 0f, animDuration, listener);
    }

    /**
     * The listener is added before start, so it also receives onAnimationStart.
     */
    public static Animator fadeAlpha(View view, float alphaFrom, float alphaTo, long animDuration, Animator.AnimatorListener listener) {
        ValueAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", alphaFrom, alphaTo);
        objectAnimator.setDuration(animDuration);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.start();
        return objectAnimator;
    }

    public static Animator zoomInWithListener(View target, long animDuration, Animator.AnimatorListener listener) {
        return scaleRange(target, 0f, 1f, animDuration, listener);
    }

    public static Animator zoomOutWithListener(View view, long animDuration, Animator.AnimatorListener listener) {
        return scaleRange(view, 1f, 0f, animDuration, listener);
    }

    /**
     * Both axes share one range. The listener is on the set, so it fires once for the pair rather
     * than once per axis.
     */
    public static Animator scaleRange(View view, float scaleFrom, float scaleTo, long animDuration, Animator.AnimatorListener listener) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, scaleTo);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, scaleTo);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(animDuration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        return animatorSet;
    }
}
