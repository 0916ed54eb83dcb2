/*
 * Abstract result screen that loads a native ad in the background while the subclass runs its own
 * work, then shows the result with or without the ad. loadAd stores two cache keys and starts
 * loading only the primary one. When it loads, the listener sets adLoaded and calls the subclass's
 * onAdLoaded. showResultWithAd then either pops and binds that ad into adPlaceholder or just plays
 * the subclass's animation. bindAd picks a view binding by the ad object's runtime type. The order
 * the code needs is initResultViews after setContentView, then loadAd, and only then
 * showResultWithAd.
 */
package com.xyz.clean.master.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.kika.pluto.agent.AdAgent;
import com.norrerio.waterfall.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.xyz.clean.master.helper.AdCache;
import com.xyz.clean.master.util.ViewAnimations;

public abstract class ResultPageActivity extends BaseNativeAdActivity {
    protected FrameLayout adPlaceholder;
    protected View resultContainer;
    protected ImageView statusIcon;
    protected TextView sizeText;
    protected TextView hintText;
    private boolean showAdAfterAnim;
    private String primaryAdKey;
    private String secondaryAdKey;
    /**
     * Written only from the load callback, so it stays false when loading fails or the activity is
     * finishing.
     */
    private boolean adLoaded;
    /**
     * Stays null unless an own-SDK ad has been bound. It is passed to destroyAd in onDestroy
     * either way.
     */
    private AdInfo adLoadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before showResultWithAd or revealAd, since both use adPlaceholder and
     * resultContainer without a null check.
     */
    protected void initResultViews() {
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        resultContainer = findViewById(R.id.resultContainer);
        statusIcon = findViewById(R.id.resultStatusIV);
        sizeText = findViewById(R.id.resultSizeTV);
        hintText = findViewById(R.id.resultHintTV);
    }

    protected abstract void showWithAnimation(int duration, Animator.AnimatorListener animListener);

    protected abstract void onAdLoaded();

    /**
     * With showAdAfterAnim false, a loaded ad is revealed with a 400 ms zoom and fade. Otherwise
     * only the subclass animation plays, and any ad that loads later is never shown by this
     * method.
     */
    protected void showResultWithAd() {
        if (showAdAfterAnim) {
            showWithAnimation(400, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing()) {
                        // Pops the secondary ad from the cache and releases it without showing it,
                        // and only if the screen is still open when the animation ends.
                        AdAgent.releaseAd(AdCache.getInstance().popAd(secondaryAdKey));
                    }
                }
            });
        } else {
            if (adLoaded) {
                revealAd(400);
            } else {
                showWithAnimation(400, null);
            }
        }
    }

    /**
     * The placeholder is made visible before binding so that the fade-in animates a laid-out view.
     */
    private void revealAd(int duration) {
        adPlaceholder.setVisibility(View.VISIBLE);
        bindAd(AdCache.getInstance().popAd(primaryAdKey));
        ViewAnimations.zoomIn(resultContainer, duration);
        ViewAnimations.fadeInWithListener(adPlaceholder, duration, null);
    }

    /**
     * If the popped object matches none of the four types, null included, nothing is added and the
     * placeholder stays empty.
     */
    private void bindAd(Object ad) {
        if (ad instanceof NativeAd) {
            bindFacebookAd((NativeAd) ad);
        } else if (ad instanceof NativeAppInstallAd) {
            addAppInstallAd((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd) {
            addContentAd((NativeContentAd) ad);
        } else if (ad instanceof AdInfo) {
            addZendanexAd((AdInfo) ad);
        }
    }

    /**
     * Bound as the other result screens bind a Facebook ad.
     */
    private void bindFacebookAd(NativeAd nativeAd) {
        // Inflated with a null parent because replaceAdView adds it to the placeholder.
        View adView = getLayoutInflater().inflate(R.layout.fb_ad, null);
        ImageView icon = adView.findViewById(R.id.ad_icon);
        TextView title = adView.findViewById(R.id.ad_title);
        MediaView mediaView = adView.findViewById(R.id.ad_image);
        TextView desc = adView.findViewById(R.id.ad_desc);
        TextView btn = adView.findViewById(R.id.ad_cta_btn);
        title.setText(nativeAd.getAdTitle());
        desc.setText(nativeAd.getAdBody());
        btn.setText(nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
        mediaView.setNativeAd(nativeAd);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.addView(new AdChoicesView(this, nativeAd, true));
        // Registers the whole inflated view with AdAgent as the ad's view.
        AdAgent.registerView(nativeAd, adView);
        replaceAdView(adView);
    }

    /**
     * Bound as the other result screens bind an own-SDK ad: one without a cover image closes the
     * screen. The ad is kept in adLoadInfo so onDestroy releases it.
     */
    private void addZendanexAd(AdInfo adInfo) {
        if (TextUtils.isEmpty(adInfo.getCoverUrl())) {
            finish();
            return;
        }
        adLoadInfo = adInfo;
        // Reuses the layout ids ad_title, ad_desc, ad_icon and ad_image from the content-ad
        // layout, and also needs an adContainer view for the registration below.
        View adView = getLayoutInflater().inflate(R.layout.admob_content_ad_view, null);
        ((TextView) adView.findViewById(R.id.ad_title)).setText(adInfo.getTitle());
        ((TextView) adView.findViewById(R.id.ad_desc)).setText(adInfo.getDescription());
        Glide.with(this)
                .load(adInfo.getIconUrl())
                .apply(new RequestOptions().placeholder(R.drawable.holder_small).centerCrop())
                .into((ImageView) adView.findViewById(R.id.ad_icon));
        Glide.with(this)
                .load(adInfo.getCoverUrl())
                .apply(new RequestOptions().placeholder(R.drawable.holder_big).centerCrop())
                .into((ImageView) adView.findViewById(R.id.ad_image));
        // Only the adContainer child is registered as the ad's view, not the whole inflated
        // layout.
        AdAgent.registerNativeAdView(adInfo, adView.findViewById(R.id.adContainer), null);
        replaceAdView(adView);
    }

    private void addAppInstallAd(NativeAppInstallAd appInstallAd) {
        NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(R.layout.ad_app_install, null);
        bindAppInstallAd(appInstallAd, installAdView);
        replaceAdView(installAdView);
    }

    private void addContentAd(NativeContentAd contentAd) {
        NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
        bindContentAd(contentAd, contentAdView);
        replaceAdView(contentAdView);
    }

    private void replaceAdView(View view) {
        // Clearing first keeps at most one ad view in the placeholder, even if binding runs more
        // than once.
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(view);
    }

    @Override
    protected void onDestroy() {
        AdAgent.destroyAd(adLoadInfo);
        super.onDestroy();
    }

    /**
     * Only the primary key is loaded here. The secondary key is stored so that showResultWithAd
     * can pop and release that ad later.
     */
    protected void loadAd(String primaryAdKey, String secondaryAdKey) {
        this.primaryAdKey = primaryAdKey;
        this.secondaryAdKey = secondaryAdKey;

        loadAdByKey(this.primaryAdKey);
    }

    private void loadAdByKey(String adKey) {
        AdCache.getInstance().loadAd(adKey, new AdCallbacks.Listener() {
            @Override
            public void onLoaded(String placement, int adsType, Object ad) {
                // Skips the callback once the activity is finishing, so a late load does not touch
                // a screen that is closing.
                if (!isFinishing()) {
                    adLoaded = true;
                    onAdLoaded();
                }
            }

            // Failures are ignored, which leaves adLoaded false, so showResultWithAd falls back to
            // the plain animation.
            @Override
            public void onError(String placement, int code, String message) {
            }
        });
    }
}
