// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdView: keeps its icon view too.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    private View iconView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * The view is dropped here and in setMediaView, unlike setIconView; the SDK keeps both views.
     */
    public void setImageView(View view) {
    }

    public void setMediaView(MediaView view) {
    }
}
