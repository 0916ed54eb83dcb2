/*
 * Binds two kinds of Google native ads into their ad view layouts for the screens that extend this
 * toolbar activity. Each helper finds the child views by shared resource ids, hands them to the ad
 * view's setters, fills in the ad's text and images, and then attaches the ad. The layouts must
 * contain ad_title, ad_desc, ad_cta_btn, ad_icon and ad_image, because the casts and setText calls
 * assume those views exist with matching types.
 */
package com.xyz.clean.master.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public abstract class BaseNativeAdActivity extends BaseToolbarActivity {
    /**
     * Each asset view is registered with the ad view before setNativeAd, so that the SDK knows
     * which views belong to the ad when it is attached. The ad_image view is passed to
     * setMediaView and is not filled here.
     */
    protected static void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView installAdView) {
        appInstallAd.getVideoController();
        installAdView.setHeadlineView(installAdView.findViewById(R.id.ad_title));
        installAdView.setBodyView(installAdView.findViewById(R.id.ad_desc));
        installAdView.setCallToActionView(installAdView.findViewById(R.id.ad_cta_btn));
        installAdView.setIconView(installAdView.findViewById(R.id.ad_icon));
        installAdView.setMediaView(installAdView.findViewById(R.id.ad_image));

        ((TextView) installAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) installAdView.getBodyView()).setText(appInstallAd.getBody());
        ((TextView) installAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) installAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        // Runs last, after every registered view holds its content.
        installAdView.setNativeAd(appInstallAd);
    }

    protected static void bindContentAd(NativeContentAd contentAd, NativeContentAdView contentAdView) {
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.ad_title));
        contentAdView.setImageView(contentAdView.findViewById(R.id.ad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.ad_desc));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.ad_cta_btn));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.ad_icon));

        ((TextView) contentAdView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(contentAd.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
        // When the ad has no images, the image view keeps whatever its layout shows.
        List<NativeAd.Image> images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logo = contentAd.getLogo();
        // A missing logo hides the view with INVISIBLE rather than GONE, so it keeps its space and
        // the layout does not shift.
        if (logo == null) {
            contentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logo.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        // As with the install ad, this attaches the ad only after all of its asset views are
        // registered and filled.
        contentAdView.setNativeAd(contentAd);
    }
}
