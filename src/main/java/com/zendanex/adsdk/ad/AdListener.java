/*
 * Contract an ad provider implements. Results go to the callback passed with each call, and
 * unbindView undoes bindClick for the same AdInfo.
 */
package com.zendanex.adsdk.ad;

import android.view.View;

/**
 * What an ad loader offers: load one ad, preload several, bind a view's click to an ad and
 * unbind it.
 */
public interface AdListener {

    void loadAd(AdBuilder.Params params, AdCallbacks.ShowCallback callback);

    void preloadAds(AdBuilder.Params params, AdCallbacks.PreloadCallback callback);

    void bindClick(AdInfo adInfo, View view, AdCallbacks.ResultCallback callback);

    void unbindView(AdInfo adInfo);
}
