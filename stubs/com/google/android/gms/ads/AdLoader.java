// Stand-in for the Google Mobile Ads SDK's AdLoader: no network; loadAd answers "no fill"
// (onAdFailedToLoad(3)) unless a test handed an ad to setTestAd, which goes to the listener of its format.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private static NativeAd testAd;

    private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private NativeContentAd.OnContentAdLoadedListener contentListener;
    private AdListener adListener;

    /** Test hook: the next loads report this install or content ad; null restores "no fill". */
    public static void setTestAd(NativeAd ad) {
        testAd = ad;
    }

    /**
     * The request is ignored, and testAd is read when loadAd is called, so a later setTestAd does
     * not change a load already posted.
     */
    public void loadAd(AdRequest request) {
        final NativeAd given = testAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given instanceof NativeAppInstallAd) {
                    installListener.onAppInstallAdLoaded((NativeAppInstallAd) given);
                } else if (given instanceof NativeContentAd) {
                    contentListener.onContentAdLoaded((NativeContentAd) given);
                } else {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public static class Builder {

        private final AdLoader loader = new AdLoader();

        /**
         * The context and ad unit id are ignored, so every loader gets the same answer whichever
         * unit it names.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        /**
         * The options are dropped without effect on what loadAd reports.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
