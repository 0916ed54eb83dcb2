// Stand-in for the Google Mobile Ads SDK's NativeContentAd: b() headline, c() images, d() body,
// e() logo, f() call to action.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    private final CharSequence headline;
    private final List<NativeAd.Image> images;
    private final CharSequence body;
    private final NativeAd.Image logo;
    private final CharSequence callToAction;

    public NativeContentAd(CharSequence headline, List<NativeAd.Image> images, CharSequence body,
                           NativeAd.Image logo, CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.logo = logo;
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
        return logo;
    }

    public CharSequence f() {
        return callToAction;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
