// Stand-in for the Google Mobile Ads SDK's NativeContentAd: its logo.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Public constructor here, unlike the SDK's abstract NativeContentAd.
 */
public class NativeContentAd extends NativeAd {

    public NativeContentAd(CharSequence headline, List<NativeAd.Image> images, CharSequence body,
                           NativeAd.Image logo, CharSequence callToAction) {
        super(headline, images, body, logo, callToAction);
    }

    public NativeAd.Image getLogo() {
        return image;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
