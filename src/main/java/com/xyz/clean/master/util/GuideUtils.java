/*
 * Opens GuideWindowActivity half a second after the call by posting to the main thread's looper,
 * passing the layout resource id and the is_miui flag as intent extras.
 */
package com.xyz.clean.master.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xyz.clean.master.GuideWindowActivity;
import com.xyz.clean.master.KoalaApplication;

public class GuideUtils {
    public static void showGuideWindow(final int viewResId) {
        showGuideWindowDelayed(viewResId, false);
    }

    /**
     * The 500 ms delay runs on the main looper, so this can be called from any thread, and the
     * start happens even if the caller has already finished.
     */
    public static void showGuideWindowDelayed(final int viewResId, final boolean isMiui) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(KoalaApplication.getInstance().getApplicationContext(), GuideWindowActivity.class);
                intent.putExtra("view_res_id", viewResId);
                intent.putExtra("is_miui", isMiui);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                KoalaApplication.getInstance().getApplicationContext().startActivity(intent);
            }
        }, 500);
    }
}
