/*
 * Robolectric tests of what a launch sets running: notifications, a clean overlay and push
 * logging. startApp() does the system's part, creating each service that MainActivity started and
 * delivering its start command; a test must call it before sending the broadcasts it checks. Tests
 * read notifications through the shadow NotificationManager, and taps are read from PendingIntents
 * without sending them. The overlay test sets the static AutoDisplayManager suppression flag
 * first, because the flag survives across tests.
 */
package com.xyz.clean.master;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.google.firebase.messaging.RemoteMessage;
import com.xyz.clean.master.helper.AutoDisplayManager;
import com.xyz.clean.master.service.CleanFirebaseMessagingService;
import com.xyz.clean.master.ui.activitys.CoolerActivity;
import com.xyz.clean.master.ui.activitys.MainActivity;
import com.xyz.clean.master.util.PrefsUtils;
import com.xyz.clean.master.view.AutoCleanResultView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts MainActivity as the launcher does, then creates the services it started, as the system would. */
    private void startApp() throws Exception {
        // Launching MainActivity only queues the services it starts; nothing is created until the
        // loop below runs.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // The class is looked up by name, so any started service works. startCommand(0, 1)
            // passes flags 0 and start id 1.
            Robolectric.buildService(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Service.class), started).create().startCommand(0, 1);
        }
        // Runs work the services posted while starting, such as receiver registration or
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent tap(PendingIntent pendingIntent) {
        // The saved intent is what a tap would launch; nothing is actually sent.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void switchOnPostsResidentNotificationWhoseTapsOpenTheScreens() throws Exception {
        PrefsUtils.setBoolean(app, "NOTIFICATION_TOGGLE_SWITCH", true);
        startApp();

        List<Notification> posted = notifications.getAllNotifications();
        // Exactly one notification: the resident one, with no warning beside it.
        assertEquals(1, posted.size());
        Notification resident = posted.get(0);
        // Ongoing events cannot be swiped away by the user.
        assertTrue((resident.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Map<String, String> screens = new HashMap<>();
        // Each action's intent is keyed by its NOTIFICATION_NAME extra; an action without a
        // component would throw here.
        for (Notification.Action action : resident.actions) {
            Intent intent = tap(action.actionIntent);
            screens.put(intent.getStringExtra("NOTIFICATION_NAME"), intent.getComponent().getClassName());
        }
        assertEquals(BoostActivity.class.getName(), screens.get("NOTIFICATION_BOOST_CLICK"));
        // Two different keys lead to the same boost screen.
        assertEquals(BoostActivity.class.getName(), screens.get("NOTIFICATION_MEMORY_CLICK"));
        assertEquals(CleanerActivity.class.getName(), screens.get("NOTIFICATION_CLEAN_TOGGLE_CLICK"));
        Intent main = tap(resident.contentIntent);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra must be present and non-empty; a missing extra throws NullPointerException
        // here.
        assertFalse(main.getStringExtra("NOTIFICATION_NAME").isEmpty());
    }

    @Test
    public void powerConnectedAfterStartPostsOneWarning() throws Exception {
        // With the toggle off, startApp posts nothing, so any notification afterwards comes from
        // the power broadcast.
        PrefsUtils.setBoolean(app, "NOTIFICATION_TOGGLE_SWITCH", false);
        startApp();
        assertTrue(notifications.getAllNotifications().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notifications.getAllNotifications().size());
        // Maps candidate notification ids to the screen each one must open.
        Map<Integer, Class<?>> warnings = new HashMap<>();
        warnings.put(16, CoolerActivity.class);
        warnings.put(32, CleanerActivity.class);
        warnings.put(48, BoostActivity.class);
        int found = 0;
        // Which of the three is posted is not fixed, so each is checked only if present, and the
        // count below requires exactly one.
        for (Map.Entry<Integer, Class<?>> warning : warnings.entrySet()) {
            Notification n = notifications.getNotification(warning.getKey());
            if (n != null) {
                found++;
                assertFalse(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().isEmpty());
                assertEquals(warning.getValue().getName(), tap(n.contentIntent).getComponent().getClassName());
            }
        }
        assertEquals(1, found);
    }

    private static List<View> overlays() {
        List<View> views = new ArrayList<>();
        // Scans every window added through the WindowManager and keeps only clean-result overlays.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof AutoCleanResultView) {
                views.add(view);
            }
        }
        return views;
    }

    private void uninstall(boolean replacing) {
        // The package: URI names the removed app, and EXTRA_REPLACING separates an update from an
        // uninstall.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uninstallShowsOneCleanOverlayThatItsCloseButtonRemoves() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The flag is static, so it is cleared before starting.
        AutoDisplayManager.setSuppressed(false);
        startApp();

        uninstall(true); // an update, not an uninstall
        assertTrue(overlays().isEmpty());
        uninstall(false);
        assertEquals(1, overlays().size());
        // While the overlay is shown the flag stays set, and a further uninstall adds no window.
        assertTrue(AutoDisplayManager.isSuppressed());
        uninstall(false); // while one is shown, no second window
        assertEquals(1, overlays().size());

        overlays().get(0).findViewById(R.id.closeIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
        // Closing the overlay removes its window and clears the flag again.
        assertFalse(AutoDisplayManager.isSuppressed());
    }

    @Test
    public void pushServiceLogsOnlyDataMessages() {
        CleanFirebaseMessagingService service = Robolectric.setupService(CleanFirebaseMessagingService.class);
        // A message whose data map is empty must log nothing under the "receive" tag.
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap()));
        assertTrue(ShadowLog.getLogsForTag("receive").isEmpty());
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("offer", "clean")));
        // A data message logs the map's toString followed by "str".
        assertEquals("{offer=clean}str", ShadowLog.getLogsForTag("receive").get(0).msg);
    }
}
