/*
 * Plays a count-up and rocket animation for an amount of freed memory, then shows either a done
 * view or a result card holding a native ad. onCreate picks the target byte count, binds
 * BoostService to scan and clean running apps, and starts looping star and rocket animators. It
 * then either shows a cached ad or waits for one to load. The 15-second count ends on its own, or
 * sooner when an ad arrives, and its end starts a chain of animator end-listeners that stops the
 * loops, launches the rocket and fades it away. The flags adLoaded and doneShown decide which end
 * view appears and whether a late ad swaps the done view for the result card.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.xyz.clean.master.helper.AdCache;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.ui2.BaseNativeAdActivity;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.util.ViewAnimations;
import com.xyz.clean.master.service.BoostService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as the BoostService listener; its callbacks only pass scan results on to cleaning and may
 * raise targetSize before an end view is chosen.
 */
public class BoostResultActivity extends BaseNativeAdActivity
    implements View.OnClickListener, BoostService.CleanListener {

  /**
   * Holds the infinitely repeating sets for stars, shooting stars and rocket shake; stopAnimators
   * ends and empties it when the count finishes, since these loops never stop by themselves.
   */
  private final List<Animator> animators = new ArrayList<>();
  /**
   * Drives the default target and the per-star angles, fades, sizes and timings.
   */
  private Random random;

  /**
   * Views are looked up before startAnimations because the animators and the count listener write
   * to them, and the ad check comes last so showAd finds countAnimator already created.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_boost_result);
    random = new Random();
    // random must be set on the line above, since the default is computed even when the extra
    // exists. The default is 5–29% of getTotalMemory(): nextInt(25)+5 gives 5..29, so a roll of 10
    // on a total of 2000 gives (long)(0.15 * 2000) = 300.
    targetSize = getIntent().getLongExtra(KEY_RESULT, (long) (0.01f * (random.nextInt(25) + 5) * SystemInfoUtils.getTotalMemory(this)));

    // May open the usage-access settings screen; its return is handled in onActivityResult under
    // request code 1101.
    checkUsageAccess();
    // Binds through the application context, the same one onDestroy unbinds with; the first
    // connection starts the scan.
    getApplication().bindService(new Intent(this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);

    initViews();
    initPlaceholder();
    startAnimations();

    // popAd takes the ad out of the cache for this placement, so null means none is ready yet.
    final Object ad = AdCache.getInstance().popAd("booster_oid");
    if (ad != null) {
      // Shown after the first layout, since ending the count drops the rocket by laid-out bottoms.
      rocketView.post(new Runnable() {
        @Override public void run() {
          showAd(ad);
        }
      });
    } else {
      // With no cached ad, the screen waits for the load callback instead.
      registerAdCallback();
    }
  }

  /**
   * The star arrays are sized from the id arrays, so adding an id to rocketStarIds or
   * shootingStarIds adds one more animated star with no other change. The result text is filled
   * from the starting targetSize; onCleanFinished may rewrite it.
   */
  private void initViews() {
    rocketView = findViewById(R.id.rocketIV);
    starViews = new View[rocketStarIds.length];
    for (int i = 0; i < rocketStarIds.length; i++) {
      starViews[i] = findViewById(rocketStarIds[i]);
    }
    shootingStarViews = new View[shootingStarIds.length];
    for (int i = 0; i < shootingStarIds.length; i++) {
      shootingStarViews[i] = findViewById(shootingStarIds[i]);
    }
    boostingContainer = findViewById(R.id.boostingContainer);
    boostingNumText = findViewById(R.id.boostingNumTV);
    boostingUnitText = findViewById(R.id.boostingUnitTV);
    descText = findViewById(R.id.descTV);
    backgroundCloud = findViewById(R.id.backgroundCloudIV);
    foregroundCloud = findViewById(R.id.foregroundCloudIV);
    rocketJet = findViewById(R.id.rocketJetIV);
    doneView = findViewById(R.id.doneIV);
    resultContainer = findViewById(R.id.resultContainer);
    boostedSizeText = findViewById(R.id.boostedSizeTV);
    adContainer = findViewById(R.id.fl_adplaceholder);
    boostedSizeText.setText(getString(R.string.memory_result, SizeFormatter.formatBytes(targetSize)));
  }

  private void initPlaceholder() {

  }

  /**
   * End-screen views: doneView appears when no ad has loaded, resultContainer and adContainer when
   * one has.
   */
  private View doneView;
  private View resultContainer;
  private TextView boostedSizeText;
  private FrameLayout adContainer;

  /**
   * The listener pops the ad from the cache again instead of using the one it is handed, and does
   * nothing once the activity is finishing. If no ad ever arrives, the animation chain ends on the
   * done view.
   */
  private void registerAdCallback() {
    AdCache.getInstance().loadAd("booster_oid", new com.norrerio.waterfall.AdCallbacks.Listener() {
      @Override public void onLoaded(String placementId, int adsType, Object ad) {
        if (!isFinishing()) {
          showAd(AdCache.getInstance().popAd("booster_oid"));
        }
      }

      @Override public void onError(String placementId, int errorCode, String description) {

      }
    });
  }

  /**
   * Set as soon as any object reaches showAd, whatever its type; it makes onAnimationsDone pick
   * the result card and stops onCleanFinished from changing the figure.
   */
  private boolean adLoaded;

  /**
   * Ending countAnimator runs its end listener at once, so onCountFinished starts the rocket
   * launch immediately instead of after 15 seconds. The ad view is built by runtime type, and an
   * object of any other type adds nothing but still counts as loaded. If the done view is already
   * up because the ad came late, the boost views fade over 100 ms and the result card comes in
   * over 400 ms.
   */
  private void showAd(Object ad) {
    adLoaded = true;
    if (countAnimator.isRunning()) {
      countAnimator.end();
    }
    if (ad instanceof NativeAd) {
      showFacebookAd((NativeAd) ad);
    } else if (ad instanceof NativeAppInstallAd) {
      showAdMobInstallAd((NativeAppInstallAd) ad);
    } else if (ad instanceof NativeContentAd) {
      showAdMobContentAd((NativeContentAd) ad);
    } else if (ad instanceof AdInfo) {
      showZendanexAd((AdInfo) ad);
    }

    if (doneShown) {
      fadeOutBoostViews(100);
      showResultViews(400);
    }
  }

  /**
   * Layout ids, in order, for the twinkling and falling stars; initViews turns them into starViews
   * and shootingStarViews.
   */
  private static final int[] rocketStarIds =
      new int[] { R.id.start1, R.id.start2, R.id.start3, R.id.start4 };
  private static final int[] shootingStarIds =
      new int[] { R.id.shooting_start1, R.id.shooting_start2, R.id.shooting_start3, R.id.shooting_start4 };

  private View rocketView;
  private View[] starViews;
  private View[] shootingStarViews;
  private View boostingContainer;
  private TextView boostingNumText;
  private TextView boostingUnitText;
  private View descText;
  private View backgroundCloud;
  private View foregroundCloud;
  private View rocketJet;

  /**
   * Intent extra carrying the freed size in bytes; without it onCreate uses a random default.
   */
  private static final String KEY_RESULT = "result";
  /**
   * Byte count the counter runs up to and the result text shows.
   */
  private long targetSize;

  /**
   * Only the count has an end; the three decorations loop until stopAnimators ends them.
   */
  private void startAnimations() {
    startCountUp();
    twinkleStars();
    floatShootingStars();
    shakeRocket(rocketView);
  }

  private ValueAnimator countAnimator;

  /**
   * Animates a float from 0 to targetSize over 15 s with the default accelerate-decelerate curve,
   * which is symmetric, so for a targetSize of 300 the midpoint frame shows 150. Each frame is
   * split by SizeFormatter into number and unit text.
   */
  private void startCountUp() {
    countAnimator = ValueAnimator.ofFloat(0, targetSize);
    countAnimator.setDuration(15 * 1000);
    countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedValue returns a boxed Float, so it is unboxed to float first and then
        // truncated to long.
        SizeFormatter sizeFormatter =
            SizeFormatter.fromBytes((long) (float) animation.getAnimatedValue());
        boostingNumText.setText(sizeFormatter.value);
        boostingUnitText.setText(sizeFormatter.unit);
      }
    });
    countAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      // Runs both after the natural finish and after showAd calls end().
      @Override public void onAnimationEnd(Animator animation) {
        onCountFinished();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    countAnimator.start();
  }

  private void twinkleStars() {
    for (View star : starViews) {
      twinkle(star);
    }
  }

  /**
   * Each star gets its own random shape: degree is 5..10, alpha 0.1*(2..5) = 0.2..0.5, scale
   * 0.1*(1..5) = 0.1..0.5; a scale roll of 2 shrinks the star to 0.3 mid-cycle. Rotation and alpha
   * reverse on each repeat, while the scale animators restart, which causes no jump since their
   * values start and end at 1.
   */
  private void twinkle(View view) {
    int degree = 5 + random.nextInt(6);
    float alpha = 0.1f * (2 + random.nextInt(4));
    float scale1 = 0.1f * (1 + random.nextInt(5));

    ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, "rotation", -degree, 0, degree);
    rotAnim.setDuration(400).setInterpolator(new LinearInterpolator());
    rotAnim.setRepeatCount(ValueAnimator.INFINITE);
    rotAnim.setRepeatMode(ObjectAnimator.REVERSE);

    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, alpha, 0);
    alphaAnim.setDuration(400).setInterpolator(new LinearInterpolator());
    alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
    alphaAnim.setRepeatMode(ObjectAnimator.REVERSE);

    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, scale1, 1);
    scaleXAnim.setDuration(400).setInterpolator(new LinearInterpolator());
    scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);

    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, scale1, 1);
    scaleYAnim.setDuration(400).setInterpolator(new LinearInterpolator());
    scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(rotAnim, alphaAnim, scaleXAnim, scaleYAnim);
    animatorSet.start();
    animators.add(animatorSet);
  }

  private void floatShootingStars() {
    for (View view : shootingStarViews) {
      floatShootingStar(view);
    }
  }

  /**
   * Distance is 500..799 px, delay 200..399 ms and duration 500..699 ms. The alpha fade runs twice
   * as long as the fall, so with a 600 ms fall the star reaches the bottom at alpha 0.5, jumps
   * back to the top and keeps fading until 1200 ms, when both loops line up again.
   */
  private void floatShootingStar(View view) {
    int distance = (500) + random.nextInt(300);
    long startDelay = random.nextInt(200) + 200;
    long duration = random.nextInt(200) + 500;

    ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationY", 0, distance);
    translationAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
    translationAnim.setStartDelay(startDelay);
    translationAnim.setRepeatCount(ValueAnimator.INFINITE);
    translationAnim.setRepeatMode(ObjectAnimator.RESTART);

    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
    alphaAnim.setDuration(duration * 2).setInterpolator(new LinearInterpolator());
    alphaAnim.setStartDelay(startDelay);
    alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
    alphaAnim.setRepeatMode(ObjectAnimator.RESTART);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(translationAnim, alphaAnim);
    animatorSet.start();
    animators.add(animatorSet);
  }

  /**
   * A 200 ms loop that jitters the rocket by up to 10 px on each axis and dips its scale to 0.9.
   */
  private void shakeRocket(View rocketView) {
    ObjectAnimator translationXAnim =
        ObjectAnimator.ofFloat(rocketView, "translationX", -10, 0, 10);
    translationXAnim.setDuration(200).setInterpolator(new LinearInterpolator());
    translationXAnim.setRepeatCount(ValueAnimator.INFINITE);
    translationXAnim.setRepeatMode(ObjectAnimator.REVERSE);

    ObjectAnimator translationYAnim =
        ObjectAnimator.ofFloat(rocketView, "translationY", 10, 0, -10);
    translationYAnim.setDuration(200).setInterpolator(new LinearInterpolator());
    translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
    translationYAnim.setRepeatMode(ObjectAnimator.REVERSE);

    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rocketView, "scaleX", 1, 0.9f, 1);
    scaleXAnim.setDuration(200).setInterpolator(new LinearInterpolator());
    scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);

    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rocketView, "scaleY", 1, 0.9f, 1);
    scaleYAnim.setDuration(200).setInterpolator(new LinearInterpolator());
    scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(translationXAnim, translationYAnim, scaleXAnim, scaleYAnim);
    animatorSet.start();
    animators.add(animatorSet);
  }

  /**
   * Loops are stopped first so the shake no longer writes rocketView's translationY while the
   * launch animates that same property.
   */
  private void onCountFinished() {
    stopAnimators();
    hideBoostViews();
    launchRocket();
  }

  /**
   * end() jumps each set to its final values rather than freezing it mid-frame, and clearing
   * leaves nothing for a later call to touch.
   */
  private void stopAnimators() {
    for (Animator animator : animators) {
      animator.end();
    }
    animators.clear();
  }

  /**
   * A 10 ms fade, so the count and stars vanish almost at once when the rocket launches.
   */
  private void hideBoostViews() {
    for (View view : starViews) {
      ViewAnimations.fadeOut(view, 10);
    }
    for (View view : shootingStarViews) {
      ViewAnimations.fadeOut(view, 10);
    }
    ViewAnimations.fadeOut(boostingContainer, 10);
    ViewAnimations.fadeOut(descText, 10);
  }

  /**
   * Drops the rocket so its bottom meets the jet's bottom: with the jet bottom at 900 and the
   * rocket bottom at 700, destY is 200, a 200 px dip over 200 ms. The end listener moves on to
   * flyRocketOut.
   */
  private void launchRocket() {
    final int destY = rocketJet.getBottom() - rocketView.getBottom();
    ObjectAnimator animator = ObjectAnimator.ofFloat(rocketView, "translationY", 0, destY);
    animator.setDuration(200).setInterpolator(new LinearInterpolator());
    animator.setRepeatCount(0);
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        flyRocketOut();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.start();
  }

  /**
   * Moves the rocket from the dipped position back to 0 while the jet slides up from one jet
   * height below into place and both clouds fade in, all over 200 ms; the rocket's end goes on to
   * moveRocketOut.
   */
  private void flyRocketOut() {
    final int destY = rocketJet.getBottom() - rocketView.getBottom();
    Animator animator = animateTranslationY(rocketView, destY, 0, 200);
    animateTranslationY(rocketJet, rocketJet.getHeight(), 0, 200);
    fadeInView(backgroundCloud, 200);
    fadeInView(foregroundCloud, 200);
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        moveRocketOut();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  /**
   * Makes the view visible before moving it, so a view hidden in the layout appears as it starts
   * moving, and returns the started animator so callers can chain on its end.
   */
  private Animator animateTranslationY(View view, int from, int to, int duration) {
    view.setVisibility(View.VISIBLE);
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
    animator.setDuration(duration).setInterpolator(new LinearInterpolator());
    animator.setRepeatCount(0);
    animator.start();
    return animator;
  }

  /**
   * Starts from alpha 0 whatever the view's current alpha is, and the accelerating curve keeps the
   * view faint early in the fade.
   */
  private void fadeInView(View view, int duration) {
    view.setVisibility(View.VISIBLE);
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.setDuration(duration);
    animator.start();
  }

  /**
   * Moves the rocket up by its own bottom coordinate: a bottom of 700 gives a translationY of
   * -700, which puts its bottom edge at the parent's top, fully out of view.
   */
  private void moveRocketOut() {
    Animator animator = animateTranslationY(rocketView, 0, -rocketView.getBottom(), 200);
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        showDoneAnimation();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  /**
   * The next step waits only on the jet fade; the clouds fade on separate delays and may still be
   * fading when onAnimationsDone runs.
   */
  private void showDoneAnimation() {
    rocketView.setVisibility(View.GONE);
    Animator doJetFadeAnim = ViewAnimations.fadeOut(rocketJet, 200);
    fadeOutView(backgroundCloud, 200, 100);
    fadeOutView(foregroundCloud, 200, 200);
    doJetFadeAnim.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        onAnimationsDone();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  /**
   * The delay staggers the clouds: with 200 ms fades, delay 100 ends at 300 ms and delay 200 ends
   * at 400 ms.
   */
  private Animator fadeOutView(View view, int duration, int delay) {
    ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
    fadeOutAnim.setStartDelay(delay);
    fadeOutAnim.setInterpolator(new DecelerateInterpolator());
    fadeOutAnim.setDuration(duration);
    fadeOutAnim.start();
    return fadeOutAnim;
  }

  /**
   * If the ad has not arrived yet, the done views appear and doneShown is set, so a later showAd
   * can swap them for the result card.
   */
  private void onAnimationsDone() {
    rocketJet.setVisibility(View.GONE);
    rocketJet.setVisibility(View.GONE);
    rocketJet.setVisibility(View.GONE);

    if (adLoaded) {
      showResultViews(400);
    } else {
      showDoneViews(400);
    }
  }

  /**
   * Reached from onAnimationsDone, or from showAd when the ad comes after the done view.
   */
  private void showResultViews(int animTime) {
    ViewAnimations.zoomIn(resultContainer, animTime);
    fadeInView(adContainer, animTime);
  }

  /**
   * Brings back the count and description that hideBoostViews faded out, now showing the final
   * figure, together with the done mark.
   */
  private void showDoneViews(int animTime) {
    fadeInView(boostingContainer, animTime);
    fadeInView(descText, animTime);
    ViewAnimations.zoomIn(doneView, animTime);
    doneShown = true;
  }

  /**
   * Clears the done screen before the result card replaces it.
   */
  private void fadeOutBoostViews(int animTime) {
    ViewAnimations.fadeOut(boostingContainer, animTime);
    ViewAnimations.fadeOut(descText, animTime);
    ViewAnimations.fadeOut(doneView, animTime);
  }

  /**
   * True once the done views are showing; showAd and onCleanFinished read it.
   */
  private boolean doneShown;

  @Override public void onClick(View v) {

  }

  /**
   * Set only when bindZendanexAdView accepts an AdInfo, so onDestroy passes null to
   * AdAgent.destroyAd otherwise.
   */
  private AdInfo adData;

  /**
   * Each show method inflates its own layout without a parent, binds the ad to it and hands it to
   * attachAdView.
   */
  private void showFacebookAd(NativeAd ad) {
    View fbNativeAdView = getLayoutInflater().inflate(R.layout.fb_ad, null);
    bindFacebookAdView(ad, fbNativeAdView);
    attachAdView(fbNativeAdView);
  }

  private void showAdMobInstallAd(NativeAppInstallAd ad) {
    NativeAppInstallAdView admobAdView =
        (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
    bindAppInstallAd(ad, admobAdView);
    attachAdView(admobAdView);
  }

  private void showAdMobContentAd(NativeContentAd ad) {
    NativeContentAdView admobContentAdView =
        (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
    bindContentAd(ad, admobContentAdView);
    attachAdView(admobContentAdView);
  }

  private void showZendanexAd(AdInfo adInfo) {
    View zendanexAdView =
        getLayoutInflater().inflate(R.layout.admob_content_ad_view, null);
    bindZendanexAdView(adInfo, zendanexAdView);
    attachAdView(zendanexAdView);
  }

  /**
   * Emptying the container first keeps at most one ad view in it.
   */
  private void attachAdView(View adView) {
    adContainer.removeAllViews();
    adContainer.addView(adView);
  }

  /**
   * Fills the text, icon and media fields, adds the choices view, then passes the whole inflated
   * view to AdAgent.registerView.
   */
  private void bindFacebookAdView(NativeAd fbAd, View adView) {
    ImageView iconView = adView.findViewById(R.id.ad_icon);
    TextView titleView = adView.findViewById(R.id.ad_title);
    MediaView mediaView = adView.findViewById(R.id.ad_image);
    TextView bodyView = adView.findViewById(R.id.ad_desc);
    TextView ctaView = adView.findViewById(R.id.ad_cta_btn);

    titleView.setText(fbAd.getAdTitle());
    bodyView.setText(fbAd.getAdBody());
    ctaView.setText(fbAd.getAdCallToAction());
    NativeAd.downloadAndDisplayImage(fbAd.getAdIcon(), iconView);
    mediaView.setNativeAd(fbAd);

    LinearLayout adChoicesContainer =
        adView.findViewById(R.id.ad_choices_container);
    AdChoicesView adChoicesView = new AdChoicesView(this, fbAd, true);
    adChoicesContainer.addView(adChoicesView);
    AdAgent.registerView(fbAd, adView);
  }

  private void bindZendanexAdView(AdInfo adInfo, View adView) {
    // An AdInfo that is null or has no cover image closes the screen.
    if (adInfo != null && !TextUtils.isEmpty(adInfo.getCoverUrl())) {
      // Kept so onDestroy can release this ad.
      adData = adInfo;
      // This local shadows the adContainer field; it is the view inside the inflated layout that
      // is passed to AdAgent.registerNativeAdView.
      View adContainer = adView.findViewById(R.id.adContainer);
      TextView adTitleView = adView.findViewById(R.id.ad_title);
      TextView adDescView = adView.findViewById(R.id.ad_desc);
      TextView adCtaView = adView.findViewById(R.id.ad_cta_btn);
      ImageView adIconView = adView.findViewById(R.id.ad_icon);
      ImageView adImageView = adView.findViewById(R.id.ad_image);

      String adTitle = adInfo.getTitle();
      String adDesc = adInfo.getDescription();
      adTitleView.setText(adTitle);
      adDescView.setText(adDesc);

      Glide.with(this)
          .load(adInfo.getIconUrl())
          .apply(new RequestOptions().placeholder(R.drawable.holder_small).centerCrop())
          .into(adIconView);

      Glide.with(this)
          .load(adInfo.getCoverUrl())
          .apply(new RequestOptions().placeholder(R.drawable.holder_big).centerCrop())
          .into(adImageView);
      AdAgent.registerNativeAdView(adInfo, adContainer, new AdCallbacks.ResultCallback() {
        @Override public void onSuccess(String result) {

        }

        @Override public void onFailure(String error) {

        }
      });
    } else {
      finish();
    }
  }

  /**
   * Releases the ad and unbinds the service before the base class finishes teardown.
   */
  @Override protected void onDestroy() {
    AdAgent.destroyAd(adData);
    getApplication().unbindService(serviceConnection);
    super.onDestroy();
  }

  /**
   * Lets a repeat connection set the listener again without starting a second scan.
   */
  private boolean serviceBound = false;
  private BoostService boostService;
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      BoostService.LocalBinder binder = (BoostService.LocalBinder) service;
      BoostResultActivity.this.boostService = binder.getService();
      boostService.setListener(BoostResultActivity.this);
      if (!serviceBound) {
        boostService.startScan();
        serviceBound = true;
      }
    }

    // Drops the listener and the service reference when the connection is lost.
    @Override public void onServiceDisconnected(ComponentName name) {
      BoostResultActivity.this.boostService.setListener(null);
      BoostResultActivity.this.boostService = null;
    }
  };

  @Override public void onScanStarted(Context context) {

  }

  @Override public void onItemScanned(Context context, int progress, int total, AppItem item) {

  }

  /**
   * A null or empty list ends the flow here, so cleaning starts only when running apps were found.
   */
  @Override public void onScanFinished(Context context, List<AppItem> runningAppList) {
    if (runningAppList != null && !runningAppList.isEmpty()) {
      boostService.startClean(runningAppList);
    }
  }

  @Override public void onCleanStarted(Context ctx) {

  }

  @Override public void onCleanProgress(long progress, long total) {

  }

  /**
   * Skipped once finishing. Example: with a target of 300, a release of 450 changes the result
   * text to 450, while a release of 200 leaves it at 300.
   */
  @Override public void onCleanFinished(Context context, long releasedSize) {
    if (!isFinishing()) {
      // Only raises the shown figure, and only while neither the done view nor an ad is up.
      if (!doneShown && !adLoaded && releasedSize >= targetSize) {
        targetSize = releasedSize;
        boostedSizeText.setText(getString(R.string.memory_result, SizeFormatter.formatBytes(targetSize)));
      }
    }
  }

  /**
   * Only on API levels above M; a missing grant opens the system usage-access settings screen.
   */
  private void checkUsageAccess() {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      if (!hasUsageAccess()) {
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
          1101);
      }
    }
  }

  /**
   * Checks access again rather than trusting resultCode, and on denial only shows a toast; the
   * boost goes on either way.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1101) {
      if (!hasUsageAccess()) {
        Toast.makeText(BoostResultActivity.this, R.string.permission_lack, Toast.LENGTH_SHORT)
          .show();
      }
    }
  }

  /**
   * Asks AppOpsManager about the usage-stats op for this app's own uid and package.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private boolean hasUsageAccess() {
    try {
      AppOpsManager manager =
          (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
      int result = manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
          getPackageName());
      // Any other mode, or any exception, counts as no access.
      if (result == AppOpsManager.MODE_ALLOWED) {
        return true;
      }
    } catch (Exception ignored) {
    }
    return false;
  }
}
