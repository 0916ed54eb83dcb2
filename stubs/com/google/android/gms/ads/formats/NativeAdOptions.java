// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: Builder().setImageOrientation(int) and build(); carries nothing.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static final int ORIENTATION_PORTRAIT = 1;

    public static class Builder {

        /**
         * The orientation is ignored, while the SDK uses it to choose which images to return.
         */
        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
