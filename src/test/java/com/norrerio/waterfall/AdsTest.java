/*
 * Robolectric tests of the ad waterfall, run against a local ad server started for each test. The
 * first provider in a placement's order that fills wins; its ad is cached and handed to the
 * listener, and when every provider fails, exactly one error arrives. Further tests cover click
 * reporting on the SDK's own ads, the eight-second fallback of the click page loader, and remote
 * config values reaching their getters. Static SDK settings changed in a test are put back in
 * reset, because they outlive a single test.
 */
package com.norrerio.waterfall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.facebook.ads.NativeAd;
import com.kika.pluto.agent.AdAgent;
import com.xyz.clean.master.BatteryResultActivity;
import com.xyz.clean.master.ResultActivity;
import com.xyz.clean.master.config.RemoteConfig;
import com.xyz.clean.master.helper.AdCache;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.conf.AdConfig;
import com.zendanex.adsdk.config.AdSdkConfig;
import com.zendanex.adsdk.config.AdSdkSettings;
import com.zendanex.adsdk.util.WebUrlLoader;
import com.zendanex.adserver.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AdServer server;
    /**
     * Read at construction, before startServer changes it, so reset can restore the configured
     * URL.
     */
    private final String defaultUrl = AdSdkConfig.adServerUrl;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getUrl then reports the address that was
        // actually bound.
        server = AdServer.start(0);
        AdSdkConfig.adServerUrl = server.getUrl();
    }

    @After
    public void reset() {
        server.stop();
        AdSdkConfig.adServerUrl = defaultUrl;
        AdSdkSettings.startIndex = 0;
        AdConfig.providerOrders = null;
        // Clearing the test ad makes the Facebook provider go back to no fill for the next test.
        NativeAd.setTestAd(null);
    }

    /** Runs main-looper work until done holds: the own-SDK load and Glide finish on other threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 s, idling the main looper every 20 ms so that callbacks posted from
        // other threads get to run; the final assert turns a timeout into a test failure.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private AdCallbacks.Listener recorder(final boolean popInOnLoaded) {
        return new AdCallbacks.Listener() {
            @Override
            public void onLoaded(String placement, int adsType, Object ad) {
                // Popping inside onLoaded shows whether the ad was already cached when the
                // listener was called; with popInOnLoaded false the fourth slot stays null.
                results.add(new Object[]{placement, adsType, ad, popInOnLoaded ? AdCache.getInstance().popAd(placement) : null});
            }

            @Override
            public void onError(String placement, int code, String message) {
                // Errors are stored as three-element arrays, which tells them apart from the
                // four-element loaded results.
                results.add(new Object[]{placement, code, message});
            }
        };
    }

    @Test
    public void resultScreenShowsTheServersFirstAdAndOpensItsStoreLinkOnClick() throws Exception {
        Activity page = Robolectric.buildActivity(ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("result", "12 MB")).setup().get();
        final ViewGroup slot = page.findViewById(R.id.fl_adplaceholder);
        await(() -> slot.getChildCount() > 0);   // FB and GA: no fill; KA: the stand-in server
        assertEquals("Speedy VPN", ((TextView) slot.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Fast, private browsing on any network.", ((TextView) slot.findViewById(R.id.ad_desc)).getText().toString());
        final ImageView icon = slot.findViewById(R.id.ad_icon), cover = slot.findViewById(R.id.ad_image);
        // The images arrive after the text, so a second wait is needed before the click.
        await(() -> icon.getDrawable() instanceof BitmapDrawable && cover.getDrawable() instanceof BitmapDrawable);

        shadowOf(Looper.getMainLooper()).idle();   // the click listener is set in a posted task
        slot.findViewById(R.id.adContainer).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The click opens a view intent on the store link of the server's ad.
        assertEquals(Uri.parse("market://details?id=com.example.speedyvpn"), open.getData());
    }

    @Test
    public void batteryResultShowsAFacebookAdFirstInTheDefaultOrder() throws Exception {
        // The test ad makes the Facebook provider fill, and in the default order that provider is
        // asked first.
        NativeAd.setTestAd(new NativeAd("Fb Title", "Fb body", "Get it", new NativeAd.Image(new ColorDrawable(0xff00ff00))));
        Activity page = Robolectric.buildActivity(BatteryResultActivity.class).setup().get();
        final ViewGroup slot = page.findViewById(R.id.fl_adplaceholder);
        await(() -> slot.getChildCount() > 0);
        assertEquals("Fb Title", ((TextView) slot.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Get it", ((TextView) slot.findViewById(R.id.ad_cta_btn)).getText().toString());
    }

    @Test
    public void placementWithoutAnyAdEndsInOneErrorFromTheLastProvider() throws Exception {
        AdCache.getInstance().loadAd("uninstall_clean_oid", recorder(false));
        await(() -> !results.isEmpty());
        // Waits another 200 ms and drains the looper, so a second, late callback would show up in
        // the count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // KA's error (the server's 404), not FB's "No fill" or GA's 3
        assertEquals("uninstall_clean_oid", results.get(0)[0]);
        // Code 1001 with "responseBody is empty" is the own-SDK provider's error, so that provider
        // was the one that reported last.
        assertEquals(1001, results.get(0)[1]);
        assertEquals("responseBody is empty", results.get(0)[2]);
        // A failed load leaves nothing cached for the placement.
        assertNull(AdCache.getInstance().popAd("uninstall_clean_oid"));
    }

    @Test
    public void configuredOrderAndStartIndexDecideTheAdThatIsCachedBeforeOnLoaded() throws Exception {
        // "KA, FB" is split into trimmed names, so KA is tried before FB even though FB has a test
        // ad ready.
        AdConfig.providerOrders = new JSONObject().put("cleaner_oid", "KA, FB");
        NativeAd.setTestAd(new NativeAd("Fb Title", "Fb body", "Get it", null));   // would win in the default order
        AdSdkSettings.startIndex = 1;   // the server's second cleaner ad
        AdCache.getInstance().loadAd("cleaner_oid", recorder(true));
        await(() -> !results.isEmpty());
        Object[] loaded = results.get(0);
        assertEquals("cleaner_oid", loaded[0]);
        // loaded[1] holds the adsType passed to onLoaded.
        assertEquals(3, loaded[1]);
        assertEquals("Photo Vault", ((AdInfo) loaded[2]).getTitle());
        assertSame(loaded[2], loaded[3]);   // popAd inside onLoaded got the delivered ad
        // The pop inside onLoaded emptied the cache, so a second pop finds nothing.
        assertNull(AdCache.getInstance().popAd("cleaner_oid"));
    }

    @Test
    public void clickOnAnOwnAdThatOpensIsReportedAsSuccess() throws Exception {
        AdCache.getInstance().loadAd("cooler_oid", recorder(false));
        await(() -> !results.isEmpty());
        final List<String> said = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        // The ad from the own provider is bound to a plain view, and the callback records every
        // reported result in order.
        AdAgent.registerNativeAdView((AdInfo) results.get(0)[2], view, new com.zendanex.adsdk.ad.AdCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                said.add("success: " + result);
            }

            @Override
            public void onFailure(String error) {
                said.add("failure: " + error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        // One click gives two successes, the first for the click and the second for the opened
        // page, both naming the ad.
        assertEquals(Arrays.asList("success: nova ad clicked > speedy_vpn", "success: nova ad opened > speedy_vpn"), said);
    }

    @Test
    public void clickPageThatStallsFallsBackToTheDefaultPageAfterEightSeconds() {
        final List<String> opened = new ArrayList<>();
        // The click URL cannot be loaded, so only the loader's timer can deliver a page.
        new WebUrlLoader().loadRecommendPage(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/click", opened::add,
                "http://127.0.0.1:9/click", null, System.currentTimeMillis(), new HashSet<String>());
        // Moving the looper clock on by 8 s fires that timer, and the default page is opened
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(Arrays.asList("http://store.example/list"), opened);
    }

    @Test
    public void remoteConfigKeysReachTheGettersThatReload() {
        // Served before first use (no other test touches RemoteConfig): the loaded values outlast the defaults.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().set("default", "{\"tnn\":3,\"oaot\":7,\"abdt\":6,\"acut\":5}");
        try {
            // Each getter reads its value from the JSON set under "default": abdt 6, acut 5, tnn
            // 3, oaot 7.
            assertEquals(6, RemoteConfig.getAbDelayTime());
            assertEquals(5, RemoteConfig.getAcutTime());
            assertEquals(3, RemoteConfig.getTnnLevel());
            assertEquals(7, RemoteConfig.getOneAdOpenTime());
        } finally {
            // Done in finally so the key is reset even when an assertion fails.
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().set("default", "");
        }
    }
}
