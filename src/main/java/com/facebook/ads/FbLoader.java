/*
 * Each load call builds a fresh NativeAd, attaches the caller's listener and starts loading.
 * Results arrive only through that listener.
 */
package com.facebook.ads;

import android.content.Context;

import com.zendanex.adsdk.ad.AdBuilder;

/**
 * The app's own loader of one Facebook Audience Network native ad for a placement, used as the
 * Facebook placement id; the listener gets the NativeAd or the error.
 */
public class FbLoader {

    private final Context context;

    public FbLoader(Context context) {
        this.context = context;
    }

    public void load(AdBuilder.Params params, AdListener listener) {
        NativeAd nativeAd = new NativeAd(context, params.getPlacement());
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }
}
