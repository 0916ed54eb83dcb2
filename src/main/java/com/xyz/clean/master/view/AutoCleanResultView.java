/*
 * Builds a full-panel clean result screen in one of two flows chosen by mode, and fills an ad slot
 * under the result. With mode 1 the fan animation starts at once. With any other mode a confirm
 * panel zooms in first, and the fans spin only after the clean button is tapped; close and cancel
 * hide the floating window instead. In both flows the end of the fan animation fades the fans out
 * and zooms the result panel in. The ad is taken from AdCache for the mode's placement, or
 * requested when none is stored, and then bound to one of two native layouts.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.norrerio.waterfall.AdCallbacks;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.kika.pluto.agent.AdAgent;
import com.zendanex.adsdk.ad.AdInfo;
import com.xyz.clean.master.helper.AdCache;
import com.xyz.clean.master.helper.AutoDisplayManager;
import com.xyz.clean.master.helper.FloatingWindowManager;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.util.ViewAnimations;

import java.util.List;
import java.util.Random;

/**
 * 自动加速/卸载清理完成提醒
 */
public class AutoCleanResultView extends RelativeLayout implements View.OnClickListener {
    /**
     * Handed to AdAgent.destroyAd when the view leaves the window.
     */
    private AdInfo adHandle;
    /**
     * 1 selects the memory flow and placement "auto_boost_id"; every other value selects the space
     * flow and "uninstall_clean_oid".
     */
    private int mode;

    private View cleanConfirmContainer;
    private TextView remainingText;
    private FrameLayout adContainer;
    private View resultContainer;
    private View fanContainer;
    private View bottomFanIcon;
    private View topFanIcon;
    /**
     * Taken from the view's own context and reused for the main layout and both ad layouts.
     */
    private LayoutInflater inflater;

    public AutoCleanResultView(Context context, int mode) {
        super(context);

        // Stored before initViews runs, because initViews branches on mode for the texts, the
        // animation path and the ad placement.
        this.mode = mode;

        inflater = LayoutInflater.from(getContext());

        initViews();
    }

    private void initViews() {
        // Attaches the layout's children directly to this view, so the findViewById calls below
        // resolve against it.
        inflater.inflate(R.layout.activity_auto_clean, this);

        // Clean confirm
        cleanConfirmContainer = findViewById(R.id.cleanConfirmContainer);
        remainingText = findViewById(R.id.remainingTV);
        findViewById(R.id.closeIV).setOnClickListener(this);
        findViewById(R.id.cleanBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);

        // Cleaning animation
        fanContainer = findViewById(R.id.fanContainer);
        bottomFanIcon = findViewById(R.id.bottomFanIV);
        topFanIcon = findViewById(R.id.topFanIV);

        // Result
        resultContainer = findViewById(R.id.resultContainer);
        TextView cleanedSizeText = findViewById(R.id.cleanedSizeTV);
        TextView cleanedStatusText = findViewById(R.id.cleanedStatusTV);
        adContainer = findViewById(R.id.fl_adplaceholder);

        // The size shown is drawn at random within a range per flow, not measured.
        Random random = new Random();
        String cleanedSizeTextString;
        if (mode == 1) {
            // nextInt gives 0 to 209715199, so the formatted value lies between 223927296 and
            // 433642495 bytes.
            cleanedSizeTextString = SizeFormatter.formatBytes(random.nextInt(200 * 1024 * 1024) + 223927296L);
            cleanedStatusText.setText(R.string.memory_released);
            startFanAnimation();
        } else {
            // nextInt(204800) plus 68608 gives 68608 to 273407 bytes; the same string heads the
            // confirm text and later fills the result text.
            cleanedSizeTextString = SizeFormatter.formatBytes(random.nextInt(200 * 1024) + 67 * 1024);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(cleanedSizeTextString);
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(getContext().getString(R.string.remaining_hint));
            // The colour span and the size span below cover only the size prefix, not the space or
            // the hint. EXCLUSIVE_INCLUSIVE lets text inserted at the span's end inherit the
            // style.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.auto_clean_highlight)), 0, cleanedSizeTextString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.highlight);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size), 0, cleanedSizeTextString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            remainingText.setText(spannableStringBuilder);
            cleanedStatusText.setText(R.string.space_released);
            // Only the confirm panel animates here; the fan waits for the clean button in onClick.
            ViewAnimations.zoomIn(cleanConfirmContainer, 200);
        }
        cleanedSizeText.setText(cleanedSizeTextString);

        Object ad;
        if (mode == 1) {
            // Uses an ad already stored for this placement if there is one; otherwise loadAd
            // starts a request.
            ad = AdCache.getInstance().popAd("auto_boost_id");
        } else {
            ad = AdCache.getInstance().popAd("uninstall_clean_oid");
        }
        if (ad != null) {
            showAd(ad);
        } else {
            loadAd();
        }
    }

