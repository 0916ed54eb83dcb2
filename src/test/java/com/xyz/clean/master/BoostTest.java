/*
 * Robolectric tests of the memory boost on a simulated phone with 8 GiB of memory, 2 GiB free and
 * two recently used apps. A shadow ActivityManager records each kill and adds 300 MiB to the free
 * memory, so the freed size the boost screen reports can be checked exactly. The tests follow the
 * home card into the boost list, the kills and the result screen's count-up. They also cover the
 * missing-access path with its settings and guide windows, an empty scan, large freed sizes, the
 * own ad on the result page and the colors of the home gauge.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.helper.BatteryStats;
import com.xyz.clean.master.service.BoostService;
import com.xyz.clean.master.ui.activitys.MainActivity;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.view.StatusView;
import com.zendanex.adserver.AdServer;
import com.zendanex.adsdk.config.AdSdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.xyz.clean.master.JunkCleanTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.KillRecorder.class)
public class BoostTest {
    static final long MIB = 1024 * 1024;
    /**
     * One object shared by setUp, the shadow and the gauge test; tests change its availMem to set
     * the memory state they need.
     */
    static final ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
    /**
     * Cleared in setUp, so each test counts only its own kills.
     */
    static final List<String> killed = Collections.synchronizedList(new ArrayList<>());

    /** Records each kill; every kill frees 300 MiB. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Two kills raise free memory by 600 MiB, which is the freed size the first test
            // expects.
            mem.availMem += 300 * MIB;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        killed.clear();
        // 8192 MiB in total with 2048 MiB free means 75 % of memory is in use at the start of each
        // test.
        mem.totalMem = 8192 * MIB;
        mem.availMem = 2048 * MIB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        long now = System.currentTimeMillis();
        for (String pkg : new String[]{"com.alpha", "com.beta"}) {
            PackageInfo info = CoolerTest.packageInfo(pkg);
            // substring(4) drops "com.", so the rows read "alpha" and "beta".
            info.applicationInfo.nonLocalizedLabel = pkg.substring(4);
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
            // Both apps were last used one second ago, inside a 30-second window, so the scan
            // lists them as recent.
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                    UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                            .setPackageName(pkg).setFirstTimeStamp(now - 30000).setLastTimeStamp(now - 1000)
                            .setLastTimeUsed(now - 1000).build());
        }
        // Makes bindService for BoostService hand over the binder of a service instance built
        // here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoostService.class),
                Robolectric.setupService(BoostService.class).onBind(null));
    }

    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    private ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks in a posted task
        Intent next = shadowOf(app).getNextStartedActivity();
        // Entries whose class name ends in "Service" are skipped; the first other intent is
        // returned, or null once the queue is empty.
        while (next != null && next.getComponent().getClassName().endsWith("Service")) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static String rowNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Joins every shown row's name with a trailing space, for example "alpha beta ".
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void boostCardListsRecentAppsKillsThemAndCountsUpToTheFreedSize() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Intent intent = click(main().get(), R.id.linear_main_boost);
        assertEquals(BoostActivity.class.getName(), intent.getComponent().getClassName());

        final BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
        final RecyclerView list = boost.findViewById(R.id.scanBoostResultRV);
        // Waits for the scan to fill the list, then gives one more second of looper time for the
        // rows to settle.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The rows can come in either order, so both orders are accepted.
        assertTrue(rowNames(list), rowNames(list).matches("(alpha beta|beta alpha) "));
        // The counter must show the same score that BatteryStats computes for the current state.
        assertEquals(String.valueOf(BatteryStats.getBoostScore(app)),
                ((TextView) boost.findViewById(R.id.textCounter)).getText().toString());

        boost.findViewById(R.id.boostFAB).performClick();
        await(boost::isFinishing);
        // Exactly two kills, one for each listed app.
        assertEquals(2, killed.size());
        assertTrue(killed.containsAll(java.util.Arrays.asList("com.alpha", "com.beta")));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        // The result extra is the freed memory in bytes: 2 kills × 300 MiB = 600 MiB.
        assertEquals(600 * MIB, result.getLongExtra("result", -1));

        Activity rocket = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        // 15 s of looper time lets the count-up animation reach its end value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // 600 MiB is shown as "600.00" with the unit "MB".
        assertEquals("600.00", ((TextView) rocket.findViewById(R.id.boostingNumTV)).getText().toString());
        assertEquals("MB", ((TextView) rocket.findViewById(R.id.boostingUnitTV)).getText().toString());
    }

    @Test
    public void aFreedSizeFromTwoGibUpCountsUpAsALong() {
        // 2576980377 bytes is above Integer.MAX_VALUE (2147483647), so the count-up has to use
        // long values; divided by 1024³ it comes to about 2.40.
        Intent result = new Intent(app, BoostResultActivity.class).putExtra("result", 2576980377L);
        Activity rocket = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("2.40", ((TextView) rocket.findViewById(R.id.boostingNumTV)).getText().toString());
        assertEquals("GB", ((TextView) rocket.findViewById(R.id.boostingUnitTV)).getText().toString());
        // The summary line uses the same formatted size, with number and unit joined.
        assertEquals(app.getString(R.string.memory_result, "2.40GB"),
                ((TextView) rocket.findViewById(R.id.boostedSizeTV)).getText().toString());
    }

    @Test
    public void resultShowsTheOwnAdsDescriptionAndIcon() throws Exception {
        AdServer server = AdServer.start(0);
        String url = AdSdkConfig.adServerUrl;
        // The result page's ad slot loads from this local server; the previous URL is restored in
        // finally.
        AdSdkConfig.adServerUrl = server.getUrl();
        try {
            Activity rocket = Robolectric.buildActivity(BoostResultActivity.class,
                    new Intent(app, BoostResultActivity.class).putExtra("result", 600 * MIB)).setup().get();
            ViewGroup slot = rocket.findViewById(R.id.fl_adplaceholder);
            await(() -> slot.getChildCount() > 0);
            // The description comes from the server's ad for this placement.
            assertEquals("Hourly forecasts and rain alerts.", ((TextView) slot.findViewById(R.id.ad_desc)).getText().toString());
            ImageView icon = slot.findViewById(R.id.ad_icon);
            await(() -> icon.getDrawable() instanceof BitmapDrawable);
        } finally {
            server.stop();
            AdSdkConfig.adServerUrl = url;
        }
    }

    @Test
    public void withoutUsageAccessBoostOpensSettingsAndGuideAndScansOnceGranted() throws Exception {
        // MODE_IGNORED denies usage access, so the boost screen must ask for it first.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        ShadowActivity.IntentForResult settings = shadowOf(boost).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        // The guide window opens 500 ms after the settings screen is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideWindowActivity.class.getName(), guide.getComponent().getClassName());
        Activity window = Robolectric.buildActivity(GuideWindowActivity.class, guide).setup().get();
        assertTrue(((TextView) window.findViewById(R.id.tv_title_tips)).getText().toString()
                .contains(app.getString(R.string.app_name)));
        // Nothing is bound while access is missing, so no scan has started.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        shadowOf(boost).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result while access is still denied shows the permission toast and still
        // binds nothing.
        assertEquals(app.getString(R.string.permission_lack), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        List<Runnable> scan = new ArrayList<>();
        // Captures the scan, so the hidden button can be checked before the list arrives.
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        shadowOf(boost).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The button shows only once the scan has delivered its list.
        assertFalse(boost.findViewById(R.id.boostFAB).isShown());
        // Running the scan delivers both apps, and the button then appears.
        scan.forEach(Runnable::run);
        final RecyclerView list = boost.findViewById(R.id.scanBoostResultRV);
        await(() -> list.getAdapter().getItemCount() == 2 && boost.findViewById(R.id.boostFAB).isShown());
    }

    @Test
    public void withNoAppUsedLatelyBoostStillOpensTheResult() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Clearing all usage stats leaves the scan with no recent apps.
        ShadowUsageStatsManager.reset();
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        // The button still appears with an empty list, and pressing it still finishes into the
        // result screen.
        await(() -> boost.findViewById(R.id.boostFAB).isShown());
        boost.findViewById(R.id.boostFAB).performClick();
        await(boost::isFinishing);
        assertEquals(BoostResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gaugeShowsMemoryUseWithWarningStyleAboveSeventyAndOpensResultAfterRecentBoost() {
        long total = SystemInfoUtils.getTotalMemory(app);
        // A fifth free means 80 % used, which the gauge shows as progress 80 with a yellow status
        // bar.
        mem.availMem = total / 5;
        ActivityController<MainActivity> controller = main();
        StatusView gauge = controller.get().findViewById(R.id.statusView);
        assertEquals(80, (int) ReflectionHelpers.getField(gauge, "progress"));
        assertEquals(ContextCompat.getColor(app, R.color.home_yellow), controller.get().getWindow().getStatusBarColor());

        // Half free means 50 % used; pausing and resuming reads memory again and brings back the
        // primary color.
        mem.availMem = total / 2;
        controller.pause().resume();
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), controller.get().getWindow().getStatusBarColor());

        // A boost 9 minutes ago counts as recent, so tapping the gauge goes straight to the result
        // screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("latest_boosted", System.currentTimeMillis() - 9 * DateUtils.MINUTE_IN_MILLIS).commit();
        Intent intent = click(controller.get(), R.id.statusView);
        assertEquals(BoostResultActivity.class.getName(), intent.getComponent().getClassName());
    }
}
