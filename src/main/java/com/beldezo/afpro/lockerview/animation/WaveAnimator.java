/*
 * Drives a WaveView through two endless property animations played together: one shifts the wave
 * along and one slowly swings its amplitude. BaseLockView builds it once its children are
 * inflated, starts and stops it with window focus, and passes battery progress through
 * setProgress.
 */
package com.beldezo.afpro.lockerview.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.beldezo.afpro.lockerview.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {
    private AnimatorSet animatorSet;
    private WaveView waveView;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
        buildAnimators();
    }

    public void start() {
        waveView.setShowWave(true);
        if (animatorSet != null) {
           animatorSet.start();
        }
    }

    private void buildAnimators() {
        List<Animator> animators = new ArrayList<Animator>();

        // ObjectAnimator finds setWaveShiftRatio on WaveView by this name. The ratio runs from 0
        // to 1 each second and then restarts.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // REVERSE makes the amplitude rise from 0.0001 to 0.02 over five seconds and then fall
        // back, instead of jumping down.
        ObjectAnimator waveAmplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.02f);
        waveAmplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveAmplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        waveAmplitudeAnim.setDuration(5000);
        waveAmplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveAmplitudeAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    public void setProgress(int progress) {
        waveView.setProgressValue(progress);
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }
}
