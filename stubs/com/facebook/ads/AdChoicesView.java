// Stand-in for the Facebook Audience Network SDK's AdChoicesView: a plain View of an icon's size.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Ignores the ad and draws nothing, unlike the SDK view, which shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always a 16 dp square whatever the specs; at xhdpi that is 32 px.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
