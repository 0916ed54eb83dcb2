package com.xyz.clean.master.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.core.listener.AdLoadListener;
import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.facebook.ads.n;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.g;
import com.zendanex.adsdk.ad.f;
import com.xyz.clean.master.helper.AdCache;
import com.xyz.clean.master.util.ViewAnimations;

/**
 * Result screen that loads a native ad under a primary key and shows it beside the result views
 * once it has arrived.
 */
public abstract class ResultPageActivity extends BaseNativeAdActivity {
    protected FrameLayout adPlaceholder;
    protected View resultContainer;
    protected ImageView statusIcon;
    protected TextView sizeText;
    protected TextView hintText;
    private boolean showAdAfterAnim;
    private String primaryAdKey;
    private String secondaryAdKey;
    private boolean adLoaded;
    private f adLoadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after setContentView, because revealAd and replaceAdView dereference adPlaceholder
     * and resultContainer.
     */
    protected void initResultViews() {
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        resultContainer = findViewById(R.id.resultContainer);
        statusIcon = (ImageView) findViewById(R.id.resultStatusIV);
        sizeText = (TextView) findViewById(R.id.resultSizeTV);
        hintText = (TextView) findViewById(R.id.resultHintTV);
    }

    protected abstract void showWithAnimation(int duration, Animator.AnimatorListener animListener);

    protected abstract void onAdLoaded();

    protected void showResultWithAd() {
        if (showAdAfterAnim) {
            showWithAnimation(400, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animation can end after the user leaves, so the work is skipped once the
                    // activity is finishing.
                    if (!isFinishing()) {
                        com.kika.pluto.b.a_2.a(AdCache.getInstance().popAd(secondaryAdKey));
                    }
                }
            });
        } else {
            // With a loaded ad, the result and the ad animate in together over 400 ms. Otherwise
            // only the result animates.
            if (adLoaded) {
                revealAd(400);
            } else {
                showWithAnimation(400, null);
            }
        }
    }

    /**
     * The placeholder is made visible before the ad is bound. The result and the ad then animate
     * with the same duration.
     */
    private void revealAd(int duration) {
        adPlaceholder.setVisibility(View.VISIBLE);
        bindAd(AdCache.getInstance().popAd(primaryAdKey));
        ViewAnimations.zoomIn(resultContainer, duration);
        ViewAnimations.fadeInWithListener(adPlaceholder, duration, null);
    }

    /**
     * Dispatches on the runtime ad type. A null or unrecognised object leaves the placeholder as
     * it was.
     */
    private void bindAd(Object ad) {
        if (ad instanceof n) {
            bindFacebookAd((n) ad);
        } else if (ad instanceof com.google.android.gms.ads.formats.f) {
            addAppInstallAd((com.google.android.gms.ads.formats.f) ad);
        } else if (ad instanceof g) {
            addContentAd((g) ad);
        } else if (ad instanceof f) {
        }
    }

    private void bindFacebookAd(n nativeAd) {
    }

    /**
     * Inflated without a parent, then attached by replaceAdView.
     */
    private void addAppInstallAd(com.google.android.gms.ads.formats.f appInstallAd) {
        NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(R.layout.ad_app_install, null);
        bindAppInstallAd(appInstallAd, installAdView);
        replaceAdView(installAdView);
    }

    private void addContentAd(g contentAd) {
        NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
        bindContentAd(contentAd, contentAdView);
        replaceAdView(contentAdView);
    }

    /**
     * Clears any earlier ad view, so the placeholder holds at most one.
     */
    private void replaceAdView(View view) {
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(view);
    }

    @Override
    protected void onDestroy() {
        com.kika.pluto.b.a_2.a(adLoadInfo);
        super.onDestroy();
    }

    /**
     * Both keys are stored for later popAd calls. Only the primary key is loaded here.
     */
    protected void loadAd(String primaryAdKey, String secondaryAdKey) {
        this.primaryAdKey = primaryAdKey;
        this.secondaryAdKey = secondaryAdKey;

        loadAdByKey(this.primaryAdKey);
    }

    /**
     * A result arriving while the activity is finishing is ignored, so onAdLoaded never runs on a
     * closing screen. Errors are dropped and adLoaded stays false.
     */
    private void loadAdByKey(String pk) {
        AdCache.getInstance().loadAd(pk, new AdLoadListener() {
            @Override
            public void onLoaded(String ok, int av, Object adOjb) {
                if (!isFinishing()) {
                    adLoaded = true;
                    onAdLoaded();
                }
            }

            @Override
            public void onError(String ok, int av, String msg) {
            }
        });
    }
}
