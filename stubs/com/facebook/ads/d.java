// Stand-in for the Facebook Audience Network SDK's AdListener (shrunk name d): error, loaded, clicked, impression.
package com.facebook.ads;

public interface d {

    void a(a_2 ad, c error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);
}
