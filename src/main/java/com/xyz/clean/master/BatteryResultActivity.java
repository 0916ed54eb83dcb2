/*
 * Shows the battery result screen. A view spins while a native ad is fetched. Then the cleaning
 * panel folds away, and either the result panel with the ad or a "done" panel appears. The spin
 * lasts at most 9.9 s (eleven runs of 900 ms), and its end listener starts the fold. showAd ends
 * the spin early, so an ad that arrives first, or one already cached under "battery_oid", cuts the
 * wait short. The fold listener and showAd share adLoaded and doneShown to decide the path: an ad
 * that is ready when the fold ends flips the result in at once; otherwise doneContainer zooms in,
 * and showAd later fades it out and flips the result in.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.kika.pluto.agent.AdAgent;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.xyz.clean.master.ui2.BaseNativeAdActivity;
import com.xyz.clean.master.helper.AdCache;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.util.ViewAnimations;

public class BatteryResultActivity extends BaseNativeAdActivity {

    private View resultContainer;
    private View cleaningContainer;
    private View rotatingView;
    private TextView batteryOptimizationText;
    /**
     * Runs up to eleven 900 ms spins. showAd ends it early, and onDestroy strips its listener
     * before cancelling it.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Set by showAd before it ends the spin. A fold that is running or about to start then sees
     * true when it ends and flips the result in.
     */
    private boolean adLoaded;
    /**
     * True once the fold finished with no ad and doneContainer was zoomed in. showAd then has to
     * fade that panel out, and showAdView keeps the placeholder GONE rather than INVISIBLE.
     */
    private boolean doneShown;
    private View doneContainer;
    private FrameLayout adPlaceholder;
    /**
     * Minutes from the "batteryResult" extra, which showBatteryTime splits into hours and minutes.
     */
    private int batteryMinutes;
    private AdInfo adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_result);
        resultContainer = findViewById(R.id.resultContainer);
        cleaningContainer = findViewById(R.id.cleaningContainer);
        rotatingView = findViewById(R.id.rotatingIV);
        batteryOptimizationText = findViewById(R.id.batteryOptimizationTV);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        doneContainer = findViewById(R.id.doneContainer);
        batteryMinutes = getIntent().getIntExtra("batteryResult", 51);
        // The time panel is filled only when the extra is present. Without it,
        // batteryOptimizationText stays visible.
        if (getIntent().hasExtra("batteryResult")) showBatteryTime();
        // The animator must exist before showAd runs, because showAd reads rotationAnimator. With
        // a cached ad, the spin is ended at once and the fold starts during onCreate.
        startRotation();
        // A cached ad is taken out of the cache and shown now. Otherwise a fresh load is
        // requested, and the ad is shown from its callback.
        Object ad = AdCache.getInstance().popAd("battery_oid");
        if (ad != null) {
            showAd(ad);
        } else {
            loadAd();
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.green_gradient_top));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showBatteryTime() {
        TextView hourTextView = findViewById(R.id.tv_hour_text);
        TextView minuteTextView = findViewById(R.id.tv_minute_text);

        TextView hourValueTV = findViewById(R.id.tv_hour_value);
        TextView minuteValueTV = findViewById(R.id.tv_minute_value);
        // If the font asset can't be loaded, the exception is swallowed and the four texts keep
        // their layout typeface.
        try {
            Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
            hourTextView.setTypeface(customFont);
            minuteTextView.setTypeface(customFont);
            hourValueTV.setTypeface(customFont);
            minuteValueTV.setTypeface(customFont);
        } catch (Exception e) {
        }
        // Uses integer division and remainder: 135 minutes gives 2 hours and 15 minutes, and 51
        // gives 0 and 51.
        int hours = batteryMinutes / 60;
        int minutes = batteryMinutes % 60;

        hourValueTV.setText(String.valueOf(hours));
        minuteValueTV.setText(String.valueOf(minutes));
        batteryOptimizationText.setVisibility(View.GONE);
    }


    private void startRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(rotatingView, "rotation", 0f, 360f);
        rotationAnimator.setDuration(900).setInterpolator(new LinearInterpolator());
        // Ten repeats mean eleven runs, 9.9 s in all, before the end listener fires on its own.
        rotationAnimator.setRepeatCount(10);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Fires both when the spins run out and when showAd calls end(), so the fold
                // starts on either path.
                switchContainers(cleaningContainer, resultContainer);
            }
        });
        rotationAnimator.start();
    }

    /**
     * Folds shownView away by tilting it 90 degrees on the X axis while halving its scale over 320
     * ms. hiddenView is the panel flipped in afterwards; it is hidden first so that only one panel
     * shows during the fold.
     */
    private void switchContainers(final View shownView, final View hiddenView) {
        shownView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.GONE);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(shownView, "rotationX", 0f, 90f);
        ObjectAnimator scalex = ObjectAnimator.ofFloat(shownView, "scaleX", 1f, 0.5f);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(shownView, "scaleY", 1f, 0.5f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate, scalex, scaley);
        set.setDuration(320).setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden at 90 degrees, when it is edge-on, so the panel that follows starts from
                // nothing visible.
                shownView.setVisibility(View.GONE);

                // Show the ad right away if it is ready, otherwise show the "done" view until it arrives
                if (adLoaded) {
                    flipIn(hiddenView);
                    fadeIn(adPlaceholder);

                } else {
                    doneShown = true;
                    ViewAnimations.zoomIn(doneContainer, 320);
                }

            }
        });
        set.start();
    }

    /**
     * Reverses the fold, going from 90 degrees and half scale back to flat and full size in 320
     * ms. A panel folded out and one flipped in therefore meet at the edge-on point.
     */
    private void flipIn(final View shownView) {
        shownView.setVisibility(View.VISIBLE);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(shownView, "rotationX", 90f, 0f);
        ObjectAnimator scalex = ObjectAnimator.ofFloat(shownView, "scaleX", 0.5f, 1f);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(shownView, "scaleY", 0.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate, scalex, scaley);
        set.setDuration(320).setInterpolator(new LinearInterpolator());
        set.start();
    }

    /**
     * Made VISIBLE first, because alpha alone does not show a GONE or INVISIBLE view. Alpha then
     * rises from 0 to 1 over 400 ms.
     */
    private void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(400).setInterpolator(new LinearInterpolator());
        alpha.start();
    }


    private void loadAd() {
        AdCache.getInstance().loadAd("battery_oid", new com.norrerio.waterfall.AdCallbacks.Listener() {
            @Override
            public void onLoaded(String placementId, int adsType, Object ad) {
                // No ad is shown once the screen is finishing. The object passed in is not used;
                // the ad is taken out of the cache under the same placement, and that one is
                // shown.
                if (!isFinishing()) {
                    ad = AdCache.getInstance().popAd("battery_oid");
                    showAd(ad);
                }
            }

            @Override
            public void onError(String placementId, int errorCode, String error) {

            }
        });
    }

    private void showAd(Object ad) {
        // Set first, so that a fold started by end() below, or one already in progress, flips the
        // result in instead of showing the done panel.
        adLoaded = true;
        if (rotationAnimator.isRunning()) rotationAnimator.end();
        // The layout and binder are chosen by the runtime class of the ad object.
        if (ad instanceof NativeAd) {
            showFacebookAd((NativeAd) ad);

        } else if (ad instanceof NativeAppInstallAd) {
            showAdMobInstallAd((NativeAppInstallAd) ad);

        } else if (ad instanceof NativeContentAd) {
            showAdMobContentAd((NativeContentAd) ad);

        } else if (ad instanceof AdInfo) {
            showZendanexAd((AdInfo) ad);
        }

        // Here the fold already finished without an ad and showed the done panel. That panel is
        // faded out, and this listener, not the fold listener, brings in the result and the ad.
        if (doneShown) {

            ViewAnimations.fadeOut(doneContainer, 400).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    doneContainer.setVisibility(View.GONE);

                    flipIn(resultContainer);
                    fadeIn(adPlaceholder);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
        }
    }

    private void showFacebookAd(NativeAd fbAd) {
        View adView = getLayoutInflater().inflate(R.layout.fb_ad, null);
        bindFacebookAd(fbAd, adView);
        showAdView(adView);
    }

    private void showAdMobInstallAd(NativeAppInstallAd install) {
        // The call-to-action background is tinted to the screen's green when the layout has that
        // button. Binding is left to bindAppInstallAd.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
        TextView ctaBtn = adView.findViewById(R.id.ad_cta_btn);
        if (ctaBtn != null) {
            ctaBtn.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.green_gradient_bottom));
        }
        bindAppInstallAd(install, adView);
        showAdView(adView);
    }

    private void showAdMobContentAd(NativeContentAd content) {
        // As with the install ad, the button is tinted only if it is found, and bindContentAd does
        // the binding.
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
        TextView ctaBtn = adView.findViewById(R.id.ad_cta_btn);
        if (ctaBtn != null) {
            ctaBtn.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.green_gradient_bottom));
        }
        bindContentAd(content, adView);
        showAdView(adView);
    }

    private void showZendanexAd(AdInfo ad) {
        View adView = getLayoutInflater().inflate(R.layout.admob_content_ad_view, null);
        bindZendanexAd(ad, adView);
        showAdView(adView);
    }


    /**
     * Replaces any earlier ad view. With doneShown, the placeholder stays GONE until the done
     * panel fades out. Otherwise it is INVISIBLE, keeping its layout space while hidden, until
     * fadeIn in the fold listener shows it.
     */
    private void showAdView(View adView) {
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
        adPlaceholder.setVisibility(doneShown ? View.GONE : View.INVISIBLE);
    }

    /**
     * Fills the title, body and button text from the ad, and downloads the icon into its view. It
     * then gives the MediaView the ad, adds an AdChoicesView, and registers the whole inflated
     * view with AdAgent.
     */
    private void bindFacebookAd(NativeAd fbAd, View adView) {
        ImageView adIcon = adView.findViewById(R.id.ad_icon);
        TextView adTitle = adView.findViewById(R.id.ad_title);
        MediaView mediaView = adView.findViewById(R.id.ad_image);
        TextView adBody = adView.findViewById(R.id.ad_desc);
        TextView adCallToAction = adView.findViewById(R.id.ad_cta_btn);
        adTitle.setText(fbAd.getAdTitle());
        adBody.setText(fbAd.getAdBody());
        adCallToAction.setText(fbAd.getAdCallToAction());

        NativeAd.downloadAndDisplayImage(fbAd.getAdIcon(), adIcon);
        mediaView.setNativeAd(fbAd);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(BatteryResultActivity.this, fbAd, true);
        adChoicesContainer.addView(adChoicesView);
        AdAgent.registerView(fbAd, adView);
    }


    private void bindZendanexAd(AdInfo ad, View adView) {
        // Without a cover image the ad is not bound, and the whole screen closes rather than
        // just leaving the ad out.
        if (ad == null || TextUtils.isEmpty(ad.getCoverUrl())) {
            finish();
            return;
        }
        // Kept so that onDestroy can hand it to AdAgent.destroyAd. It stays null if binding returned
        // early or another ad type was shown.
        adData = ad;
        // The view handed to registerNativeAdView is the adContainer view, not the whole inflated
        // layout.
        View adButton = adView.findViewById(R.id.adContainer);
        TextView adTitle = adView.findViewById(R.id.ad_title);
        TextView adBody = adView.findViewById(R.id.ad_desc);
        TextView adCta = adView.findViewById(R.id.ad_cta_btn);
        ImageView adIconImageView = adView.findViewById(R.id.ad_icon);
        ImageView adCoverImageView = adView.findViewById(R.id.ad_image);
        String adTitleText = ad.getTitle();
        String adContentText = ad.getDescription();
        adTitle.setText(adTitleText);
        adBody.setText(adContentText);
        // Glide loads both images into centre-cropped views, showing a placeholder until each load
        // completes.
        Glide.with(this)
                .load(ad.getIconUrl())
                .apply(new RequestOptions().placeholder(R.drawable.holder_small).centerCrop())
                .into(adIconImageView);

        // The cover image whose URL was checked above.
        Glide.with(this)
                .load(ad.getCoverUrl())
                .apply(new RequestOptions().placeholder(R.drawable.holder_big).centerCrop())
                .into(adCoverImageView);
        AdAgent.registerNativeAdView(ad, adButton, new AdCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Listeners go first, since cancel() also runs the end listener that folds the views.
        rotationAnimator.removeAllListeners();
        rotationAnimator.cancel();
        AdAgent.destroyAd(adData);
        super.onDestroy();
    }
}
