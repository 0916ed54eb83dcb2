/*
 * Static facade for the ad SDK. init must run first, because registerNativeAdView, destroyAd and
 * releaseAd all use the loader it creates. Facebook NativeAd views are registered on the ad
 * itself, with no loader involved.
 */
package com.kika.pluto.agent;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.zendanex.adsdk.ad.AdCache;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdLoader;

/**
 * The app's front to the ad SDK. Own-SDK ads are bound and unbound through one loader, made in
 * init, since a loader only unbinds the views it bound.
 */
public class AdAgent {

    /**
     * Null until init runs; each init call replaces it.
     */
    private static AdLoader loader;

    public static void init(Context context) {
        AdCache.init(context);
        loader = new AdLoader(context);
    }

    public static void registerView(NativeAd ad, View view) {
        // The Facebook ad tracks the view itself; unbinding it is not handled here.
        ad.registerViewForInteraction(view);
    }

    /**
     * Logs the ad as shown and opens it when the view is clicked.
     */
    public static void registerNativeAdView(AdInfo ad, View view, AdCallbacks.ResultCallback callback) {
        loader.bindClick(ad, view, callback);
    }

    /**
     * Removes the click bound by registerNativeAdView; null or an unbound ad does nothing.
     */
    public static void destroyAd(AdInfo ad) {
        loader.unbindView(ad);
    }

    /**
     * Releases an ad taken from the app's cache and not shown: an own-SDK ad is unbound, other
     * kinds hold nothing here.
     */
    public static void releaseAd(Object ad) {
        if (ad instanceof AdInfo) {
            destroyAd((AdInfo) ad);
        }
    }
}
