// Stand-in for the Google Mobile Ads SDK's formats.MediaView: a plain View.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    /**
     * The SDK's MediaView is a FrameLayout that shows the ad's main media; this one draws nothing.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
