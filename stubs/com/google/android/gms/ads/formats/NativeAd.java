// Stand-in for the Google Mobile Ads SDK's native ad base type (formats.NativeAd) and its Image.
// The assets both formats share; the install ad's icon or the content ad's logo is kept here too.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

public abstract class NativeAd {

    private final CharSequence headline;
    private final List<Image> images;
    private final CharSequence body;
    final Image image;
    private final CharSequence callToAction;

    NativeAd(CharSequence headline, List<Image> images, CharSequence body, Image image, CharSequence callToAction) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.image = image;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public static class Image {

        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
