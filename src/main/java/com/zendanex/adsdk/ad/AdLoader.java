/*
 * Loads ads and wires them to views. loadAd and preloadAds wrap the caller's callback in a
 * LoadCallback and pass it to requestAds. requestAds flags the previous request as killed in
 * AdCache, then runs the network check, buildRequest and a synchronous AdFetchTask on a cached
 * thread pool; results are copied into adList before they are forwarded. bindClick logs a show
 * through showAd, records the view and sets its click listener on the main thread, and each click
 * goes through a per-ad AdClickHandler. init must run first, since the no-argument constructor
 * leaves context and both maps null.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.kika.pluto.callback.CallbackDispatcher;
import com.kika.pluto.callback.EventLogger;
import com.zendanex.adsdk.config.AdSdkConfig;
import com.zendanex.adsdk.config.AdSdkSettings;
import com.zendanex.adsdk.util.AdStatistics;
import com.zendanex.adsdk.util.DeviceInfo;
import com.zendanex.adsdk.util.DeviceInfoUtils;
import com.zendanex.adsdk.util.Handlers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdLoader implements AdListener {

    private static AdLoader instance = null;

    /**
     * One click handler per AdInfo instance, created when first requested in getAdHolder; keys
     * compare by identity.
     */
    Map<AdInfo, AdClickHandler> adHolders;
    private String adUrl;
    private Context context;
    private AdFetchTask activeRequest = null;
    private List<AdInfo> adList = null;
    private final Map<AdInfo, View> boundViews = new HashMap<AdInfo, View>();
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The ad whose holder was created most recently; getAdHolder cancels that holder when a
     * different ad asks for one.
     */
    private AdInfo lastAd = null;
    /**
     * Timestamp of the newest submitted request, which is its key in AdCache's killed-thread map;
     * 0 means no request has been made yet.
     */
    private long lastRequestTime = 0;
    private AdInfo pendingAd = null;

    public AdLoader() {

    }

    public AdLoader(Context context) {
        init(context);
    }

    AdClickHandler getAdHolder(AdInfo adInfo) {
        // Example: ask for A, then B. Asking for B cancels A's holder and makes lastAd B. Asking
        // for A again cancels B's holder, but lastAd stays B because A's holder already exists, so
        // each later request for A cancels B's holder again.
        if (lastAd != null) {
            if (lastAd != adInfo) {
                if (adHolders.get(lastAd) != null) {
                    adHolders.get(lastAd).cancel("cancel last ad in back");
                }
            }
        }
        AdClickHandler holder;
        if (adHolders.get(adInfo) != null) {
            holder = adHolders.get(adInfo);
        } else {
            lastAd = adInfo;
            holder = new AdClickHandler();
            adHolders.put(adInfo, holder);
        }
        return holder;
    }

    /**
     * Replaces adList's contents with the given ads; a null list leaves the previous contents in
     * place.
     */
    void cacheAds(List<AdInfo> ads) {
        if (ads != null) {
            adList.clear();
            for (AdInfo ad : ads) {
                adList.add(ad);
            }
        }
    }

    void init(Context context) {
        this.context = context;
        this.adUrl = AdSdkConfig.adServerUrl;
        if (AdSdkConfig.testMode) {
            this.adUrl = "https://ka-test0.adserver.example/api/getADResource";
        }
        adList = new LinkedList<AdInfo>();
        adHolders = new HashMap<AdInfo, AdClickHandler>();
    }

    @Override
    public void loadAd(AdBuilder.Params params, final AdCallbacks.ShowCallback callback) {
        // A null placement fails at once with 1004 and sends no request.
        if (params.getPlacement() == null) {
            AdStatistics.deliverError(callback, "oid is null", 1004);
        } else {
            AdCallbacks.LoadCallback loadCallback = new AdCallbacks.LoadCallback() {
                @Override
                public void onLoaded(String oid, List<AdInfo> ads) {
                    cacheAds(ads);
                    // Only the first ad goes to the show callback; the full list is kept in
                    // adList.
                    if (ads.size() > 0) {
                        AdStatistics.deliverAd(callback, ads.get(0));
                    } else {
                        AdStatistics.deliverError(callback, "ad list is empty", 1001);
                    }
                }

                @Override
                public void onError(String message, int errorCode) {
                    AdStatistics.deliverError(callback, message, errorCode);
                }
            };
            // Priority 1 makes buildRequest set limit equal to start.
            requestAds(params, loadCallback, 1, false);
        }
    }

    @Override
    public void preloadAds(AdBuilder.Params params, final AdCallbacks.PreloadCallback callback) {
        String oid = params.getPlacement();
        params.getPriority();
        if (oid == null) {
            AdStatistics.deliverError(callback, "oid is null", 1004);
        } else {
            preloadAds(params, callback, params.getPriority());
        }
    }

    private void preloadAds(AdBuilder.Params params, final AdCallbacks.PreloadCallback callback, int priority) {
        AdCallbacks.LoadCallback listener = new AdCallbacks.LoadCallback() {
            @Override
            public void onLoaded(String oid, List<AdInfo> ads) {
                for (AdInfo ad : ads) {
                    // Every preloaded ad is retagged PRELOAD_CACHE, replacing the cache tag that
                    // AdFetchTask set.
                    ad.setAdUnitId("PRELOAD_CACHE");
                }
                cacheAds(ads);
                AdStatistics.deliverAds(callback, ads);
            }

            @Override
            public void onError(String message, int errorCode) {
                AdStatistics.deliverError(callback, message, errorCode);
            }
        };
        requestAds(params, listener, priority, true);
    }

    public synchronized void requestAds(final AdBuilder.Params params, final AdCallbacks.LoadCallback callback, final int priority,
        final boolean isPreload) {
        // This millisecond timestamp is both the request's key in the killed map and the
        // currentTime passed to AdFetchTask.
        final long time = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Without a network the callback receives 1005 directly, before any request is
                // built.
                if (!DeviceInfo.isNetworkAvailable(context)) {
                    callback.onError("network is not available", 1005);
                    return;
                }
                AdRequest adRequest = buildRequest(context, params, priority);
                activeRequest = new AdFetchTask(context, callback, params.getPlacement());
                activeRequest.execute(adRequest, isPreload, time, params.isEnabled());
                activeRequest = null;
            }
        };
        // Flag the previous request so its result is discarded
        if (lastRequestTime != 0) {
            AdCache.getKilledThreads().put(lastRequestTime, true);
        }
        // Must come after the flagging step, or the new request would mark itself as killed.
        lastRequestTime = time;
        // The cached pool can run an older and a newer request at the same time; only the killed
        // flag stops the older result.
        executor.submit(runnable);
    }

    public AdRequest buildRequest(Context context, AdBuilder.Params params, int priority) {
        AdRequest request = new AdRequest();
        request.setCategory(params.getCategory());
        request.setAppVersion(DeviceInfo.getAppVersion(context));
        request.setAppKey(DeviceInfo.getAppKey(context));
        request.setDuid(DeviceInfo.getDuid(context));
        request.setRom(Build.VERSION.RELEASE);
        request.setLang(DeviceInfo.getLanguage(context));
        request.setAndroidId(DeviceInfo.getAndroidId(context));
        request.setCountry(DeviceInfo.getCountry(context));
        request.setNetOp(DeviceInfo.getNetworkOperator(context));
        request.setModel(DeviceInfo.getModel());
        request.setResolution(DeviceInfoUtils.getResolution(context));
        if (!TextUtils.isEmpty(DeviceInfo.getGaid(context))) {
            request.setGaid(DeviceInfo.getGaid(context));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getNetworkType(context))) {
            request.setNetwork(DeviceInfo.getNetworkType(context));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getManufacturer())) {
            request.setManufacturer(DeviceInfo.getManufacturer());
        }
        // Example: startIndex 0 with priority 5 gives start 0 and limit 4; priority 1 gives limit
        // 0.
        request.setStart(AdSdkSettings.startIndex);
        request.setLimit(AdSdkSettings.startIndex + priority - 1);
        request.setBaseUrl(adUrl);
        request.setSize(params.getSize());
        if (!TextUtils.isEmpty(params.getIconSize())) {
            request.setIconSize(params.getIconSize());
        }
        if (params.getExtras() != null) {
            request.setExtraParams(params.getExtras());
        }
        if (!TextUtils.isEmpty(params.getGameName())) {
            request.setGameName(params.getGameName());
        }
        if (!TextUtils.isEmpty(params.getGameSubtype())) {
            request.setGameSubtype(params.getGameSubtype());
        }
        request.setPkgName(params.getPkgName());
        request.setObjId(params.getPlacement());
        // vs is computed last from the JSON body and from start and limit, so a field set after
        // this line would not be reflected in it.
        request.setVs(DeviceInfo.sign(context, request.toJson(), request.getStart(), request.getLimit()));
        return request;
    }

    /**
     * Runs the holder's resolveClickUrl, then logs "ad_show". statsParams must be non-null; ads
     * built by AdFetchTask always have one.
     */
    public void showAd(AdInfo adInfo) {
        getAdHolder(adInfo).resolveClickUrl(context, adInfo);

        adInfo.getStatsParams().put("network", DeviceInfo.getNetworkType(context));
        EventLogger.logEvent(context, "ad_show", adInfo.getAdId(), adInfo.getTitle(), "show", adInfo.getStatsParams());
    }

    @Override
    public void bindClick(final AdInfo adInfo, final View view, final AdCallbacks.ResultCallback callback) {
        // A null ad or view returns without calling the callback.
        if (adInfo == null || view == null) {
            return;
        }
        showAd(adInfo);
        // Kept so unbindView can remove the listener later; the map holds a reference to the view
        // until then.
        boundViews.put(adInfo, view);
        Handler handler = Handlers.getMainHandler();
        // Posted to the main handler so the listener is set on the main thread even when bindClick
        // is called from another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked message goes out before opening is attempted; the opened
                        // message follows only if the holder calls OpenCallback.
                        CallbackDispatcher.dispatchSuccess(callback, "nova ad clicked > " + adInfo.getAdName());
                        getAdHolder(adInfo).open(context, adInfo, new AdCallbacks.OpenCallback() {
                            @Override
                            public void onOpened(String pkgName) {
                                CallbackDispatcher.dispatchSuccess(callback, "nova ad opened > " + adInfo.getAdName());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void unbindView(AdInfo adInfo) {
        // Unknown or already unbound ads are ignored.
        if (adInfo != null && boundViews != null && boundViews.get(adInfo) != null) {
            boundViews.get(adInfo).setOnClickListener(null);
            boundViews.remove(adInfo);
        }
    }
}
