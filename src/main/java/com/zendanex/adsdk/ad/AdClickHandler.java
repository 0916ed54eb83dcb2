/*
 * Shares two volatile fields between the calling thread and the resolution callback. storeUrl is
 * set once, by resolveClickUrl or by its callback. cancelled is read by WebUrlLoader through
 * isCancelled. Calling resolveClickUrl when the ad is bound and open on the click lets the click
 * go straight to the store link once resolution has finished.
 */
package com.zendanex.adsdk.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zendanex.adsdk.util.WebUrlLoader;

import java.util.HashSet;

/**
 * Click handling of one shown ad. When the ad is bound, resolveClickUrl starts resolving its click
 * URL to a store link; on the user's click, open opens the resolved link, or the click URL
 * itself while it is not resolved yet. It is also the AdFetcher the resolution polls, so cancel
 * stops it.
 */
public class AdClickHandler implements AdFetcher {

    /**
     * Volatile because cancel sets it on the caller's thread while the loader reads it through
     * isCancelled.
     */
    private volatile boolean cancelled;
    /**
     * The first resolved link. Once it is non-null, later resolveClickUrl calls return at once and
     * open uses it.
     */
    private volatile String storeUrl;

    public void cancel(String reason) {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void resolveClickUrl(Context context, AdInfo adInfo) {
        String clickUrl = adInfo.getClickUrl();
        // An empty click URL, or a link that is already known, ends here, so binding the same
        // handler again starts no new load.
        if (TextUtils.isEmpty(clickUrl) || storeUrl != null) {
            return;
        }
        if (isStoreUrl(clickUrl)) {
            storeUrl = clickUrl;
            return;
        }
        // Cleared so a handler cancelled earlier can resolve again.
        cancelled = false;
        new WebUrlLoader().loadRecommendPage(context, clickUrl, new AdCallbacks.OpenCallback() {
            @Override
            public void onOpened(String url) {
                storeUrl = url;
            }
        }, clickUrl, this, System.currentTimeMillis(), new HashSet<String>());
    }

    public void open(Context context, AdInfo adInfo, AdCallbacks.OpenCallback callback) {
        // Falls back to the raw click URL, so a click made before resolution still opens
        // something.
        String url = storeUrl != null ? storeUrl : adInfo.getClickUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        // callback is dereferenced, so it must not be null; it receives the URL that was actually
        // opened.
        callback.onOpened(url);
    }

    private static boolean isStoreUrl(String url) {
        // A prefix test only; a redirect link that leads to the store does not match.
        return url.startsWith("market://") || url.startsWith("http://play.google.com")
                || url.startsWith("https://play.google.com");
    }
}
