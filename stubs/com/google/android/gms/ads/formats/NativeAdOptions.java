// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: Builder().b(int) (shrunk setter) and build(); carries nothing.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {

        public Builder b(int value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
