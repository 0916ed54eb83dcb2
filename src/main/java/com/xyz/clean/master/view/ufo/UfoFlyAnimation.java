/*
 * Each animation frame only invalidates the view, so it repaints every frame for the animation's
 * duration without being transformed.
 */
package com.xyz.clean.master.view.ufo;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class UfoFlyAnimation extends Animation {
    private UFOView view;

    UfoFlyAnimation(UFOView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        view.invalidate();
    }
}
