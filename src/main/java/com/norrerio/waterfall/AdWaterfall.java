/*
 * Loads one ad for a placement by trying ad providers in turn until one succeeds. load picks a
 * provider order, either the placement's list from the ad config or the default order. It then
 * resets the shared static index and loaders and starts loadNext. Each provider's error callback
 * advances providerIndex and either calls loadNext or, after the last provider, reports the error
 * to the listener; a success reports the ad with its type code. The order, index, count and
 * loaders are static, so all calls share one waterfall state.
 */
package com.norrerio.waterfall;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.FbLoader;
import com.gaads.loader.GaListener;
import com.gaads.loader.GaLoader;
import com.zendanex.adsdk.ad.AdBuilder;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.util.DeviceInfo;

public class AdWaterfall {

    /**
     * Provider codes tried in sequence; each load call replaces them.
     */
    private static String[] providerOrder;
    private static int providerCount = 0;
    /**
     * Position of the provider now being tried. Error callbacks increment it, and loadNext
     * compares it with providerCount.
     */
    private static int providerIndex = 0;
    static Context context;
    public static GaLoader gaLoader;
    public static FbLoader fbLoader;
    public static com.zendanex.adsdk.ad.AdLoader kaLoader;

    static void load(final Context context,
                     final AdBuilder.Params params,
                     final AdCallbacks.Listener listener) {

        AdWaterfall.context = context;
        // The config list is used only when the placement is non-empty and the config has an entry
        // for it; otherwise the default order from AdLoader applies.
        if (!TextUtils.isEmpty(params.getPlacement()) && com.zendanex.adsdk.conf.AdConfig.getProviderOrders() != null &&
                com.zendanex.adsdk.conf.AdConfig.getProviderOrders().has(params.getPlacement())) {
            providerOrder = DeviceInfo.split(com.zendanex.adsdk.conf.AdConfig.getProviderOrders().optString(params.getPlacement()));
        } else {
            providerOrder = AdLoader.defaultOrder;
        }
        // Reset before the first attempt so that the position and loaders of an earlier waterfall
        // do not carry over.
        providerIndex = 0;
        providerCount = providerOrder.length;
        gaLoader = null;
        fbLoader = null;
        kaLoader = null;
        loadNext(params, listener);
    }

    private static void loadNext(final AdBuilder.Params params,
                                 final AdCallbacks.Listener listener) {

        // Once the index passes the last provider, nothing more is loaded.
        if (providerIndex < providerCount) {
            loadProvider(providerOrder[providerIndex], params, listener);
        }
    }

    private static void loadProvider(String providerName,
                                     final AdBuilder.Params params,
                                     final AdCallbacks.Listener listener) {

        // An empty code starts no load and calls neither callback, so the waterfall ends here; a
        // code other than GA, FB or KA has the same result.
        if (TextUtils.isEmpty(providerName)) {
            return;
        }
        // An exception thrown while starting a provider is caught here, and no next provider is
        // tried.
        try {
            if ("GA".equals(providerName)) {
                loadGa(params, listener);
            } else if ("FB".equals(providerName)) {
                loadFb(params, listener);
            } else if ("KA".equals(providerName)) {
                loadKa(params, listener);
            }
        } catch (Exception e) {
        }
    }

    private static void loadGa(final AdBuilder.Params params,
                               final AdCallbacks.Listener listener) {
        gaLoader = new GaLoader(context);
        gaLoader.load(params, new GaListener() {
            @Override
            public void onLoaded(Object ad) {
                if (listener != null) {
                    // Type 1 marks a GA ad, as listed in AdCallbacks.Listener.
                    listener.onLoaded(params.getPlacement(), 1, ad);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Report the error only after the last provider failed, else try the next one
                providerIndex++;
                // Example: with the order FB, GA, KA, a GA error at index 1 raises it to 2, which
                // is below 3, so KA is tried. A KA error then raises it to 3, and the listener
                // gets KA's code and message. With a null listener the else branch runs, and
                // loadNext does nothing once the index reaches the count.
                if (listener != null && providerIndex >= providerCount) {
                    listener.onError(params.getPlacement(), code, message);
                } else {
                    loadNext(params, listener);
                }
            }
        });
    }

    private static void loadFb(final AdBuilder.Params params,
                               final AdCallbacks.Listener listener) {
        fbLoader = new FbLoader(context);
        fbLoader.load(params, new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                providerIndex++;
                if (listener != null && providerIndex >= providerCount) {
                    // FB passes its AdError code and message on only when it was the last
                    // provider.
                    listener.onError(params.getPlacement(), error.getErrorCode(), error.getErrorMessage());
                } else {
                    loadNext(params, listener);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onLoaded(params.getPlacement(), 2, ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private static void loadKa(final AdBuilder.Params params,
                               final AdCallbacks.Listener listener) {
        kaLoader = new com.zendanex.adsdk.ad.AdLoader(context);
        kaLoader.loadAd(params, new com.zendanex.adsdk.ad.AdCallbacks.ShowCallback() {

            @Override
            public void onShown(AdInfo adInfo) {
                if (listener != null) {
                    // KA reports a loaded ad through onShown and passes the AdInfo as the ad, with
                    // type 3.
                    listener.onLoaded(params.getPlacement(), 3, adInfo);
                }
            }

            @Override
            public void onError(String msg, int code) {
                providerIndex++;
                if (listener != null && providerIndex >= providerCount) {
                    listener.onError(params.getPlacement(), code, msg);
                } else {
                    loadNext(params, listener);
                }
            }
        });
    }

}
