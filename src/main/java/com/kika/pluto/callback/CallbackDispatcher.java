/*
 * Forwards a success result or a failure message to an AdCallbacks.ResultCallback, synchronously
 * on the calling thread.
 */
package com.kika.pluto.callback;

import com.zendanex.adsdk.ad.AdCallbacks;

/**
 * Passes SDK results to an app's ResultCallback; a null callback is skipped.
 */
public class CallbackDispatcher {

    public static void dispatchSuccess(AdCallbacks.ResultCallback callback, String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void dispatchFailure(AdCallbacks.ResultCallback callback, String error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