    private void startFanAnimation() {
        fanContainer.setVisibility(VISIBLE);
        // Runs from 0 to 7200 degrees, twenty full turns, over 3 s on an accelerating curve, so
        // the fans spin fastest just before the end.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 7200);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat animators report a Float value, hence the cast.
                float value = (float) animation.getAnimatedValue();
                bottomFanIcon.setRotation(value);
                // Negating the same angle turns the top fan the opposite way.
                topFanIcon.setRotation(-value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The result panel is shown only once the 200 ms fade-out has finished and the
                // fans are GONE.
                ViewAnimations.fadeOutWithListener(fanContainer, 200, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fanContainer.setVisibility(GONE);
                        resultContainer.setVisibility(VISIBLE);
                        ViewAnimations.zoomIn(resultContainer, 200);
                    }
                });
            }
        });
        valueAnimator.start();
    }

    /**
     * Requests an ad for the same placement that initViews tried. On success, the ad is popped
     * back out of the cache by the reported ad unit id before it is shown. Errors are ignored,
     * which leaves the ad container empty.
     */
    private void loadAd() {
        String placementId;
        if (mode == 1) {
            placementId = "auto_boost_id";
        } else {
            placementId = "uninstall_clean_oid";
        }
        AdCache.getInstance().loadAd(placementId, new AdCallbacks.Listener() {
            @Override
            public void onLoaded(String adUnitId, int adType, Object ad) {
                // Skips showing the ad when the view has no context.
                if (getContext() == null) {
                    return;
                }
                showAd(AdCache.getInstance().popAd(adUnitId));
            }

            @Override
            public void onError(String adUnitId, int adType, String error) {
            }
        });
    }

    /**
     * Chooses the layout by the ad's runtime type; null or any other type leaves the ad container
     * untouched.
     */
    private void showAd(Object ad) {
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAd installAd = (NativeAppInstallAd) ad;
            inflateInstallAd(installAd);
        } else if (ad instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd)ad;
            inflateContentAd(contentAd);
        }
    }

    private void inflateInstallAd(NativeAppInstallAd installAd) {
        // Inflated without a parent so addAdView can place it in the container itself.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_layout_auto_clean_type_install, null);
        bindInstallAd(installAd, adView);
        addAdView(adView);
    }

    private void inflateContentAd(NativeContentAd contentAd) {
        NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_layout_auto_clean_type_content, null);
        bindContentAd(contentAd, adView);
        addAdView(adView);
    }

    /**
     * Clearing first keeps at most one ad view in the container, even if showAd runs more than
     * once.
     */
    private void addAdView(View adView) {
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    /**
     * Asset views are registered on the ad view first, and setNativeAd comes last so the ad binds
     * to the registered views.
     */
    private void bindInstallAd(NativeAppInstallAd adData, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setImageView(adView.findViewById(R.id.ad_image));

        ((TextView)adView.getHeadlineView()).setText(adData.getHeadline());
        ((TextView)adView.getBodyView()).setText(adData.getBody());
        ((TextView)adView.getCallToActionView()).setText(adData.getCallToAction());
        ((ImageView)adView.getIconView()).setImageDrawable(adData.getIcon().getDrawable());

        adView.setNativeAd(adData);
    }

    /**
     * Uses the same registration order as bindInstallAd, with the ad_icon view serving as the
     * logo. Only the first image is used, and only when the list is non-empty. A missing logo
     * makes the logo view INVISIBLE, so its space stays reserved.
     */
    private void bindContentAd(NativeContentAd adData, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setLogoView(adView.findViewById(R.id.ad_icon));
        adView.setImageView(adView.findViewById(R.id.ad_image));

        ((TextView)adView.getHeadlineView()).setText(adData.getHeadline());
        ((TextView)adView.getBodyView()).setText(adData.getBody());
        ((TextView)adView.getCallToActionView()).setText(adData.getCallToAction());
        List<NativeAd.Image> images = adData.getImages();
        if(images.size() > 0){
            ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logo=adData.getLogo();
        if (logo==null){
            adView.getLogoView().setVisibility(INVISIBLE);
        }else {
            ((ImageView)adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(VISIBLE);
        }

        adView.setNativeAd(adData);
    }

    @Override
    protected void onAttachedToWindow() {
        // Suppression is switched on while the view is in a window and switched off again in
        // onDetachedFromWindow, one call per attach and detach.
        AutoDisplayManager.setSuppressed(true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AdAgent.destroyAd(adHandle);
        AutoDisplayManager.setSuppressed(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Close and cancel both dismiss the floating window. Clean hides the confirm panel and
        // starts the same fan sequence that mode 1 starts in initViews.
        switch (v.getId()) {
            case R.id.closeIV:
            case R.id.cancelBtn:
                FloatingWindowManager.hide(getContext());
                break;
            case R.id.cleanBtn:
                cleanConfirmContainer.setVisibility(GONE);
                startFanAnimation();
                break;
        }
    }
}
