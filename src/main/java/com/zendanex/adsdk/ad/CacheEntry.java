package com.zendanex.adsdk.ad;

/**
 * Value type of AdCache's loadedAds.
 */
public class CacheEntry {
}
