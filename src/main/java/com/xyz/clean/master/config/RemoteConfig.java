/*
 * Holds app-wide tuning values in static fields, starting from hard-coded defaults and overwriting
 * them from the JSON object stored under the remote key "default". The static initializer runs
 * loadConfig once, the first time the class is used. getTnnLevel and getOneAdOpenTime run
 * loadConfig again on every call, while the other getters return whatever the last load or setter
 * left. Because a reload copies every present key back in, a value set through a public setter
 * lasts only until the next reload that finds that key in the fetched JSON.
 */
package com.xyz.clean.master.config;

import org.json.JSONObject;

public class RemoteConfig {
    private static int abDelayTime;
    private static int brightnessThreshold;
    private static int appCutTime;
    private static int bannerInterstitialDelay;
    private static int clickInterstitialDelay;
    private static int clickOpenDelay;
    private static int oneAdOpenTime;
    private static int tnnLevel;
    private static JSONObject fbUiConfig;
    private static JSONObject adUiConfig;

    static {
        // These defaults stand when no "default" JSON can be fetched, or when a key is absent from
        // it, because loadConfig passes each current value to optInt as its fallback.
        abDelayTime = 2;
        appCutTime = 1;
        oneAdOpenTime = -1;
        tnnLevel = 1;
        brightnessThreshold = 1;
        bannerInterstitialDelay = 0;
        clickInterstitialDelay = 0;
        clickOpenDelay = 0;

        loadConfig();
    }

    /**
     * Each optInt falls back to the field's current value, so a missing key keeps the earlier
     * value rather than resetting it. For example, with {"tnn":3} only tnnLevel changes and
     * abDelayTime stays 2.
     */
    private static void loadConfig() {
        JSONObject appConfig = ConfigJsonLoader.fetchJson("default");
        if (appConfig != null) {
            setAbDelayTime(appConfig.optInt("abdt", abDelayTime));
            setTnnLevel(appConfig.optInt("tnn", tnnLevel));
            setBrightnessThreshold(appConfig.optInt("brt", brightnessThreshold));
            setAcutTime(appConfig.optInt("acut", appCutTime));
            setBannerInterstitialDelay(appConfig.optInt("bidt", bannerInterstitialDelay));
            setClickInterstitialDelay(appConfig.optInt("cidt", clickInterstitialDelay));
            setClickOpenDelay(appConfig.optInt("codt", clickOpenDelay));
            setOneAdOpenTime(appConfig.optInt("oaot", oneAdOpenTime));
            // getJSONObject throws if "fbui" holds something other than an object, and then "adui"
            // is not read either. An absent key leaves the earlier JSON object in place.
            try {
                if (appConfig.has("fbui")) {
                    setFbUiConfig(appConfig.getJSONObject("fbui"));
                }

                if (appConfig.has("adui")) {
                    setAdUiConfig(appConfig.getJSONObject("adui"));
                }
            } catch (Exception e) {

            }
        }
    }

    public static void setAbDelayTime(int delayTime) {
        RemoteConfig.abDelayTime = delayTime;
    }

    public static void setFbUiConfig(JSONObject fbUiConfig) {
        RemoteConfig.fbUiConfig = fbUiConfig;
    }

    public static void setAdUiConfig(JSONObject adUiConfig) {
        RemoteConfig.adUiConfig = adUiConfig;
    }

    public static void setTnnLevel(int tnnLevel) {
        RemoteConfig.tnnLevel = tnnLevel;
    }

    public static void setBrightnessThreshold(int brightnessThreshold) {
        RemoteConfig.brightnessThreshold = brightnessThreshold;
    }

    public static void setAcutTime(int acutTime) {
        RemoteConfig.appCutTime = acutTime;
    }

    public static void setBannerInterstitialDelay(int bannerInterstitialDelay) {
        RemoteConfig.bannerInterstitialDelay = bannerInterstitialDelay;
    }

    public static void setClickInterstitialDelay(int clickInterstitialDelay) {
        RemoteConfig.clickInterstitialDelay = clickInterstitialDelay;
    }

    public static void setClickOpenDelay(int clickOpenDelay) {
        RemoteConfig.clickOpenDelay = clickOpenDelay;
    }

    public static void setOneAdOpenTime(int oneAdOpenTime) {
        RemoteConfig.oneAdOpenTime = oneAdOpenTime;
    }

    /**
     * Does not reload, so it returns the value from the static initializer, the last reload
     * triggered by another getter, or a setter.
     */
    public static int getAbDelayTime() {
        return abDelayTime;
    }

    public static int getAcutTime() {
        return appCutTime;
    }

    public static int getTnnLevel() {
        // Reloads before every read, so a newly activated remote value shows up without restarting
        // the process.
        loadConfig();
        return tnnLevel;
    }

    public static int getOneAdOpenTime() {
        loadConfig();
        return oneAdOpenTime;
    }

}
