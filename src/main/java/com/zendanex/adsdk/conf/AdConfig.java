/*
 * Holds one static JSON object of provider orders, which callers read through getProviderOrders;
 * the field is public, so any code can replace it directly.
 */
package com.zendanex.adsdk.conf;

import org.json.JSONObject;

/**
 * Waterfall settings.
 */
public class AdConfig {

    /**
     * Provider order per placement, e.g. {"cleaner_oid": "KA,FB,GA"}; null or a missing key means
     * the default order.
     */
    public static JSONObject providerOrders = null;

    public static JSONObject getProviderOrders() {
        return providerOrders;
    }
}
