// Stand-in for Firebase Remote Config (shrunk com.google.firebase.b.a_2): static a() the instance,
// a(String) the value of a key ("" when unset); nothing is fetched, set(String, String) puts a value.
package com.google.firebase.b;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private static final a_2 instance = new a_2();

    private final Map<String, String> values = new HashMap<>();

    public static a_2 a() {
        return instance;
    }

    public String a(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }
}
