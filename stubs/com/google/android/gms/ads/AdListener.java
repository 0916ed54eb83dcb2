// Stand-in for the Google Mobile Ads SDK's AdListener: onAdFailedToLoad, onAdClosed, onAdLeftApplication, onAdOpened.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
