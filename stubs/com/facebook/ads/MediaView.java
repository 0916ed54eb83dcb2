// Stand-in for the Facebook Audience Network SDK's MediaView: a plain View that takes the ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows nothing, unlike the SDK view, which renders the ad's image or video.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
