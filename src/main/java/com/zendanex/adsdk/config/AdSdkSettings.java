package com.zendanex.adsdk.config;

/**
 * Request settings.
 */
public class AdSdkSettings {

    /** Index of the first ad a request asks for. */
    public static int startIndex = 0;
}
