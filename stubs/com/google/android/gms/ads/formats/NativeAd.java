// Stand-in for the Google Mobile Ads SDK's native ad base type (formats.NativeAd) and its Image: a() drawable, b() uri.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public static class Image {

        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable a() {
            return drawable;
        }

        public Uri b() {
            return uri;
        }
    }
}
