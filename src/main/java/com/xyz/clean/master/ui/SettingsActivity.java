/*
 * Shows three switches. Each is set from stored state when the screen opens and writes back on
 * every change. The notification switch stores a preference and shows or hides the resident
 * notification at once; the unit switch stores 0 or 1. The lock switch reads and writes
 * LockerManager directly and keeps no preference of its own.
 */
package com.xyz.clean.master.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.beldezo.afpro.lockerbase.LockerManager;
import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.helper.NotificationHelper;
import com.xyz.clean.master.ui2.BaseToolbarActivity;
import com.xyz.clean.master.util.PrefsUtils;

/**
 * Switches for the resident notification, the temperature unit and the lock screen.
 */
public class SettingsActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Switch notificationSwitch = findViewById(R.id.switch_notification);
        // An absent key reads as false, so the notification starts off. The state is set before
        // the listener is attached, so restoring it writes nothing back.
        notificationSwitch.setChecked(PrefsUtils.getBooleanOrFalse(this, "NOTIFICATION_TOGGLE_SWITCH"));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.setBoolean(SettingsActivity.this, "NOTIFICATION_TOGGLE_SWITCH", isChecked);
                NotificationHelper.getInstance().showResidentNotification(getApplicationContext(), isChecked);
            }
        });

        // 0 Celsius, 1 Fahrenheit
        Switch fahrenheitSwitch = findViewById(R.id.switch_fahrenheit);
        // Only exactly 1 means Fahrenheit; a missing key gives 0, which is Celsius.
        fahrenheitSwitch.setChecked(PrefsUtils.getInt(this, "USER_SELECT_TEMPARETURE_UNIT", 0) == 1);
        fahrenheitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.setInt(SettingsActivity.this, "USER_SELECT_TEMPARETURE_UNIT", isChecked ? 1 : 0);
            }
        });

        Switch lockSwitch = findViewById(R.id.switch_lock_screen);
        // Shows LockerManager's own state rather than a preference stored by this screen.
        lockSwitch.setChecked(LockerManager.isEnabled());
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerManager.setEnabled(isChecked);
            }
        });
    }
}
