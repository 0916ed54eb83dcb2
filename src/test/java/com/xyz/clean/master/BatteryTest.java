/*
 * Robolectric tests of the battery saver. The battery screen shows the level and an estimated time
 * left, based on the memory held by recent apps. Its optimize button kills those apps and opens a
 * result screen with the time gained. The tests reuse CoolerTest's phone setup, kill recorder and
 * helpers. They cover missing usage access, unknown processes and an empty scan, and check that
 * list rows stop reacting once selection mode is off.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.adapter.AppListAdapter;
import com.xyz.clean.master.service.BatteryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.xyz.clean.master.CoolerTest.APPS;
import static com.xyz.clean.master.CoolerTest.assertKilled;
import static com.xyz.clean.master.CoolerTest.idle;
import static com.xyz.clean.master.CoolerTest.phone;
import static com.xyz.clean.master.CoolerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoolerTest.KillRecorder.class)
public class BatteryTest {
    private Application app;

    @Before
    public void batteryService() {
        app = RuntimeEnvironment.getApplication();
        // Makes bindService for BatteryService hand the activity the binder of a service instance
        // built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BatteryService.class),
                Robolectric.setupService(BatteryService.class).onBind(null));
    }

    /** Minutes of battery time left shown on the screen. */
    private static int minutesLeft(Activity activity) {
        // Reads the hour and minute fields and combines them into minutes: "4" and "05" give 245.
        return Integer.parseInt(text(activity, R.id.tv_hour_value)) * 60 + Integer.parseInt(text(activity, R.id.tv_minute_value));
    }

    @Test
    public void batteryCardShowsLevelAndTimeLeftOptimizesBothAppsAndShowsTimeGained() {
        phone(40, 300, true, APPS);
        Intent battery = CoolerTest.clickCard(R.id.linear_main_battery);
        assertEquals(BatteryActivity.class.getName(), battery.getComponent().getClassName());
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, battery).setup().get();
        idle(500);
        assertEquals("40%", text(activity, R.id.tv_battery_level));
        // The battery image is scaled to the level: 40 % of the full-height dimension, truncated
        // to an int, is the layout height.
        assertEquals((int) (app.getResources().getDimension(R.dimen.battery_full_height) * 0.4f),
                activity.findViewById(R.id.iv_battery_level).getLayoutParams().height);
        // 3 GiB in use: each of the two apps holds 60 % / 2 of it plus 1-10 % of the other 40 %,
        // counted as one minute per 8 MiB: 233 to 261 minutes.
        int left = minutesLeft(activity);
        // A range is checked because each app's extra share can be anywhere from 1 to 10 %.
        assertTrue(String.valueOf(left), left >= 233 && left <= 261);
        assertTrue(activity.findViewById(R.id.tv_hour_value).isShown());

        activity.findViewById(R.id.batteryFAB).performClick();
        idle(2000);
        // Both apps must have been killed by the time the result screen opens.
        assertKilled(APPS);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Free memory did not rise, so the gain is 30 % of the 4 GiB in 3-MiB units: 409 minutes.
        Activity page = Robolectric.buildActivity(BatteryResultActivity.class, result).setup().get();
        // The 409 minutes are split into 6 hours and 49 minutes: 6 × 60 + 49 = 409.
        assertEquals("6", text(page, R.id.tv_hour_value));
        assertEquals("49", text(page, R.id.tv_minute_value));
        // The optimization hint stays hidden on this result page.
        assertFalse(page.findViewById(R.id.batteryOptimizationTV).isShown());
    }

    @Test
    public void withoutUsageAccessAsksForItAndScansOnceGranted() {
        phone(40, 300, false, APPS);
        ActivityController<BatteryActivity> controller = Robolectric.buildActivity(BatteryActivity.class).setup();
        // Without access the activity asks for usage access and shows no level yet.
        CoolerTest.assertAsksForUsageAccess(controller.get());
        assertFalse(controller.get().findViewById(R.id.tv_battery_level).isShown());

        // Granting the mode before the result arrives is what lets the activity scan; the result
        // code itself is RESULT_CANCELED here.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        List<Runnable> scan = new ArrayList<>();
        // Captures the scan task instead of running it, so the test can check the screen before
        // any list exists.
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        shadowOf(controller.get()).receiveResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), Activity.RESULT_CANCELED, null);
        idle(500);
        // The button shows only once the scan has delivered its list.
        assertFalse(controller.get().findViewById(R.id.batteryFAB).isShown());
        // Running the captured tasks delivers the list, after which the level and the button
        // appear.
        scan.forEach(Runnable::run);
        idle(500);
        assertEquals("40%", text(controller.get(), R.id.tv_battery_level));
        assertTrue(controller.get().findViewById(R.id.batteryFAB).isShown());
    }

    @Test
    public void withAccessButNoUsageStatsShowsTheLevelAndOptimizingOpensTheResult() {
        // No package names are passed, so the scan has nothing to list.
        phone(40, 300, true);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        idle(500);
        // The level is shown even with no apps found, and the button still leads to the result
        // screen.
        assertEquals("40%", text(activity, R.id.tv_battery_level));
        activity.findViewById(R.id.batteryFAB).performClick();
        idle(2000);
        assertEquals(BatteryResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownProcessIsNeitherCountedNorKilled() {
        phone(40, 300, true, APPS[0], APPS[1], "com.example.gone");
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        idle(500);
        // Three apps share the 60 %: the two known ones give 156 to 184 minutes (all three: 235 or more).
        int left = minutesLeft(activity);
        assertTrue(String.valueOf(left), left >= 156 && left <= 184);
        activity.findViewById(R.id.batteryFAB).performClick();
        idle(2000);
        // The kills are checked against the two known apps only; the third name is neither counted
        // nor killed.
        assertKilled(APPS);
    }

    @Test
    public void rowsReboundAfterSelectionModeIsTurnedOffNeitherShowTicksNorToggle() {
        AppItem item = new AppItem(APPS[0], "Game", null, 0); // checked at first
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(app, R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(app));
        AppListAdapter adapter = new AppListAdapter(false);
        adapter.setSelectionMode(true);
        list.setAdapter(adapter);
        adapter.setItems(Collections.singletonList(item));
        // Measuring and laying out makes the RecyclerView bind the row while selection mode is
        // still on.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Turning the mode off and notifying forces the row to be bound again under the new mode.
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The tick is hidden with INVISIBLE, not GONE, so it still takes up its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_checked).getVisibility());
        row.performClick();
        // The item stays checked after the click, so the row no longer toggles it.
        assertTrue(item.getChecked());
    }
}
