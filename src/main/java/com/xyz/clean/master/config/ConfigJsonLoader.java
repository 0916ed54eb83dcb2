/*
 * Reads a Firebase Remote Config string under the given key and parses it as a JSON object,
 * returning null for an empty key, an empty value or text that fails to parse.
 */
package com.xyz.clean.master.config;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class ConfigJsonLoader {
    public static JSONObject fetchJson(String key) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(key)) {
            String value = FirebaseRemoteConfig.getInstance().getString(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    json = new JSONObject(value);
                } catch (Exception e) {
                }
            }
        }

        return json;
    }
}
