/*
 * Process-wide singleton keyed by placement. loadAd runs the waterfall and stores the result, and
 * popAd hands each stored ad out once. The map is guarded by the instance lock, and listener
 * callbacks are posted to the main thread.
 */
package com.xyz.clean.master.helper;

import android.os.Handler;
import android.os.Looper;

import com.norrerio.waterfall.AdCallbacks;
import com.norrerio.waterfall.AdLoader;
import com.xyz.clean.master.KoalaApplication;
import com.zendanex.adsdk.ad.AdBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad cache: one loaded ad per placement, filled through the ad waterfall and taken out
 * by the screens.
 */
public class AdCache {

    /**
     * Created on the first getInstance call; synchronized so only one is ever made.
     */
    private static AdCache instance;

    /**
     * Placement to ad; a new load for the same placement replaces the ad stored before it.
     */
    private final Map<String, Object> ads = new HashMap<String, Object>();
    /**
     * Bound to the main looper, so listeners run on the UI thread whatever thread the waterfall
     * reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * Returns and removes the ad stored for placement, or null.
     */
    public synchronized Object popAd(String placement) {
        return ads.remove(placement);
    }

    /**
     * Loads an ad for placement through the waterfall. The ad is stored under placement before
     * listener.onLoaded runs, so the listener can pop it; both callbacks run on the main thread.
     */
    public void loadAd(final String placement, final AdCallbacks.Listener listener) {
        AdLoader.load(KoalaApplication.getInstance(), new AdBuilder.Params(placement), new AdCallbacks.Listener() {
            @Override
            public void onLoaded(final String loadedPlacement, final int adsType, final Object ad) {
                synchronized (AdCache.this) {
                    // Stored under the requested placement; the listener still receives
                    // loadedPlacement as the waterfall reported it.
                    ads.put(placement, ad);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded(loadedPlacement, adsType, ad);
                    }
                });
            }

            @Override
            public void onError(final String failedPlacement, final int code, final String message) {
                // Errors store nothing, so an ad loaded earlier for the placement stays available
                // to popAd.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(failedPlacement, code, message);
                    }
                });
            }
        });
    }
}
