/*
 * Singleton that builds notifications with NotificationCompat. The resident one is ongoing under
 * the fixed id 1 on a low-importance channel. Warnings use ids from the caller on a
 * default-importance channel. Each post first creates its channel on API 26 and later. Every tap
 * target is an activity PendingIntent made with FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API
 * 23.
 */
package com.xyz.clean.master.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.BoostActivity;
import com.xyz.clean.master.CleanerActivity;
import com.xyz.clean.master.ui.activitys.MainActivity;

/**
 * Posts the resident notification (shortcuts to boost and clean) and the dismissible warnings.
 */
public class NotificationHelper {

    /**
     * Fixed id, so each post replaces the one resident notification and cancel removes it.
     */
    private static final int RESIDENT_ID = 1;
    private static final String RESIDENT_CHANNEL = "resident";
    private static final String WARNING_CHANNEL = "warning";

    /**
     * Created eagerly; it holds no fields, so every caller shares only the constants.
     */
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    /**
     * show = true posts the ongoing notification; false cancels it. Its actions open BoostActivity
     * and CleanerActivity, a tap on it MainActivity, each with the NOTIFICATION_NAME they log.
     */
    public void showResidentNotification(Context context, boolean show) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!show) {
            manager.cancel(RESIDENT_ID);
            return;
        }
        // Creating a channel that already exists keeps the importance and settings it has, so this
        // runs on every post.
        createChannel(manager, RESIDENT_CHANNEL, context.getString(R.string.notification_channel_resident),
                NotificationManager.IMPORTANCE_LOW);
        // Each PendingIntent gets its own request code, 0 to 3. PendingIntent matching ignores
        // extras, so with one shared code the two BoostActivity actions would collapse into one
        // intent, and FLAG_UPDATE_CURRENT would give both the same NOTIFICATION_NAME.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, RESIDENT_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_resident_text))
                .setOngoing(true)
                .setContentIntent(activityIntent(context, 0, MainActivity.class, "NOTIFICATION_MAIN_CLICK"))
                .addAction(0, context.getString(R.string.notification_action_memory),
                        activityIntent(context, 1, BoostActivity.class, "NOTIFICATION_MEMORY_CLICK"))
                .addAction(0, context.getString(R.string.notification_action_boost),
                        activityIntent(context, 2, BoostActivity.class, "NOTIFICATION_BOOST_CLICK"))
                .addAction(0, context.getString(R.string.notification_action_clean),
                        activityIntent(context, 3, CleanerActivity.class, "NOTIFICATION_CLEAN_TOGGLE_CLICK"));
        manager.notify(RESIDENT_ID, builder.build());
    }

    /**
     * Posts a dismissible notification under id; a tap starts intent. text may be null.
     */
    public void showWarningNotification(Context context, int id, CharSequence title, CharSequence text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(manager, WARNING_CHANNEL, context.getString(R.string.notification_channel_warning),
                NotificationManager.IMPORTANCE_DEFAULT);
        // The caller's intent is changed in place; the flag lets the activity start from the
        // notification, outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, WARNING_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, pendingIntentFlags()));
        manager.notify(id, builder.build());
    }

    private PendingIntent activityIntent(Context context, int requestCode, Class<?> activity, String notificationName) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NOTIFICATION_NAME", notificationName);
        return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23; newer Android versions refuse a PendingIntent
            // without a mutability flag.
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    private static void createChannel(NotificationManager manager, String id, String name, int importance) {
        // Channels exist only from API 26; on earlier versions the builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }
}
