package com.norrerio.waterfall;

import android.content.Context;

import com.zendanex.adsdk.ad.AdBuilder;

public class AdLoader {

    /**
     * Providers are tried in this order when the placement has no configured order. Each name must
     * equal one that loadProvider checks.
     */
    static final String[] defaultOrder = {"FB", "GA", "KA"};

    static final String[] fallbackOrder = {"FB", "GA", "KA"};

    /**
     * Load an Advertisement for the specified placement with the specified callback
     *
     * @param context   context
     * @param params    Advertisement inventory parameters
     * @param listener  Callback listener
     *
     */
    public static void load(final Context context,
                            final AdBuilder.Params params,
                            final AdCallbacks.Listener listener) {
        AdWaterfall.load(context, params, listener);
    }

}
