/*
 * Plain holder for one ad's display, click and tracking values. AdFetchTask fills it from a server
 * item, and AdLoader reads it when showing and binding the ad. It does not override equals or
 * hashCode, so maps keyed by AdInfo, such as AdLoader's holders and bound views, match only the
 * same instance and never an equal copy.
 */
package com.zendanex.adsdk.ad;

import java.util.Map;

public class AdInfo {
    private String adType;
    /**
     * Comes from the response level, so it is the same for every ad in one response.
     */
    private String iconUrl;
    private String coverUrl;
    /**
     * Set to the request's placement oid rather than a per-ad id, so all ads from one response
     * share it.
     */
    private String adId;
    private String adName;
    private String description;
    private String title;
    private String clickUrl;
    private String packageUrl;
    private String impressionUrl;
    private String packageName;
    private String requestOid;
    /**
     * After AdFetchTask this is the item's cache tag or PRELOAD_CACHE; preloaded ads always end as
     * PRELOAD_CACHE.
     */
    private String adUnitId;
    private String subtitle;
    private String extraInfo;
    private String templateId;
    /**
     * Shared by reference; showAd writes network into it, so it must be non-null and writable
     * before the ad is shown.
     */
    private Map<String, String> statsParams;
    private Map<String, String> trackingParams;
    private Map<String, String> customParams;
    /**
     * Holds the item's priority; AdFetchTask sets the score first and then overwrites it.
     */
    private int priority;
    private int width;
    /**
     * Response-wide like iconUrl, while width comes from each item.
     */
    private int height;
    private String sourceTag;

    /**
     * Copied by AdFetchTask without an empty check, so unlike most string fields it may be null.
     */
    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Map<String, String> getTrackingParams() {
        return trackingParams;
    }

    public void setTrackingParams(Map<String, String> trackingParams) {
        this.trackingParams = trackingParams;
    }

    public Map<String, String> getStatsParams() {
        return statsParams;
    }

    public void setStatsParams(Map<String, String> statsParams) {
        this.statsParams = statsParams;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequestOid() {
        return requestOid;
    }

    public void setRequestOid(String requestOid) {
        this.requestOid = requestOid;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }
}
