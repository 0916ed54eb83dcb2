package com.zendanex.adsdk.config;

/**
 * SDK settings, read when an AdLoader is made.
 */
public class AdSdkConfig {

    /** true: requests go to the ad server's test host. */
    public static boolean testMode = false;

    /** Address of the ad server's getADResource endpoint. */
    public static String adServerUrl = "https://api.adserver.example/api/getADResource";
}
