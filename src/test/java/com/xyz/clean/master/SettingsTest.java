/*
 * Robolectric tests of the settings tab inside MainActivity and of SettingsActivity. settingsTab
 * opens the main screen and selects the settings item. tap clicks one of its buttons and returns
 * the intent that click started, which the tests compare with the expected mail, store or web
 * intent. toggle clicks a switch in SettingsActivity, and the tests then check what it stored in
 * PrefsUtils, the notifications posted and LockerManager's state. setUp writes both stored
 * settings back to their off values, because PrefsUtils keeps its cache across tests.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Switch;

import com.beldezo.afpro.lockerbase.LockerManager;
import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.ui.SettingsActivity;
import com.xyz.clean.master.ui.activitys.MainActivity;
import com.xyz.clean.master.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * A shadow that records every notification the app posts and drops the ones it cancels.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // PrefsUtils' memory cache outlives a test
        PrefsUtils.setBoolean(app, "NOTIFICATION_TOGGLE_SWITCH", false);
        PrefsUtils.setInt(app, "USER_SELECT_TEMPARETURE_UNIT", 0);
    }

    /** MainActivity on the settings tab, chosen in the bottom bar. */
    private Activity settingsTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the tab really switched before any of its buttons is clicked.
        assertTrue(main.findViewById(R.id.btn_setting).isShown());
        return main;
    }

    /** Taps a button of the settings tab and returns the activity it started. */
    private Intent tap(Activity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
        // Takes the intent off Robolectric's queue, so each tap sees only what its own click
        // started; this is null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Switch toggle(Activity settings, int id) {
        Switch view = settings.findViewById(id);
        // performClick flips a Switch's checked state and runs its listener, as a tap would.
        view.performClick();
        return view;
    }

    @Test
    public void feedbackMailsTheTeamAndSettingStoresUnitAndShowsResidentNotification() {
        Activity main = settingsTab();
        Intent mail = tap(main, R.id.btn_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(app.getResources().getStringArray(R.array.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.menu_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent open = tap(main, R.id.btn_setting);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // The unit starts at 0 from setUp, so one tap checks the Fahrenheit switch and stores 1.
        assertTrue(toggle(settings, R.id.switch_fahrenheit).isChecked());
        assertEquals(1, PrefsUtils.getInt(app, "USER_SELECT_TEMPARETURE_UNIT", 0));
        assertTrue(toggle(settings, R.id.switch_notification).isChecked());
        assertTrue(PrefsUtils.getBooleanOrFalse(app, "NOTIFICATION_TOGGLE_SWITCH"));
        assertEquals(1, notifications.size());
        // The flag test proves the notification is ongoing, so the user cannot swipe it away.
        assertTrue((notifications.getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void switchesShowStoredStateAndTurnBackOff() {
        // LockerManager's enabled state is static, so it is set off first for the lock-screen
        // toggle to turn it on.
        LockerManager.setEnabled(false);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        toggle(settings, R.id.switch_notification);
        toggle(settings, R.id.switch_fahrenheit);
        toggle(settings, R.id.switch_lock_screen);
        assertTrue(LockerManager.isEnabled());

        // A fresh SettingsActivity must read the stored state and so start with all three switches
        // checked; one click each then turns them off.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int id : new int[]{R.id.switch_notification, R.id.switch_fahrenheit, R.id.switch_lock_screen}) {
            assertFalse(toggle(settings, id).isChecked());
        }
        assertEquals(0, notifications.size());
        assertFalse(PrefsUtils.getBooleanOrFalse(app, "NOTIFICATION_TOGGLE_SWITCH"));
        // The default of 1 makes this pass only if 0 was actually stored, not merely missing.
        assertEquals(0, PrefsUtils.getInt(app, "USER_SELECT_TEMPARETURE_UNIT", 1));
        assertFalse(LockerManager.isEnabled());
    }

    @Test
    public void updateAndRateOpenTheStorePageAndPolicyThePrivacyPage() {
        // Registers the Play Store's activity plus a launcher entry for its package, so the app
        // finds the store installed and addresses that component directly.
        ComponentName store = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = store.getPackageName();
        launcher.activityInfo.name = store.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(store.getPackageName()), launcher);
        Activity main = settingsTab();
        for (int id : Arrays.asList(R.id.btn_update, R.id.btn_rate)) {
            Intent page = tap(main, id);
            assertEquals(store, page.getComponent());
            assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), page.getData());
        }
        Intent policy = tap(main, R.id.btn_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(app.getString(R.string.terms_privacy)), policy.getData());
    }
}
