/*
 * Interpolator that maps animation time onto a single sine pulse.
 */
package com.xyz.clean.master.view.anim;

import android.view.animation.Interpolator;

/**
 * Goes 0 → 1 → 0 within one cycle (sin(πt)), so a repeating pulse starts and ends at rest.
 */
public class PulseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // For example, input 0.5 gives 1, and inputs 0 and 1 give 0.
        return (float) Math.sin(Math.PI * input);
    }
}
