// Stand-in for the Facebook Audience Network SDK's Ad type (shrunk name a_2): the ad handed to an AdListener.
package com.facebook.ads;

public interface a_2 {
}
