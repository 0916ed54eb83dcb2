// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: its icon, and no video controller.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(CharSequence headline, List<NativeAd.Image> images, CharSequence body,
                              NativeAd.Image icon, CharSequence callToAction) {
        super(headline, images, body, icon, callToAction);
    }

    public NativeAd.Image getIcon() {
        return image;
    }

    /**
     * Always null here, while the SDK hands back a video controller object.
     */
    public Object getVideoController() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
