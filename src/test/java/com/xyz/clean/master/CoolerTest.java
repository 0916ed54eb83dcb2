/*
 * Robolectric tests of the CPU cooler flow. The main screen's CPU card opens CoolerActivity, which
 * shows the temperature from the battery broadcast and lists apps. Its cooler button kills those
 * apps' background processes and opens CoolerResultActivity with the drop as the float extra
 * "result". phone() builds the device state and must run before a screen is built. The @Before
 * method resets the unit preference and the result screen's static timestamp, and binds
 * BoostService. KillRecorder keeps every kill in a static list that phone() clears. Time moves
 * only through idle() and ShadowSystemClock, and both drive the result screen's countdown.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.service.BoostService;
import com.xyz.clean.master.ui.activitys.CoolerActivity;
import com.xyz.clean.master.ui.activitys.CoolerResultActivity;
import com.xyz.clean.master.ui.activitys.MainActivity;
import com.xyz.clean.master.util.PrefsUtils;
import com.zendanex.adsdk.config.AdSdkConfig;
import com.zendanex.adserver.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoolerTest.KillRecorder.class)
public class CoolerTest {
    /** Records every package killed (the stock shadow keeps only the last). */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        /**
         * Static, so entries survive from one test to the next; phone() clears the list, and a
         * test that never calls phone() can see earlier kills.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Appends rather than overwriting, so a package killed twice appears twice and
            // assertKilled's size check catches it.
            killed.add(packageName);
        }
    }

    static final String[] APPS = {"com.example.game", "com.example.chat"};

    /** Battery broadcast, 4 GiB RAM with 1 GiB free, the apps installed and used in the last minute. */
    static void phone(int levelPercent, int tenthsCelsius, boolean usageAccess, String... used) {
        // Every step writes into the shared sandbox services, so the screen built afterwards sees
        // this state when it starts.
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED returns it at once. With
        // scale 100 the level is a percentage, and the temperature is in tenths: 410 becomes
        // 41.0°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, levelPercent).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius));
        // The app op for this uid and package is the only switch between granted and denied usage
        // access here.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The long shift matters, because the int expression 4 << 30 would overflow to 0.
        memory.totalMem = 4L << 30;
        // That leaves 1 GiB free of 4 GiB, so 3 GiB count as used.
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        long now = System.currentTimeMillis();
        for (String pkg : used) {
            // Only names in APPS are installed with an icon; any other name gets usage stats
            // alone, with no installed package behind it.
            if (Arrays.asList(APPS).contains(pkg)) {
                PackageInfo info = packageInfo(pkg);
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
            }
            // The window runs from 20 s to 10 s before now, well inside the last minute.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 20000).setLastTimeStamp(now - 10000).build());
        }
        // The services' AsyncTasks run their background part in line; results still post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        KillRecorder.killed.clear();
    }

    /** An app's PackageInfo, with its ApplicationInfo, ready to install. */
    static PackageInfo packageInfo(String pkg) {
        // Both package names are set, so the installed entry's ApplicationInfo names the same
        // package as its PackageInfo.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }

    /** The activity the card with this id starts from the Cleaner tab. */
    static Intent clickCard(int cardId) {
        // setup() takes MainActivity through create, start and resume, so the cards are laid out
        // and clickable.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cardId).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks in a posted task
        // Consumes the intent and returns null if the click started nothing, so callers
        // dereferencing it fail at once.
        return shadowOf(main).getNextStartedActivity();
    }

    static void idle(long millis) {
        // Advances the simulated clock and runs every main-looper task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void assertKilled(String... packages) {
        // Comparing sets ignores order but also hides repeats; the size check then catches them.
        // For example, killed [game, chat, game] passes this line but fails the next, because 3 ≠
        // 2.
        assertEquals(new TreeSet<>(Arrays.asList(packages)), new TreeSet<>(KillRecorder.killed));
        assertEquals(packages.length, KillRecorder.killed.size());
    }

    /** Without usage access the screen opens its settings for a result, with the guide window over them. */
    static void assertAsksForUsageAccess(Activity activity) {
        // Half a second of simulated time lets posted work start its activities before the queue
        // is read.
        idle(500);
        Set<String> started = new TreeSet<>();
        // Drains the queue of started activities, so a later call on the same activity sees none
        // of these.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Explicit intents are recorded by class name and implicit ones by action, so one set
            // can hold both the settings action and the guide screen.
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        // Exactly these two starts, in any order; an extra or missing start fails.
        assertEquals(new TreeSet<>(Arrays.asList(Settings.ACTION_USAGE_ACCESS_SETTINGS, GuideWindowActivity.class.getName())), started);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // absent from the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** No ad arrives (stand-in: no fill), so the snow runs its 15 s and then the result shows. */
    static Activity showResult(Intent intent) {
        Activity page = Robolectric.buildActivity(CoolerResultActivity.class, intent).setup().get();
        // Polls in 100 ms steps up to 20 s of simulated time and stops as soon as doneIV shows.
        // The page comes back even if it never shows, so callers must assert.
        for (int i = 0; i < 200 && !page.findViewById(R.id.doneIV).isShown(); i++) {
            idle(100);
        }
        return page;
    }

    private Application app;

    @Before
    public void boostService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a test in the sandbox: start as a fresh process (Celsius, no result shown yet).
        PrefsUtils.setInt(app, "USER_SELECT_TEMPARETURE_UNIT", 0);
        // setLong(null, …) works only because the field is static.
        Field lastShown = CoolerResultActivity.class.getDeclaredField("lastShownTime");
        lastShown.setAccessible(true);
        lastShown.setLong(null, 0);
        // Any bindService call for BoostService's component now gets the binder of a service that
        // Robolectric created and started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoostService.class),
                Robolectric.setupService(BoostService.class).onBind(null));
    }

    @Test
    public void cpuCardShowsTemperatureCoolsBothAppsAndShowsTheDrop() {
        // 80 % battery, 41.0°C, usage access granted, and both apps used.
        phone(80, 410, true, APPS);
        Intent cooler = clickCard(R.id.linear_main_cpu);
        assertEquals(CoolerActivity.class.getName(), cooler.getComponent().getClassName());
        // Built from the intent the card started, so any extras it carries reach the screen.
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class, cooler).setup().get();
        // Five simulated seconds let the scan post its results.
        idle(5000);
        assertEquals("41.0°C", text(activity, R.id.cupTemperatureTV));
        // At 41.0°C the state text is the overheated string, unlike the 30.0°C case below.
        assertEquals(app.getString(R.string.cpu_overheated), text(activity, R.id.cpuStateTV));
        assertTrue(activity.findViewById(R.id.appsRV).isShown());

        activity.findViewById(R.id.coolerIV).performClick();
        idle(1000);
        // Both apps killed, each exactly once.
        assertKilled(APPS);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolerResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A phone up for more than 10 minutes gets the fresh result: the drop and a 60 s countdown.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        Activity page = showResult(result);
        float drop = result.getFloatExtra("result", 0);
        // The drop must lie in [1, 6) degrees Celsius.
        assertTrue(drop >= 1f && drop < 6f);
        assertEquals(app.getString(R.string.cooled_result_centigrade, drop), text(page, R.id.resultSize2TV));
        assertEquals(app.getString(R.string.cool_remaining, 60), text(page, R.id.resultHint2TV));
        assertTrue(page.findViewById(R.id.result2Container).isShown());
        assertTrue(page.findViewById(R.id.doneIV).isShown());

        // Unit 1 switches the display to Fahrenheit; the screen is rebuilt to read it.
        PrefsUtils.setInt(app, "USER_SELECT_TEMPARETURE_UNIT", 1);
        activity = Robolectric.buildActivity(CoolerActivity.class, cooler).setup().get();
        // 41.0 × 1.8 + 32 = 105.8.
        assertEquals("105.8°F", text(activity, R.id.cupTemperatureTV));
        // The drop is a difference: 1.8 °F for each °C, without the 32 °F offset.
        page = showResult(result);
        // For a drop of 3.0 this expects 5.4.
        assertEquals(app.getString(R.string.cooled_result_fahrenheit, drop * 1.8f), text(page, R.id.resultSize2TV));
    }

    @Test
    public void withoutUsageAccessAsksForItAndListsInstalledApps() {
        // 300 tenths is 30.0°C, and usage access is ignored.
        phone(80, 300, false, APPS);
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        assertEquals("30.0°C", text(activity, R.id.cupTemperatureTV));
        assertEquals(app.getString(R.string.cpu_a_bit_hot), text(activity, R.id.cpuStateTV));
        assertAsksForUsageAccess(activity);
        // Returning from settings with RESULT_CANCELED while access is still ignored must produce
        // the lack-of-permission toast.
        shadowOf(activity).receiveResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.permission_lack), ShadowToast.getTextOfLatestToast());

        // The scan saw nothing, so the list is made of the installed user apps.
        idle(5000);
        // Two rows, one for each app in APPS.
        assertEquals(APPS.length, ((RecyclerView) activity.findViewById(R.id.appsRV)).getAdapter().getItemCount());
    }

    @Test
    public void withAccessButNoUsageStatsListsInstalledApps() {
        // No used packages, so phone() installs and records nothing; the loop installs the apps
        // without any usage stats.
        phone(80, 300, true);
        for (String pkg : APPS) {
            shadowOf(app.getPackageManager()).installPackage(packageInfo(pkg));
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        }
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        idle(5000);
        assertEquals(APPS.length, ((RecyclerView) activity.findViewById(R.id.appsRV)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onASmallScreenTheDropCountdownAndWholeAdFit() throws Exception {
        // Points the static ad server URL at a local server, and the finally block restores it so
        // later tests are unaffected.
        AdServer server = AdServer.start(0);
        String url = AdSdkConfig.adServerUrl;
        AdSdkConfig.adServerUrl = server.getUrl();
        try {
            // Eleven minutes past boot, as in the first test, so the fresh result with the
            // countdown is shown.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
            Activity page = Robolectric.buildActivity(CoolerResultActivity.class,
                    new Intent(app, CoolerResultActivity.class).putExtra("result", 3.0f)).setup().get();
            ViewGroup slot = page.findViewById(R.id.fl_adplaceholder);
            // Up to 250 rounds of a 20 ms real sleep and 10 ms of simulated time, about 5 s of
            // real time in all.
            for (int i = 0; i < 250 && slot.getChildCount() == 0; i++) {   // the ad loads on other threads
                Thread.sleep(20);
                idle(10);
            }
            idle(1000);
            // The decor height under the 360×640 dp qualifiers is the limit every view must fit
            // inside.
            int screen = page.getWindow().getDecorView().getHeight();
            for (int id : new int[]{R.id.resultSizeTV, R.id.resultHintTV, R.id.ad_title, R.id.ad_image, R.id.ad_desc, R.id.ad_cta_btn}) {
                View view = page.findViewById(id);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // The view's bottom edge must not pass the screen height; on failure the message
                // gives both numbers.
                assertTrue(at[1] + view.getHeight() + " > " + screen, view.isShown() && at[1] + view.getHeight() <= screen);
            }
        } finally {
            server.stop();
            AdSdkConfig.adServerUrl = url;
        }
    }

    @Test
    public void aResultWithinAMinuteResumesTheCountdownAndLaterSaysOptimized() {
        // A result of 3.0°C, without going through the cooler screen.
        Intent result = new Intent(app, CoolerResultActivity.class).putExtra("result", 3.0f);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        // The first showing starts a fresh 60-second countdown.
        assertEquals(app.getString(R.string.cool_remaining, 60), text(showResult(result), R.id.resultHint2TV));

        Activity again = showResult(result);
        // Removing every non-digit leaves just the seconds remaining.
        String count = text(again, R.id.resultHint2TV).replaceAll("\\D", "");
        // Strictly between 0 and 60, because the first showResult call already spent simulated
        // time.
        assertTrue(count, Integer.parseInt(count) > 0 && Integer.parseInt(count) < 60);
        assertEquals("3.0°C", text(again, R.id.resultSize2TV));

        // Two more minutes take the clock well past the one-minute countdown.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Activity later = showResult(result);
        assertEquals(app.getString(R.string.optimized), text(later, R.id.resultSizeTV));
        assertTrue(later.findViewById(R.id.resultHint3TV).isShown());
        // The later screen shows the optimized state and the third hint, and hides the drop
        // container.
        assertFalse(later.findViewById(R.id.result2Container).isShown());
    }
}
