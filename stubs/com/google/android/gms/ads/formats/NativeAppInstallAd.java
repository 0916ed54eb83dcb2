// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: b() headline, c() images, d() body,
// e() icon, f() call to action, j() video controller (none here).
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    private final CharSequence headline;
    private final List<NativeAd.Image> images;
    private final CharSequence body;
    private final NativeAd.Image icon;
    private final CharSequence callToAction;

    public NativeAppInstallAd(CharSequence headline, List<NativeAd.Image> images, CharSequence body,
                              NativeAd.Image icon, CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.icon = icon;
        this.callToAction = callToAction;
    }

    public CharSequence b() {
        return headline;
    }

    public List<NativeAd.Image> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public NativeAd.Image e() {
        return icon;
    }

    public CharSequence f() {
        return callToAction;
    }

    public Object j() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
