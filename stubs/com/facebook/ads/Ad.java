// Stand-in for the Facebook Audience Network SDK's Ad type: the ad handed to an AdListener.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares loadAd and destroy.
 */
public interface Ad {
}
