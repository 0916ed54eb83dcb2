/*
 * Items are built only through fromJson, which reads every field by name and leaves absent ones as
 * null strings or 0 numbers; the rest of the class is read-only getters. equals and hashCode use
 * the same three fields, so items can be de-duplicated in sets and maps.
 */
package com.zendanex.adsdk.ad.model;

import org.json.JSONObject;

/**
 * One ad of a server response; each JSON key is the field name. Two items are equal when their
 * title, package and click URL are, so a repeated ad is counted once.
 */
public class AdItem {
    private String adType;
    private String clickUrl;
    private String adUnitId;
    private String adName;
    private String title;
    private String description;
    private String requestOid;
    private String impressionUrl;
    private String cacheTag;
    private String subtitle;
    private String coverUrl;
    private String packageName;
    private String templateId;
    private String extraInfo;
    private String sourceTag;
    private String packageUrl;
    private int score;
    private int priority;
    private int width;

    /**
     * Package-private, so only code in this package, such as AdResponse.parse, builds items.
     * optString with a null fallback gives null for a missing key, which keeps a missing value
     * apart from an empty one.
     */
    static AdItem fromJson(JSONObject json) {
        AdItem item = new AdItem();
        item.adType = json.optString("adType", null);
        item.clickUrl = json.optString("clickUrl", null);
        item.adUnitId = json.optString("adUnitId", null);
        item.adName = json.optString("adName", null);
        item.title = json.optString("title", null);
        item.description = json.optString("description", null);
        item.requestOid = json.optString("requestOid", null);
        item.impressionUrl = json.optString("impressionUrl", null);
        item.cacheTag = json.optString("cacheTag", null);
        item.subtitle = json.optString("subtitle", null);
        item.coverUrl = json.optString("coverUrl", null);
        item.packageName = json.optString("packageName", null);
        item.templateId = json.optString("templateId", null);
        item.extraInfo = json.optString("extraInfo", null);
        item.sourceTag = json.optString("sourceTag", null);
        item.packageUrl = json.optString("packageUrl", null);
        // optInt gives 0 for a missing value, or for one that is neither a number nor a numeric
        // string.
        item.score = json.optInt("score");
        item.priority = json.optInt("priority");
        item.width = json.optInt("width");
        return item;
    }

    public String getAdType() {
        return adType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdName() {
        return adName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRequestOid() {
        return requestOid;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getCacheTag() {
        return cacheTag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getScore() {
        return score;
    }

    public int getPriority() {
        return priority;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof AdItem)) {
            return false;
        }
        AdItem other = (AdItem) o;
        // Only title, package and click URL count, so two items that differ only in score or width
        // are equal.
        return same(title, other.title) && same(packageName, other.packageName)
                && same(clickUrl, other.clickUrl);
    }

    @Override
    public int hashCode() {
        // Joins the same three fields, so equal items hash equally; string concatenation turns a
        // null field into the text null.
        return (title + "|" + packageName + "|" + clickUrl).hashCode();
    }

    private static boolean same(String a, String b) {
        // Null-safe comparison: two nulls match, and a null never matches a value.
        return a == null ? b == null : a.equals(b);
    }
}
