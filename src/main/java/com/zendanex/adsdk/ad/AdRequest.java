/*
 * Collects the device, app and placement values for one ad request and renders them as a URL.
 * toUri starts from baseUrl and adds req (the JSON from toJson), start, limit and vs as query
 * parameters. toString returns that URL, which AdFetchTask fetches. AdLoader.buildRequest fills
 * the fields and sets vs last, because vs is derived from toJson together with start and limit.
 */
package com.zendanex.adsdk.ad;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdRequest {
    private String baseUrl;
    private String appKey;
    private String duid;
    private String appVersion;
    private String rom;
    private String lang;
    private String category;
    private String objId;
    private String keyword;
    private String keywordLabel;
    /**
     * Set by buildRequest to start + priority - 1; it is sent as a query parameter and is also
     * part of the vs input.
     */
    private int limit;
    private int start;
    /**
     * Computed by DeviceInfo.sign over toJson, start and limit; vs itself is not included in the
     * JSON.
     */
    private String vs;
    private String country;
    private String size;
    private String iconSize;
    private String pkgName;
    private String androidId;
    private String network;
    private String gaid;
    private String netOp;
    private String model;
    private String resolution;
    private String manufacturer;
    private String gameName;
    private String gameSubtype;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetOp() {
        return netOp;
    }

    public void setNetOp(String netOp) {
        this.netOp = netOp;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDuid() {
        return duid;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getVs() {
        return vs;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getKeywordLabel() {
        return keywordLabel;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIconSize() {
        return iconSize;
    }

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    private Map<String, String> extraParams;

    @Override
    public String toString() {
        return toUri().toString();
    }

    public Uri toUri() {
        // baseUrl must be set first; Uri.Builder percent-encodes each appended value, so the JSON
        // reaches the server intact in req.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendQueryParameter("req", toJson());
        builder.appendQueryParameter("start", String.valueOf(getStart()));
        builder.appendQueryParameter("limit", String.valueOf(getLimit()));
        // String.valueOf turns an unset vs into the text null instead of leaving out the
        // parameter.
        builder.appendQueryParameter("vs", String.valueOf(getVs()));
        return builder.build();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        String jsonString = "";
        // org.json's put with a null value removes the key, so unset fields, such as a missing
        // gaid, are left out of the JSON.
        try {
            json.put("category", getCategory());
            json.put("app_version", getAppVersion());
            json.put("sdk_version", "6.2");
            json.put("app_key", getAppKey());
            json.put("duid", getDuid());
            json.put("rom", getRom());
            json.put("obj_id", getObjId());
            json.put("lang", getLang());
            json.put("androidid", getAndroidId());
            json.put("gaid", getGaid());
            json.put("country", getCountry());
            json.put("network", getNetwork());
            json.put("net_op", getNetOp());
            json.put("model", getModel());
            json.put("resolution", getResolution());
            json.put("manufacturer", getManufacturer());
            // Optional keys appear only when non-empty, whereas the fixed keys above send empty
            // strings as they are.
            if (!TextUtils.isEmpty(getKeyword())) {
                json.put("kw", getKeyword());
            }
            if (!TextUtils.isEmpty(getKeywordLabel())) {
                json.put("kwl", getKeywordLabel());
            }
            if (!TextUtils.isEmpty(getSize())) {
                json.put("size", getSize());
            }
            if (!TextUtils.isEmpty(getIconSize())) {
                json.put("icon_size", getIconSize());
            }
            if (!TextUtils.isEmpty(getPkgName())) {
                json.put("pkg_name", getPkgName());
            }
            // buildRequest sets game name and subtype only when the params carry non-empty values.
            if (!TextUtils.isEmpty(getGameName())) {
                json.put("gn", getGameName());
            }
            if (!TextUtils.isEmpty(getGameSubtype())) {
                json.put("gs", getGameSubtype());
            }
            // Extras go in last, so an extra key such as lang replaces the standard value of the
            // same name.
            if (getExtraParams() != null) {
                Set<Map.Entry<String, String>> entrys = getExtraParams().entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            jsonString = json.toString();
        } catch (Exception e) {

        }
        // If any put throws, the partial JSON is discarded and an empty string is returned, which
        // then goes into both req and the vs input.
        return jsonString;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameSubtype() {
        return gameSubtype;
    }

    public void setGameSubtype(String gameSubtype) {
        this.gameSubtype = gameSubtype;
    }
}
