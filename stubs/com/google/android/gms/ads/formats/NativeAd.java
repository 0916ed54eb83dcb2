// Stand-in for the Google Mobile Ads SDK's native ad base type (formats.NativeAd) and its Image: a() drawable, b() uri.
// The assets both formats share: b() headline, c() images, d() body, e() icon or logo, f() call to action.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

public abstract class NativeAd {

    private final CharSequence headline;
    private final List<Image> images;
    private final CharSequence body;
    private final Image image;
    private final CharSequence callToAction;

    NativeAd(CharSequence headline, List<Image> images, CharSequence body, Image image, CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.image = image;
        this.callToAction = callToAction;
    }

    public CharSequence b() {
        return headline;
    }

    public List<Image> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public Image e() {
        return image;
    }

    public CharSequence f() {
        return callToAction;
    }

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
