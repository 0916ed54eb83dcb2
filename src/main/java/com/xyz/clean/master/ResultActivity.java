/*
 * Shows a cleaning animation, then flips to the result with a native ad once the spin has ended
 * and an ad is ready, in either order. The summary comes from the result extra. The spin ends
 * either by running out or when showAd ends it early. Its end listener flips the cleaning panel
 * away, then either flips the result in and fades in the ad, if adLoaded is set, or sets
 * animationDone and shows the done panel. An ad taken from the cache or loaded later then swaps
 * the done panel for the result and the ad. showAd picks a binder by the ad's class, and each
 * binder passes its view to displayAdView.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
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
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.kika.pluto.agent.AdAgent;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.xyz.clean.master.helper.AdCache;
import com.xyz.clean.master.ui2.BaseNativeAdActivity;
import com.xyz.clean.master.util.ViewAnimations;

public class ResultActivity extends BaseNativeAdActivity {

  private ImageView cleanedIcon;
  private TextView cleanedSizeText, cleaningText;
  private View resultContainer, cleaningContainer, cleaningIcon, trashContainer, doneContainer;
  private FrameLayout adPlaceholder;
  private ObjectAnimator rotateAnimator;
  /**
   * Set when the spin ended before any ad, leaving the done panel on screen. showAd then swaps
   * that panel for the result.
   */
  private boolean animationDone;
  /**
   * Set by showAd before it ends the spin, so the flip that the end triggers already sees the ad.
   */
  private boolean adLoaded;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_result);

    cleanedIcon = findViewById(R.id.cleanedIV);
    cleanedSizeText = findViewById(R.id.cleanedSizeTV);
    resultContainer = findViewById(R.id.resultContainer);
    cleaningContainer = findViewById(R.id.cleaningContainer);
    cleaningIcon = findViewById(R.id.cleaningIV);
    cleaningText = findViewById(R.id.cleaningTV);

    trashContainer = findViewById(R.id.trashContainer);
    adPlaceholder = findViewById(R.id.fl_adplaceholder);
    doneContainer = findViewById(R.id.doneContainer);

    String result = getIntent().getStringExtra("result");
    // TextUtils.isEmpty treats null and empty alike, so a missing summary shows the generic
    // junk_cleaned text and hides the size label.
    if (!TextUtils.isEmpty(result)) {
      cleanedSizeText.setText(getString(R.string.clean_result, result));
      cleaningText.setText(result);
    } else {
      cleanedSizeText.setText(R.string.junk_cleaned);
      cleaningText.setVisibility(View.GONE);
    }
    startRotation();

    // A cached ad is shown at once. Only when there is none does a new load start.
    Object ad = AdCache.getInstance().popAd("cleaner_oid");
    if (ad != null) {
      showAd(ad);
    } else {
      loadAd();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void startRotation() {
    rotateAnimator = ObjectAnimator
        .ofFloat(cleaningIcon, "rotation", 0f, 360f);
    rotateAnimator.setDuration(900).setInterpolator(new LinearInterpolator());
    // Ten repeats make eleven 900 ms turns, so without an ad the spin lasts about 9.9 s.
    rotateAnimator.setRepeatCount(10);
    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    rotateAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Also fires when showAd calls end(), which is how an early ad cuts the spin short.
        switchContainers(cleaningContainer, resultContainer);
      }
    });
    rotateAnimator.start();
  }

  /**
   * Flips out away on the X axis while shrinking it to half size over 320 ms. in stays gone until
   * this ends, and is shown then only if an ad has loaded.
   */
  private void switchContainers(final View out, final View in) {
    out.setVisibility(View.VISIBLE);
    in.setVisibility(View.GONE);
    ObjectAnimator rotate = ObjectAnimator.ofFloat(out, "rotationX", 0f, 90f),
        sx = ObjectAnimator.ofFloat(out, "scaleX", 1f, 0.5f),
        sy = ObjectAnimator.ofFloat(out, "scaleY", 1f, 0.5f);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(rotate, sx, sy);
    set.setDuration(320).setInterpolator(new LinearInterpolator());
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        out.setVisibility(View.GONE);
        if (adLoaded) {
          showResultContainer(in);
          fadeInAdPlaceholder(adPlaceholder);
        } else {
          animationDone = true;
          // The done panel stands in until an ad arrives, at which point showAd fades it out.
          ViewAnimations.zoomIn(doneContainer, 320);
        }
      }
    });
    set.start();
  }

  private void showResultContainer(View in) {
    in.setVisibility(View.VISIBLE);
    ObjectAnimator rotate = ObjectAnimator.ofFloat(in, "rotationX", 90f, 0f),
        sx = ObjectAnimator.ofFloat(in, "scaleX", 0.5f, 1f),
        sy = ObjectAnimator.ofFloat(in, "scaleY", 0.5f, 1f);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(rotate, sx, sy);
    set.setDuration(320).setInterpolator(new LinearInterpolator());
    set.start();
  }

  private void fadeInAdPlaceholder(View in) {
    in.setVisibility(View.VISIBLE);
    ObjectAnimator animator = ObjectAnimator.ofFloat(in, "alpha", 0f, 1f);
    animator.setDuration(400).setInterpolator(new LinearInterpolator());
    animator.start();
  }

  private void loadAd() {
    AdCache.getInstance().loadAd("cleaner_oid", new com.norrerio.waterfall.AdCallbacks.Listener() {
      @Override
      public void onLoaded(String oid, int adsType, Object ad) {
        // The ad is popped from the cache rather than taken from the callback argument, and
        // nothing is shown once the activity is finishing.
        if (!isFinishing()) {
          showAd(AdCache.getInstance().popAd("cleaner_oid"));
        }
      }

      @Override
      public void onError(String oid, int errorCode, String error) {

      }
    });
  }

  private void showAd(Object ad) {
    // Must come before end(), because ObjectAnimator.end() calls the end listener synchronously
    // and switchContainers reads adLoaded there.
    adLoaded = true;
    if (rotateAnimator.isRunning()) {
      rotateAnimator.end();
    }
    // An object of none of these four classes binds no view, though adLoaded is already set.
    if (ad instanceof NativeAd) {
      showFacebookAd((NativeAd) ad);
    } else if (ad instanceof NativeAppInstallAd) {
      showAdMobInstallAd((NativeAppInstallAd) ad);
    } else if (ad instanceof NativeContentAd) {
      showAdMobContentAd((NativeContentAd) ad);
    } else if (ad instanceof AdInfo) {
      showZendanexAd((AdInfo) ad);
    }
    // True only if the spin already ended without an ad, so the result has not been shown yet.
    if (animationDone) {
      ViewAnimations.fadeOut(doneContainer, 400).addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          doneContainer.setVisibility(View.GONE);
          showResultContainer(resultContainer);
          fadeInAdPlaceholder(adPlaceholder);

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

  private void showFacebookAd(NativeAd ad) {
    View fbAdView = getLayoutInflater().inflate(R.layout.fb_ad, null);
    bindFacebookAd(ad, fbAdView);
    displayAdView(fbAdView);

  }

  private void showAdMobInstallAd(NativeAppInstallAd ad) {
    NativeAppInstallAdView installAdView = (NativeAppInstallAdView) getLayoutInflater()
        .inflate(R.layout.ad_app_install, null);
    bindAppInstallAd(ad, installAdView);
    displayAdView(installAdView);
  }

  private void showAdMobContentAd(NativeContentAd ad) {
    NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater()
        .inflate(R.layout.ad_content, null);
    bindContentAd(ad, contentAdView);
    displayAdView(contentAdView);
  }

  private void showZendanexAd(AdInfo ad) {
    final View admobContentAdView = getLayoutInflater()
        .inflate(R.layout.admob_content_ad_view, null);
    bindZendanexAd(ad, admobContentAdView);
    displayAdView(admobContentAdView);
  }

  /**
   * Replaces any earlier ad view. The placeholder is INVISIBLE, keeping its space, while the flip
   * is still due, and GONE while the done panel is up. In both cases fadeInAdPlaceholder makes it
   * visible later.
   */
  private void displayAdView(View adView) {
    adPlaceholder.removeAllViews();
    adPlaceholder.addView(adView);
    adPlaceholder.setVisibility(animationDone ? View.GONE : View.INVISIBLE);
  }

  private void bindFacebookAd(NativeAd ad, View adView) {
    ImageView icon = adView.findViewById(R.id.ad_icon);
    TextView title = adView.findViewById(R.id.ad_title);
    MediaView mediaView = adView.findViewById(R.id.ad_image);
    TextView desc = adView.findViewById(R.id.ad_desc);
    TextView btn = adView.findViewById(R.id.ad_cta_btn);

    //Setting the Text
    title.setText(ad.getAdTitle());
    desc.setText(ad.getAdBody());
    btn.setText(ad.getAdCallToAction());
    NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);

    // Setting the Media View
    mediaView.setNativeAd(ad);

    LinearLayout adChoicesContainer = adView
        .findViewById(R.id.ad_choices_container);
    AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
    adChoicesContainer.addView(adChoicesView);
    AdAgent.registerView(ad, adView);
  }

  private AdInfo adData;
  private void bindZendanexAd(final AdInfo ad, final View contentAdView) {

    // An ad that is null or has no cover image closes the activity instead of being bound.
    if (ad == null || TextUtils.isEmpty(ad.getCoverUrl())) {
      finish();
      return;
    }

    // Kept so that onDestroy can release this ad.
    adData = ad;
    View adContainer = contentAdView
        .findViewById(R.id.adContainer);
    TextView ad_title,
        ad_desc;

    TextView ad_cta;
    ImageView ad_icon,
        ad_image;

    ad_title = contentAdView
        .findViewById(R.id.ad_title);
    ad_desc = contentAdView
        .findViewById(R.id.ad_desc);
    ad_cta = contentAdView
        .findViewById(R.id.ad_cta_btn);

    ad_icon = contentAdView
        .findViewById(R.id.ad_icon);
    ad_image = contentAdView
        .findViewById(R.id.ad_image);

    String title = ad.getTitle();
    String descrption = ad.getDescription();

    ad_title.setText(title);
    ad_desc.setText(descrption);
    // Glide loads both images asynchronously and shows the small and big placeholders until they
    // arrive.
    Glide.with(this)
        .load(ad.getIconUrl())
        .apply(new RequestOptions().placeholder(R.drawable.holder_small).centerCrop())
        .into(ad_icon);

    Glide.with(this)
        .load(ad.getCoverUrl())
        .apply(new RequestOptions().placeholder(R.drawable.holder_big).centerCrop())
        .into(ad_image);

    // Only adContainer, not the whole inflated view, is registered. Both results are ignored.
    AdAgent.registerNativeAdView(ad, adContainer, new AdCallbacks.ResultCallback() {
      @Override
      public void onSuccess(String result) {

      }

      @Override
      public void onFailure(String error) {

      }
    });

  }
  @Override
  protected void onDestroy() {
    // adData is set only by bindZendanexAd. Otherwise null is passed here.
    AdAgent.destroyAd(adData);
    super.onDestroy();
  }
}
