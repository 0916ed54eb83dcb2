/*
 * Builds a new AdLoader on each load call that accepts both native formats. It routes either
 * loaded ad, or the failure code, to one GaListener.
 */
package com.gaads.loader;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zendanex.adsdk.ad.AdBuilder;

/**
 * Loads one Google Mobile Ads native ad (app-install or content format) for a placement, used as
 * the ad unit id.
 */
public class GaLoader {

    private final Context context;

    public GaLoader(Context context) {
        this.context = context;
    }

    public void load(AdBuilder.Params params, final GaListener listener) {
        // Either format can fill the request; both arrive at onLoaded as Object, so a listener has
        // to check which type it got.
        AdLoader adLoader = new AdLoader.Builder(context, params.getPlacement())
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        listener.onLoaded(ad);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        listener.onLoaded(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The message repeats the SDK's error code, which the listener also
                        // receives as code.
                        listener.onError(errorCode, "google ad failed to load: " + errorCode);
                    }
                })
                .build();
        // A default request with no extra targeting; loading is asynchronous, and results come
        // back only through the listeners registered above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
