/*
 * Every delivery wraps a single callback call in a Runnable and posts it through the shared post
 * helper. The overloads differ only in the callback type and the method they invoke: errors carry
 * a message and a code, loads carry lists, and a show carries one ad. Because the call is always
 * posted, even a delivery made from the main thread runs on a later turn of the main loop, never
 * inside the caller's stack.
 */
package com.zendanex.adsdk.util;

import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;

import java.util.List;

/**
 * Hands results to callbacks on the main thread, since loads finish on pool threads and callers
 * touch views. A null callback is skipped.
 */
public class AdStatistics {

    /**
     * Resolved by callback type: the LoadCallback, ShowCallback and PreloadCallback overloads of
     * deliverError share a signature in every other respect.
     */
    public static void deliverError(final AdCallbacks.LoadCallback callback, final String message, final int code) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onError(message, code);
            }
        });
    }

    /**
     * LoadCallback receives the message with the list, while the PreloadCallback overload passes
     * the list alone.
     */
    public static void deliverAds(final AdCallbacks.LoadCallback callback, final String message, final List<AdInfo> ads) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(message, ads);
            }
        });
    }

    public static void deliverError(final AdCallbacks.ShowCallback callback, final String message, final int code) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onError(message, code);
            }
        });
    }

    public static void deliverAd(final AdCallbacks.ShowCallback callback, final AdInfo ad) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onShown(ad);
            }
        });
    }

    public static void deliverError(final AdCallbacks.PreloadCallback callback, final String message, final int code) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onError(message, code);
            }
        });
    }

    public static void deliverAds(final AdCallbacks.PreloadCallback callback, final List<AdInfo> ads) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(ads);
            }
        });
    }

    /**
     * Reports an opened ad; the opened URL travels as the ad's id.
     */
    public static void report(final AdInfo adInfo, final AdCallbacks.OpenCallback callback) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onOpened(adInfo.getAdId());
            }
        });
    }

    /**
     * The null test is done once, at post time. The callback is captured as a final variable, so
     * it cannot become null before the Runnable runs.
     */
    private static void post(Object callback, Runnable delivery) {
        if (callback != null) {
            Handlers.getMainHandler().post(delivery);
        }
    }
}
