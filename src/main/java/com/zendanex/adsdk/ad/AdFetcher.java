/*
 * Lets a running resolution be told to stop.
 */
package com.zendanex.adsdk.ad;

/**
 * A running click-URL resolution that WebUrlLoader polls, so a cancelled one stops following
 * redirects.
 */
public interface AdFetcher {

    boolean isCancelled();
}
