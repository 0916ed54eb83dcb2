// Stand-in for the Facebook Audience Network SDK's AdError (shrunk name c): a() code, b() message.
package com.facebook.ads;

public class c {

    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
