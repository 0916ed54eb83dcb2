package com.zendanex.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdFetcher;
import com.zendanex.adsdk.ad.AdInfo;

import java.util.Set;

/**
 * 打开推荐 url 加载类.
 */
public class WebUrlLoader {

    /**
     * Null until a result is chosen. The delayed fallbacks only report while it is still empty.
     */
    private String url = null;

    /**
     * Set when a page finishes and cleared by each new navigation, so the one-second fallback
     * skips pages that go on to redirect.
     */
    private boolean pageLoaded = false;

    private WebView webView;

    public String getUrl() {
        return url;
    }

    /**
     * The lock only covers posting the work; the WebView is built later on the main handler.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void loadRecommendPage(Context context, String link,
            final AdCallbacks.OpenCallback openCallback, final String originalUrl,
            final AdFetcher fetcher, final long startTime, final Set<String> loaded) {
        Handlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView = new WebView(context);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String nextUrl) {
                            pageLoaded = false;
                            // A cancelled fetcher blocks the navigation without reporting
                            // anything.
                            if (fetcher != null && fetcher.isCancelled()) {
                                return true;
                            }
                            // loaded is supplied by the caller and remembers every URL seen, so
                            // add returns false when a redirect loop comes back to a URL.
                            if (!loaded.add(nextUrl)) {
                                // 请求同一个 url超过 1次同样跳转到默认页
                                url = "http://store.example/list";
                                deliverResult(openCallback, url);
                                return true;
                            }
                            // Elapsed time is measured from the caller's startTime, not from this
                            // navigation.
                            if (Math.abs(System.currentTimeMillis() - startTime) > 8000L) {
                                // url请求超过 8s 跳转到默认页
                                url = "http://store.example/list";
                                deliverResult(openCallback, url);
                                return true;
                            }
                            if (nextUrl != null && (nextUrl.startsWith("market://") || nextUrl
                                    .startsWith("http://play.google.com") || nextUrl
                                    .startsWith("https://play.google.com"))) {
                                url = nextUrl;
                                deliverResult(openCallback, url);
                                return true;
                            }
                            // Returning false lets the WebView follow the URL itself.
                            return false;
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
                        }

                        @Override
                        public void onPageFinished(final WebView view, final String url) {
                            /*
                             * If no store link was caught within a second after the page
                             * finished loading, fall back to the default page.
                             */
                            pageLoaded = true;
                            Handlers.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The fallback fires only if no navigation cleared pageLoaded
                                    // during the second and the fetcher is absent or not
                                    // cancelled.
                                    if (pageLoaded && (fetcher == null || fetcher != null
                                            && !fetcher.isCancelled())) {
                                        if (TextUtils.isEmpty(WebUrlLoader.this.url)) {
                                            WebUrlLoader.this.url = "http://store.example/list";
                                            deliverResult(openCallback, WebUrlLoader.this.url);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    });
                    webView.loadUrl(link);
                    // The 8 s limit also holds when the page stalls with no further navigation:
                    // without a result by then, fall back to the default page.
                    Handlers.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(url) && (fetcher == null || !fetcher.isCancelled())) {
                                url = "http://store.example/list";
                                deliverResult(openCallback, url);
                            }
                        }
                    }, startTime + 8000L - System.currentTimeMillis());
                } catch (Exception e) {
                    url = "http://store.example/list";
                    deliverResult(openCallback, url);
                }
            }
        });
    }

    /**
     * The resolved URL is reported as the ad id of a fresh AdInfo; the WebView is no longer needed.
     */
    void deliverResult(AdCallbacks.OpenCallback openCallback, String url) {
        // The WebView is null only if creating it threw before the assignment.
        if (webView != null) {
            webView.destroy();
        }
        AdInfo adInfo = new AdInfo();
        adInfo.setAdId(url);
        AdStatistics.report(adInfo, openCallback);
    }

}
