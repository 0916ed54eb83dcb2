/*
 * Runs a one-tap clean screen. onCreate takes the clean size and launch source from the intent,
 * then starts a UFOView flight toward the launcher icon's bounds or toward a null target. When the
 * flight starts, loadNativeAd requests a native ad, and its callbacks store the result in
 * nativeAd. When the flight resets, showAdDialog shows a dialog holding that ad, or a toast if no
 * ad has arrived, and then the clean time is recorded. The activity finishes when the dialog is
 * dismissed or closed, after the toast, or when the ad opens or leaves the app; onDestroy then
 * dismisses any dialog still showing.
 */
package com.xyz.clean.master.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.xyz.clean.master.util.CleanTimeUtils;
import com.xyz.clean.master.util.LogUtils;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.view.RatioImageView;
import com.xyz.clean.master.view.ufo.UFOView;

import java.util.List;

public class OneTapCleanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True only when the "extra_launch_from" extra equals "launcher". Together with the intent's
     * source bounds, it decides which target the flight uses.
     */
    private boolean     launchedFromLauncher;
    /**
     * The size shown in the clean message. It comes from "extra_clean_size" or else from
     * SystemInfoUtils.getRandomValue(), and stays 0 until onCreate sets it.
     */
    private float       cleanSize;
    /**
     * Holds the latest ad delivered by either AdLoader callback, install or content type. If it is
     * still null when the flight resets, showAdDialog falls back to the toast.
     */
    private NativeAd    nativeAd;
    private UFOView     ufoView;
    /**
     * Kept in a field so onDestroy can dismiss the dialog if it is still showing.
     */
    private AlertDialog dialog;

    public OneTapCleanActivity() {
        cleanSize = 0f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onetap_cleaner);
        Intent intent = getIntent();
        // getFloatExtra also returns its default when the extra exists but holds a non-float
        // value, so both branches can end in getRandomValue().
        if (intent.hasExtra("extra_clean_size")) {
            cleanSize = intent.getFloatExtra("extra_clean_size",
                    SystemInfoUtils.getRandomValue());
        } else {
            cleanSize = SystemInfoUtils.getRandomValue();
        }
        // equals is called on the constant, so a missing extra (null) gives false instead of
        // throwing.
        launchedFromLauncher = "launcher".equals(intent.getStringExtra("extra_launch_from"));
        if (launchedFromLauncher) {
        }
        ufoView = findViewById(R.id.ufoview);
        // The launcher sets these bounds to the rectangle of the tapped icon; they can be null
        // when the starter supplied none.
        Rect sourceBounds = intent.getSourceBounds();
        // Flies to the icon rectangle only when both conditions hold. Otherwise both arguments are
        // null, and flyToTarget passes null to setFlyToTargetView.
        if (launchedFromLauncher && sourceBounds != null) {
            flyToTarget(null, sourceBounds);
        } else {
            flyToTarget(null, null);
        }
    }

    /**
     * Used when no ad has loaded by the time the flight resets. It shows a custom toast with the
     * same message as the dialog, then finishes at once; the toast stays visible because toasts
     * are not tied to the activity window.
     */
    private void showCleanToast() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.toast_onetap_cleaner_tips, null);
        AppCompatTextView textView = view.findViewById(R.id.tv_clean_tips);
        // When isCleanDue() is true the message includes the formatted cleanSize; otherwise it
        // uses a fixed string with no size.
        if (CleanTimeUtils.isCleanDue()) {
            textView.setText(getString(R.string.clean_dialog1_title, CleanTimeUtils.formatSize(cleanSize)));
        } else {
            textView.setText(R.string.clean_dialog2_title);
        }
        Toast mToast = new Toast(this);
        // applyDimension converts the 56dp bottom offset to pixels for the current density, for
        // example 168px at density 3.0.
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
        finish();
    }

    /**
     * 创建一个动画
     *
     */
    public void flyToTarget(View targetView, Rect targetRect) {
        // Stops any flight in progress before the listener and target are replaced.
        ufoView.stopFlight();
        // This listener drives the rest of the screen. The ad request starts with the flight, so
        // the ad has the length of the flight to arrive before onFlyReset reads nativeAd.
        ufoView.setOnUfoFlyingListener(new UFOView.UfoFlyingListener() {
            @Override
            public void onFlyStart() {
                loadNativeAd();
            }

            @Override
            public void onFlyReset() {
                // isCleanDue() inside showAdDialog is evaluated before recordCleanTime() runs.
                showAdDialog();
                CleanTimeUtils.recordCleanTime();
            }

            @Override
            public void onFlyNearlyDone() {

            }
        });
        // A non-null rectangle takes precedence over the view argument.
        if (targetRect != null) {
            ufoView.setFlyToTargetRect(targetRect);
        } else {
            ufoView.setFlyToTargetView(targetView);
        }
        ufoView.startFlight();
    }

    /**
     * Sends one request that can return an install ad or a content ad, and whichever callback
     * fires writes nativeAd. Nothing waits for the result, so an ad that arrives after onFlyReset
     * is not displayed.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
        //安装第三方app广告
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                nativeAd = appInstallAd;
            }

        });
        //第三方内容广告
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                nativeAd = contentAd;
            }
        });
        // Load failures are only logged. nativeAd stays null, which sends showAdDialog down the
        // toast path.
        builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Logs only when verbose logging is enabled for the "OneTapClean" tag.
                if (LogUtils.isVerboseLoggable("OneTapClean")) {
                    Log.e("OneTapClean", "Admob ad: onAdFailedToLoad:" + errorCode);
                }
            }

            @Override
            public void onAdClosed() {
            }

            // Both onAdLeftApplication() and onAdOpened() finish the activity, and onDestroy then
            // dismisses any open dialog.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                finish();
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).build());
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        builder.build().loadAd(requestBuilder.build());
    }

    /**
     * Builds the result message and shows it in a dialog only when an ad is present. Any ad that
     * is not an install ad is cast to NativeContentAd; loadNativeAd registers loaders for only
     * these two types.
     */
    private void showAdDialog() {
        View dialogContentView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_content_clean_ad_layout, null);
        AppCompatTextView tvTips = dialogContentView.findViewById(R.id.tv_clean_tips);
        if (CleanTimeUtils.isCleanDue()) {
            tvTips.setText(getString(R.string.clean_dialog1_title, CleanTimeUtils.formatSize(cleanSize)));
        } else {
            tvTips.setText(R.string.clean_dialog2_title);
        }
        AppCompatImageView btnClose = dialogContentView.findViewById(R.id.btn_close);
        // The close button goes to onClick, which finishes the activity; onDestroy then dismisses
        // the dialog.
        btnClose.setOnClickListener(this);
        if (null != nativeAd) {
            FrameLayout adContainer = dialogContentView.findViewById(R.id.ad_container);
            if (nativeAd instanceof NativeAppInstallAd) {
                adContainer.addView(createInstallAdView((NativeAppInstallAd) nativeAd));
            } else {
                adContainer.addView(createContentAdView((NativeContentAd) nativeAd));
            }
            showDialog(dialogContentView);
        } else {
            showCleanToast();
        }
    }

    private void showDialog(View dialogContentView) {
        // Stored in the field so onDestroy can reach it.
        dialog = new AlertDialog.Builder(this).setView(dialogContentView).create();
        // However the dialog is dismissed, the activity also finishes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.windowAnimations = R.style.PopupAnimation;
            window.setAttributes(wl);
        }
        // Outside touches and the back key cannot dismiss the dialog, so it closes only through
        // the close button or when the activity finishes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Skips show() if the activity is already finishing, because showing a dialog for a
        // finishing activity can fail on its window token.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 装载第三方app广告
     */
    private View createInstallAdView(NativeAppInstallAd install) {
        //安装的对象
        View adView = View.inflate(this, R.layout.layout_clean_dialog_ad_type_install, null);
        //对象里面设置资源
        TextView ad_title = adView.findViewById(R.id.ad_title);
        TextView ad_button = adView.findViewById(R.id.ad_button);
        RatioImageView ad_image = adView.findViewById(R.id.ad_image);
        // Only the first image is loaded, center-cropped by Glide. A null or empty list leaves the
        // image view as the layout defines it.
        List<NativeAd.Image> images = install.getImages();
        if (images != null && images.size() > 0) {
            Glide.with(this)
                    .load(images.get(0).getUri())
                    .apply(new RequestOptions().centerCrop())
                    .into(ad_image);
        }
        ad_title.setText(install.getHeadline());
        ad_button.setText(install.getCallToAction());
        //都添加到view里面去
        ((NativeAppInstallAdView) adView).setCallToActionView(ad_button);
        ((NativeAppInstallAdView) adView).setHeadlineView(ad_title);
        ((NativeAppInstallAdView) adView).setImageView(ad_image);
        ((NativeAppInstallAdView) adView).setNativeAd(install);
        // The layout root must be a NativeAppInstallAdView, or the casts above throw
        // ClassCastException. setNativeAd is called after the asset views are registered so they
        // belong to this ad.
        return adView;
    }

    /**
     * Follows the same steps as createInstallAdView for a content ad. The inflated root must be a
     * NativeContentAdView for the casts below.
     */
    private View createContentAdView(NativeContentAd content) {
        View adView = View.inflate(this, R.layout.layout_clean_dialog_ad_type_content, null);
        TextView ad_title = adView.findViewById(R.id.ad_title);
        TextView ad_button = adView.findViewById(R.id.ad_button);
        RatioImageView ad_image = adView.findViewById(R.id.ad_image);
        List<NativeAd.Image> images = content.getImages();
        if (images != null && images.size() > 0) {
            Glide.with(this)
                    .load(images.get(0).getUri())
                    .apply(new RequestOptions().centerCrop())
                    .into(ad_image);
        }
        ad_title.setText(content.getHeadline());
        ad_button.setText(content.getCallToAction());
        //添加到view里面
        ((NativeContentAdView) adView).setCallToActionView(ad_button);
        ((NativeContentAdView) adView).setHeadlineView(ad_title);
        ((NativeContentAdView) adView).setImageView(ad_image);
        ((NativeContentAdView) adView).setNativeAd(content);
        return adView;
    }

    /**
     * Returning true for the back key consumes it, so back cannot leave this screen. Other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Do nothing
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // In this file, only the dialog's close button registers this activity as its click
        // listener.
        if (v.getId() == R.id.btn_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // dialog is null when the toast path ran or the flight never reset. Dismissing here keeps
        // the dialog window from outliving the activity.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Drops the activity's reference to the loaded ad.
        if (nativeAd != null) {
            nativeAd = null;
        }
        super.onDestroy();
    }
}
