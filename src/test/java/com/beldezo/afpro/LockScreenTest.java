/*
 * Robolectric tests of the lock screen. A service started at app start turns screen-off broadcasts
 * into a LockActivity, but only while the locker is enabled. That activity shows the battery
 * level, the clock and the charge time left. A second test checks what toggling the locker does:
 * it persists the flag, broadcasts a disable action carrying this process's uid, updates the
 * settings switch, and on disable clears the saved background path.
 */
package com.beldezo.afpro;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.beldezo.afpro.lockerbase.LockActivity;
import com.beldezo.afpro.lockerbase.LockService;
import com.beldezo.afpro.lockerbase.LockerManager;
import com.beldezo.afpro.lockerview.baseview.BaseLockView;
import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.ui.SettingsActivity;
import com.zendanex.resources.AppResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = LockScreenTest.FreshProcessApp.class)
public class LockScreenTest {

    /** The app as in a new process: LockerManager keeps its once-only state in statics that outlive a test's application. */
    public static class FreshProcessApp extends KoalaApplication {
        @Override
        public void onCreate() {
            try {
                // Clearing the flag before super.onCreate lets LockerManager.init do its start-up
                // work again, which the first test needs in order to find the started service.
                Field initialized = LockerManager.class.getDeclaredField("initialized");
                initialized.setAccessible(true);
                initialized.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                // Fails the run when the field cannot be found or set, instead of running the
                // tests against leftover state.
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void idle() {
        // Runs the main-looper tasks queued by broadcast receivers, so their effects can be seen
        // by the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsLockScreenWithBatteryAndTimeOnlyWhileEnabled() {
        // KoalaApplication.onCreate → LockerManager.init started the service; the system creates it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        // Starting is only recorded; building the service from the same intent creates it so that
        // it registers its receivers.
        Robolectric.buildService(LockService.class, started).create();
        // A sticky broadcast stays available to receivers that register later: level 57 of scale
        // 100, charging over USB.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The locker starts out disabled, so the first screen-off must open nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Switch lockSwitch = Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.switch_lock_screen);
        assertFalse(lockSwitch.isChecked());
        // Clicking the switch enables the locker through the settings screen, the same path a user
        // takes.
        lockSwitch.performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // Reading the clock before and after the activity is built lets the check pass when a
        // minute boundary falls in between.
        String before = clock();
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        idle();
        String after = clock();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof BaseLockView);
        TextView level = activity.findViewById(AppResources.IdRes.lock_battery_level);
        assertEquals("57", level.getText().toString());
        String time = ((TextView) activity.findViewById(AppResources.IdRes.clock_time)).getText().toString();
        assertTrue(time, time.equals(before) || time.equals(after));
        // charging on USB: 43 % of the 3 h a full charge takes left
        TextView remain = activity.findViewById(AppResources.IdRes.lock_battery_remain_value);
        // 100 - 57 = 43 % of 180 minutes is 77.4, shown as 77 minutes, that is "1 h 17 min".
        assertEquals("1 h 17 min", remain.getText().toString());
        assertTrue(remain.isShown());
    }

    private String clock() {
        // Follows the device's 12- or 24-hour setting, as the lock screen clock does.
        return DateFormat.format(DateFormat.is24HourFormat(app) ? "HH:mm" : "h:mm", Calendar.getInstance()).toString();
    }

    @Test
    public void setEnabledPersistsAndTellsOtherLockers() {
        SharedPreferences prefs = app.getSharedPreferences("locker", 0);
        // A saved background path lets the disable step show that it removes this key.
        prefs.edit().putString("bg_path", "/sdcard/wall.jpg").apply();

        LockerManager.setEnabled(true);
        assertTrue(prefs.getBoolean("enabled", false));
        // The most recent broadcast is the one that setEnabled(true) sent.
        Intent disable = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("kika.locker.action.disable", disable.getAction());
        assertEquals(Process.myUid(), disable.getIntExtra("uid", -1));
        assertTrue(((Switch) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.switch_lock_screen)).isChecked());

        LockerManager.setEnabled(false);
        assertFalse(LockerManager.isEnabled());
        assertFalse(prefs.contains("bg_path"));
    }
}
