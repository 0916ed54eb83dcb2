// Stand-in for the Facebook Audience Network SDK's NativeAd: no network; loadAd answers "no fill"
// unless a test handed an ad to setTestAd, whose fields the loaded ad then carries.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private static NativeAd testAd;

    private AdListener listener;
    private String title;
    private String body;
    private String callToAction;
    private Image icon;

    public NativeAd(Context context, String placementId) {
    }

    /** Builds an ad for setTestAd. */
    public NativeAd(String title, String body, String callToAction, Image icon) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    /** Test hook: the next loads report an ad with these fields; null restores "no fill". */
    public static void setTestAd(NativeAd ad) {
        testAd = ad;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no request, unlike the SDK. The test ad is read at call time and the answer is posted,
     * so the listener runs only when the main looper idles.
     */
    public void loadAd() {
        final NativeAd given = testAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                    return;
                }
                title = given.title;
                body = given.body;
                callToAction = given.callToAction;
                icon = given.icon;
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            imageView.setImageDrawable(image.drawable);
        }
    }

    /**
     * Does nothing, unlike the SDK, which tracks the view's clicks and impressions.
     */
    public void registerViewForInteraction(View view) {
    }

    public static class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
