// Stand-in for Firebase Remote Config: getInstance() the instance, getString(String) the value of
// a key ("" when unset); nothing is fetched, set(String, String) puts a value.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * Firebase Remote Config has no such method; there, values come from fetched or default
     * config.
     */
    public void set(String key, String value) {
        values.put(key, value);
    }
}
