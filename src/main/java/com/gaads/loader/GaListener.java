/*
 * Callback pair through which GaLoader reports the single outcome of a load.
 */
package com.gaads.loader;

/**
 * Result of a GaLoader load: a Google NativeAppInstallAd or NativeContentAd, or an error.
 */
public interface GaListener {

    void onLoaded(Object ad);

    void onError(int code, String message);
}
