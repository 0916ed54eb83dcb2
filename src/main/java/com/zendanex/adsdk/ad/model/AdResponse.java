/*
 * Turns the ad server's reply text into a code, an icon URL, a height and a list of AdItems, each
 * built by AdItem.fromJson.
 */
package com.zendanex.adsdk.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: {"code": 200, "iconUrl": "...", "height": 628, "ads": [AdItem, ...]}.
 * iconUrl and height are one per response; "ads" may be missing.
 */
public class AdResponse {
    private int code;
    private String iconUrl;
    private int height;
    private List<AdItem> ads;

    /**
     * Throws on text that is not a JSON object.
     */
    public static AdResponse parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AdResponse response = new AdResponse();
        // A missing code or height reads as 0.
        response.code = json.optInt("code");
        response.iconUrl = json.optString("iconUrl", null);
        response.height = json.optInt("height");
        // getAds stays null when the key is missing or is not an array, whereas an empty array
        // gives an empty list, so callers must test for null.
        JSONArray array = json.optJSONArray("ads");
        if (array != null) {
            response.ads = new ArrayList<AdItem>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an entry is not an object, which fails the whole
                // parse.
                response.ads.add(AdItem.fromJson(array.getJSONObject(i)));
            }
        }
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getHeight() {
        return height;
    }

    public List<AdItem> getAds() {
        return ads;
    }
}
