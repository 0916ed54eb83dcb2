/*
 * Shows the cooling result. Falling and spinning snow animations run until a 15-second timer or a
 * loaded ad ends them; then the big snow flips away and the result text appears. The static
 * lastShownTime and lastTemperature persist across instances in the process and decide which of
 * three states is shown. The states are a fresh drop with a 60-second countdown, the rest of a
 * countdown still running, or plain "optimized". One Handler drives both the 15-second timer and
 * the one-second countdown ticks, and onDestroy clears both.
 */
package com.xyz.clean.master.ui.activitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.ui2.ResultPageActivity;
import com.xyz.clean.master.util.PrefsUtils;
import com.xyz.clean.master.util.ViewAnimations;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CoolerResultActivity extends ResultPageActivity {
    private View bigSnowView;
    private View[] smallSnowViews;
    /**
     * Six small snow views, each animated with its own random distance and speed.
     */
    private static final int[] snowIds = {R.id.smallSnow1, R.id.smallSnow2, R.id.smallSnow3, R.id.smallSnow4, R.id.smallSnow5, R.id.smallSnow6};
    private Random random;
    /**
     * Snow animators still running. It is empty once finishAnimations has run, and onAdLoaded uses
     * that as the sign the snow phase is over.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();
    private Handler handler = new Handler();
    private Runnable finishRunnable;
    private Runnable countdownRunnable;
    private View result2Container;
    private TextView resultSizeText;
    private TextView resultHintText;
    private View resultHint3Text;

    /**
     * 3 means a new result with a countdown, 2 means already optimized, and 1 means a countdown
     * still in progress. It is set when the flip animation ends.
     */
    private int resultState;
    /**
     * Seconds left in the cooldown. A positive value shows cool_remaining and result2Container;
     * zero shows the optimized texts.
     */
    private int remainingSeconds;
    /**
     * Static, so it outlives this activity. It is set to elapsedRealtime only when state 3 is
     * shown. It is zero in a new process, so the first period measured is the time since boot.
     */
    private static long lastShownTime;
    /**
     * Static last drop. A missing or zero extra keeps the previous value, so a repeat visit can
     * show an earlier drop.
     */
    private static float lastTemperature;
    private View doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler_result);

        random = new Random();
        float result = getIntent().getFloatExtra("result", 0);
        // Only a positive extra replaces the stored drop; the default 0 leaves it unchanged.
        if (result > 0) {
            lastTemperature = result;
        }

        initResultViews();
        setBigSnowImage();
        loadAd("cooler_oid", "cooler_interstitial_oid");
        startSnowAnimation();

        // 15秒之后直接显示出结果
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                finishAnimations();
            }
        };

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // One tick per second. Starting from 35 it runs 35 times; the last tick shows the
                // optimized status text and stops rescheduling.
                remainingSeconds--;
                updateRemainingText();
                if (remainingSeconds > 0) {
                    scheduleCountdown();
                }
            }
        };

        // Cancelled early by onAdLoaded or by onDestroy.
        handler.postDelayed(finishRunnable, 15000);
    }

    @Override
    protected void initResultViews() {
        super.initResultViews();
        bigSnowView = findViewById(R.id.bigSnowIV);
        smallSnowViews = new View[snowIds.length];
        for (int i = 0; i < snowIds.length; i++) {
            smallSnowViews[i] = findViewById(snowIds[i]);
            // Kept transparent until animateSmallSnow fades each one in.
            smallSnowViews[i].setAlpha(0f);
        }
        doneView = findViewById(R.id.doneIV);
        result2Container = findViewById(R.id.result2Container);
        resultSizeText = findViewById(R.id.resultSize2TV);
        resultHintText = findViewById(R.id.resultHint2TV);
        resultHint3Text = findViewById(R.id.resultHint3TV);
    }

    private void setBigSnowImage() {
        statusIcon.setImageResource(R.drawable.snow_big);
    }

    private void startSnowAnimation() {
        startSmallSnows();
        spinView(bigSnowView);
    }

    private void startSmallSnows() {
        for (View v : smallSnowViews) {
            animateSmallSnow(v);
        }
    }

    private void animateSmallSnow(final View v) {
        v.setVisibility(View.VISIBLE);
        // nextInt(300) gives 0 to 299, so each snow falls 500 to 799 px. nextInt(500) makes each
        // cycle last 1500 to 1999 ms.
        int translation = random.nextInt(300) + 500;
        long duration = random.nextInt(500) + 1500;
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0, translation);
        translationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        translationAnim.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f, 0f);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator spin = ObjectAnimator.ofFloat(v, View.ROTATION, 0, 360f);
        spin.setRepeatCount(ObjectAnimator.INFINITE);
        spin.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet set = new AnimatorSet();
        // setDuration on the set applies the one random duration to all three children, so the
        // fall, fade and spin cycles stay in step. The linear interpolator keeps the speed
        // constant.
        set.setDuration(duration).setInterpolator(new LinearInterpolator());
        set.playTogether(translationAnim, alphaAnim, spin);

        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each new fall starts at a fresh horizontal offset between -150 and 149 px.
                int translation = random.nextInt(300) - 150;
                v.setTranslationX(translation);
            }
        });
        set.start();
        runningAnimators.add(set);
    }

    private void spinView(View v) {
        v.setVisibility(View.VISIBLE);
        ObjectAnimator spin = ObjectAnimator.ofFloat(v, View.ROTATION, 0, 360f);
        // The default RESTART repeat with a linear interpolator gives a steady full turn every 1.5
        // s.
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setDuration(1500).setInterpolator(new LinearInterpolator());
        spin.start();
        runningAnimators.add(spin);
    }

    private void finishAnimations() {
        for (Animator animator : runningAnimators) {
            // end() sets each infinite animator to its end value and stops it. Clearing the list
            // afterwards marks the snow phase as over for onAdLoaded.
            animator.end();
        }
        runningAnimators.clear();
        animateResultCounter();
    }

    private void animateResultCounter() {
        ViewAnimations.flipAndShrink(bigSnowView).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // a new cooling result is shown only if the last one is more than 10 minutes old
                long period = SystemClock.elapsedRealtime() - lastShownTime;
                if (period > 10 * 60 * 1000 && lastTemperature > 0) {
                    resultState = 3;
                    lastShownTime = SystemClock.elapsedRealtime();
                    remainingSeconds = 60;
                } else if (period > 60 * 1000) {
                    resultState = 2;
                    remainingSeconds = 0;
                } else {
                    resultState = 1;
                    remainingSeconds = 60 - (int) (period / 1000);
                }

                // remainingSeconds is already set at this point; showWithAnimation reads it to
                // choose what fades in.
                hideSnows();
                showResultWithAd();
                // state 2: already optimized
                if (resultState == 2) {
                    sizeText.setText(R.string.optimized);
                    resultSizeText.setText(R.string.optimized);
                } else {
                    //USER_SELECT_TEMPARETURE_UNIT == 0  摄氏度
                    if (PrefsUtils.getInt(CoolerResultActivity.this, "USER_SELECT_TEMPARETURE_UNIT", 0) == 0) {
                        sizeText.setText(getString(R.string.cooled_result_centigrade_dropped, lastTemperature));
                        resultSizeText.setText(getString(R.string.cooled_result_centigrade, lastTemperature));
                    } else {
                        // The value is a drop in degrees, so it converts by the factor 1.8 alone,
                        // with no 32 offset. A 3.5 degree Celsius drop shows as 6.3.
                        sizeText.setText(getString(R.string.cooled_result_fahrenheit_dropped, lastTemperature * 1.8f));
                        resultSizeText.setText(getString(R.string.cooled_result_fahrenheit, lastTemperature * 1.8f));
                    }
                }
                updateRemainingText();
                if (remainingSeconds > 0) {
                    scheduleCountdown();
                }
            }
        });
    }

    private void hideSnows() {
        for (View v : smallSnowViews) {
            v.setVisibility(View.GONE);
        }
        bigSnowView.setVisibility(View.GONE);
    }

    @Override
    protected void showWithAnimation(int shadowAnimDelay, Animator.AnimatorListener animatorListener) {
        Animator animator = ViewAnimations.zoomIn(doneView, shadowAnimDelay);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        // A positive number of remaining seconds fades in the countdown container; otherwise only
        // the third hint fades in.
        if (remainingSeconds > 0) {
            ViewAnimations.fadeIn(result2Container, shadowAnimDelay);
        } else {
            ViewAnimations.fadeIn(resultHint3Text, shadowAnimDelay);
        }
    }

    private void scheduleCountdown() {
        // countdownRunnable reposts itself through this method until remainingSeconds reaches 0.
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void updateRemainingText() {
        if (remainingSeconds > 0) {
            hintText.setText(getString(R.string.cool_remaining, remainingSeconds));
            resultHintText.setText(getString(R.string.cool_remaining, remainingSeconds));
        } else {
            hintText.setText(R.string.optimized_status);
            resultHintText.setText(R.string.optimized_status);
        }
    }

    @Override
    protected void onAdLoaded() {
        // The snow animators are cleared once the result sequence starts, so an ad cuts the snow
        // short only while it still falls. Removing the timer keeps it from firing again later.
        if (!runningAnimators.isEmpty()) {
            handler.removeCallbacks(finishRunnable);
            finishRunnable.run();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the 15-second timer and any pending countdown tick so neither runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
