// Stand-in for the Google Mobile Ads SDK's AdListener: onAdFailedToLoad and the shrunk no-arg callbacks a(), c(), e().
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void c() {
    }

    public void e() {
    }
}
