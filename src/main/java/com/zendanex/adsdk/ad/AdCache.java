/*
 * Holds static maps shared by the ad classes. killedThreads is keyed by request timestamp:
 * AdLoader uses it to flag requests that a newer one has replaced, and AdFetchTask checks it.
 * loadedAds stays null until init runs. init prepares the encoder and device helpers and schedules
 * metadata recording on the worker handler.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;

import com.zendanex.adsdk.report.PacketEncoder;
import com.zendanex.adsdk.report.meta.MetaInfoRecorder;
import com.zendanex.adsdk.util.DeviceInfo;
import com.zendanex.adsdk.util.Handlers;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    private static Map<String, CacheEntry> loadedAds = null;
    private static Map<AdInfo, Long> adStartTimes = new HashMap<AdInfo, Long>();
    private static Map<Long, Boolean> killedThreads = new HashMap<Long, Boolean>();

    public static Map<Long, Boolean> getKilledThreads() {
        return killedThreads;
    }

    public static Map<String, CacheEntry> getLoadedAds() {
        return loadedAds;
    }

    public static Map<AdInfo, Long> getAdStartTimes() {
        return adStartTimes;
    }

    public static void init(final Context context) {
        PacketEncoder.init(context);
        DeviceInfo.getGaid(context);
        Handlers.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                MetaInfoRecorder.scheduleRecord(context);
            }
        });
        // Running init again replaces loadedAds and adStartTimes with empty maps, which drops
        // their earlier entries; killedThreads keeps its entries.
        AdCache.loadedAds = new HashMap<String, CacheEntry>();
        AdCache.adStartTimes = new HashMap<AdInfo, Long>();
        DeviceInfo.init(context);
    }
}
