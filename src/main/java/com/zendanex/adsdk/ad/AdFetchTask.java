/*
 * Fetches one ad response over HTTP and turns it into AdInfo objects for a load listener. execute
 * runs synchronously on the caller's thread; AdLoader calls it from its thread pool. It fetches
 * the URL that AdRequest.toString builds, then parseResponse checks the body and status code,
 * filters and dedupes the items, maps each one to an AdInfo and reports either the list or an
 * error code. The currentTime argument is the key AdLoader uses in AdCache's killed-thread map, so
 * a replaced request reports 1006 instead of its ads. Each notify method delivers through
 * AdStatistics and then clears the listener.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.zendanex.adsdk.ad.model.AdItem;
import com.zendanex.adsdk.ad.model.AdResponse;
import com.zendanex.adsdk.util.AdStatistics;
import com.zendanex.adsdk.util.DeviceInfo;
import com.zendanex.adsdk.util.HttpClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdFetchTask {
    private Context context;
    /**
     * Rebuilt from cachedItems on each parse; on success this same list object is handed to the
     * listener.
     */
    public List<AdInfo> ads = null;
    public String requestOid = null;
    /**
     * Created on the first successful parse; a new task starts without it, and items that are
     * equal under AdItem.equals are kept once.
     */
    List<AdItem> cachedItems = null;
    AdCallbacks.LoadCallback listener;
    private AdRequest adRequest;
    private String responseBody;

    public AdFetchTask(Context context, AdCallbacks.LoadCallback loadListener, String oid) {
        this.context = context;
        listener = loadListener;
        ads = new LinkedList<AdInfo>();
        requestOid = oid;
    }

    public void execute(AdRequest adRequest, boolean isPreload, long currentTime, boolean showPluto) {
        this.adRequest = adRequest;
        // Blocks until HttpClient.fetch returns; the URL is the full query string built by
        // AdRequest.toUri.
        responseBody = HttpClient.fetch(adRequest.toString(), "");
        parseResponse(isPreload, currentTime, showPluto);
    }

    private void parseResponse(boolean isPreload, long currentTime, boolean showPluto) {
        try {
            // An empty or null body reports 1001 before any parsing.
            if (TextUtils.isEmpty(responseBody)) {
                notifyError(requestOid, "response is empty", 1001);
                return;
            }

            AdResponse adResponse = AdResponse.parse(responseBody);
            if (adResponse == null) {
                notifyError(requestOid, "responseBody is empty", 1001);
                return;
            }
            // Processing continues only for code 200 with a non-null ad list; a non-200 code or a
            // null list reports 1001. Any exception below, including one from AdResponse.parse or
            // a getter, reports 1002.
            if (adResponse.getCode() == 200) {

                if (adResponse.getAds() != null) {

                    // iconUrl and height come from the response rather than the item, so every
                    // AdInfo from one response shares them; width is taken from each item.
                    String iconUrl = adResponse.getIconUrl();
                    int height = adResponse.getHeight();
                    List<AdItem> items = adResponse.getAds();
                    if (cachedItems == null) {
                        cachedItems = new LinkedList<AdItem>();
                    }
                    // Dedup example: if filterAds returns A, B, A, then cachedItems ends as A, B,
                    // judged by AdItem.equals.
                    for (AdItem item : DeviceInfo.filterAds(context, items, showPluto)) {
                        if (!cachedItems.contains(item)) {
                            cachedItems.add(item);
                        }
                    }
                    // Cleared so that after the loop ads holds exactly one AdInfo per entry of
                    // cachedItems.
                    ads.clear();
                    for (final AdItem item : cachedItems) {
                        AdInfo adInfo = new AdInfo();
                        // Most string fields fall back to "" when empty, so their AdInfo getters
                        // return non-null values; title and packageUrl are copied as they are and
                        // may be null.
                        if (!TextUtils.isEmpty(item.getAdType())) {
                            adInfo.setAdType(item.getAdType());
                        } else {
                            adInfo.setAdType("");
                        }
                        if (!TextUtils.isEmpty(item.getClickUrl())) {
                            adInfo.setClickUrl(item.getClickUrl());
                        } else {
                            adInfo.setClickUrl("");
                        }
                        if(item.getAdUnitId() != null) {
                            adInfo.setAdUnitId(item.getAdUnitId());
                        }
                        if (!TextUtils.isEmpty(item.getAdName())) {
                            adInfo.setAdName(item.getAdName());
                        } else {
                            adInfo.setAdName("");
                        }
                        // Priority is first set from the score and then replaced further down with
                        // the item's priority, which is the value that remains.
                        adInfo.setPriority(item.getScore());
                        if(item.getAdUnitId() != null) {
                            adInfo.setAdUnitId(item.getAdUnitId());
                        }
                        adInfo.setTitle(item.getTitle());
                        if (!TextUtils.isEmpty(item.getDescription())) {
                            adInfo.setDescription(item.getDescription());
                        } else {
                            adInfo.setDescription("");
                        }
                        if (!TextUtils.isEmpty(item.getRequestOid())) {
                            adInfo.setRequestOid(item.getRequestOid());
                        } else {
                            adInfo.setRequestOid("");
                        }
                        if (!TextUtils.isEmpty(item.getImpressionUrl())) {
                            adInfo.setImpressionUrl(item.getImpressionUrl());
                        } else {
                            adInfo.setImpressionUrl("");
                        }
                        // This replaces the adUnitId set above with the cache tag when there is
                        // one, otherwise PRELOAD_CACHE; AdLoader's preload path later sets
                        // PRELOAD_CACHE on every ad.
                        if (!TextUtils.isEmpty(item.getCacheTag())) {
                            adInfo.setAdUnitId(item.getCacheTag());
                        } else {
                            adInfo.setAdUnitId("PRELOAD_CACHE");
                        }
                        if (!TextUtils.isEmpty(item.getSubtitle())) {
                            adInfo.setSubtitle(item.getSubtitle());
                        } else {
                            adInfo.setSubtitle("");
                        }
                        adInfo.setPriority(item.getPriority());
                        if (!TextUtils.isEmpty(item.getCoverUrl())) {
                            adInfo.setCoverUrl(item.getCoverUrl());
                        } else {
                            adInfo.setCoverUrl("");
                        }
                        if (!TextUtils.isEmpty(item.getPackageName())) {
                            adInfo.setPackageName(item.getPackageName());
                        } else {
                            adInfo.setPackageName("");
                        }
                        if (!TextUtils.isEmpty(item.getTemplateId())) {
                            adInfo.setTemplateId(item.getTemplateId());
                        } else {
                            adInfo.setTemplateId("");
                        }
                        if (!TextUtils.isEmpty(item.getExtraInfo())) {
                            adInfo.setExtraInfo(item.getExtraInfo());
                        } else {
                            adInfo.setExtraInfo("");
                        }
                        if (!TextUtils.isEmpty(item.getSourceTag())) {
                            adInfo.setSourceTag(item.getSourceTag());
                        } else {
                            adInfo.setSourceTag("");
                        }
                        adInfo.setPackageUrl(item.getPackageUrl());
                        // adId carries the request's placement oid, which AdLoader.showAd logs as
                        // the event id, so every ad from one request shares it.
                        adInfo.setAdId(requestOid);
                        adInfo.setIconUrl(iconUrl);
                        adInfo.setWidth(item.getWidth());
                        adInfo.setHeight(height);

                        // A new map per ad, holding ext = sourceTag when present; AdLoader.showAd
                        // later writes network into it, so it has to stay mutable.
                        Map<String, String> statsParams = new HashMap<String, String>();
                        if (!TextUtils.isEmpty(item.getSourceTag())) {
                            statsParams.put("ext", item.getSourceTag());
                        } else {
                            adInfo.setSourceTag("");
                        }
                        adInfo.setStatsParams(statsParams);
                        ads.add(adInfo);
                    }
                    // Reads and removes the flag for this request's timestamp, which AdLoader sets
                    // when a newer request starts. Example: requests start at 1000 and 1500 ms;
                    // the 1000 task finds true here and, if it has ads, reports 1006 instead of
                    // delivering them.
                    Boolean killed = AdCache.getKilledThreads().get(currentTime);
                    AdCache.getKilledThreads().remove(currentTime);
                    // The killed flag is checked only when some ads survived; an empty result
                    // reports 1003 even for a replaced request.
                    if (ads.size() > 0) {
                        if (killed != null && killed) {
                            notifyError(requestOid, "current thread is already killed", 1006);
                            return;
                        }
                        notifySuccess(requestOid, "update success", ads);
                    } else {
                        notifyError(requestOid, "Ad is null after filtered, maybe this app is already installed in this device", 1003);
                    }

                } else {
                    notifyError(requestOid, "responseBody is empty", 1001);
                    return;
                }
            } else {
                notifyError(requestOid, "responseBody is empty", 1001);
                return;
            }
        } catch (Exception e) {
            notifyError(requestOid, "response parse error", 1002);
            return;
        }
    }

    /**
     * Because listener is cleared, any later notify on this task passes null to AdStatistics.
     */
    private void notifyError(String requestOid, String errorMsg, int errorCode) {
        AdStatistics.deliverError(listener, errorMsg, errorCode);
        listener = null;
    }

    private void notifySuccess(String requestOid, String message, List<AdInfo> loadedAds) {
        AdStatistics.deliverAds(listener, message, loadedAds);
        listener = null;
    }
}
