/*
 * Asks the user to grant usage-stats access by opening the system settings screen, and reports the
 * outcome when that screen returns. requestUsageAccess checks the app-op mode first and launches
 * settings with request code 1101 plus a guide overlay. onActivityResult re-checks the mode for
 * that code, then either shows a toast or calls the onUsageAccessGranted hook.
 */
package com.xyz.clean.master.ui2;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.util.GuideUtils;

public abstract class UsageAccessActivity extends BaseToolbarActivity {
    protected void requestUsageAccess() {
        // Below Lollipop, nothing happens and the hook is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!hasUsageAccess()) {
                try {
                    // If the launch or the guide window throws, the exception is swallowed and the
                    // user sees nothing.
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
                    GuideUtils.showGuideWindow(R.layout.activity_guide_window);
                } catch (Exception e) {
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageAccess() {
        // Any exception, such as a missing service, counts as no access, so callers treat errors
        // as a denial.
        try {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code used when launching settings is handled here. Access is re-read from the
        // system rather than taken from resultCode.
        if (requestCode == 1101) {
            if (!hasUsageAccess()) {
                Toast.makeText(this, R.string.permission_lack, Toast.LENGTH_SHORT).show();
            } else {
                onUsageAccessGranted();
            }
        }
    }

    protected void onUsageAccessGranted() {

    }
}
