/*
 * Hosts the main screen. A bottom navigation bar switches among three lazily created fragments
 * that stay in the fragment manager and are hidden or shown rather than replaced. Each fragment is
 * added with its class name as its tag, which lets onCreate find the fragments restored after a
 * recreate. Start-up also shows a resident notification when its setting is on, starts two
 * observer services, and logs a click when the launch came from a notification.
 */
package com.xyz.clean.master.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.MenuItem;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.helper.NotificationHelper;
import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.clean.master.service.ObserveAppBehaviourService;
import com.xyz.clean.master.ui.fragments.MainCleanFragment;
import com.xyz.clean.master.ui.fragments.PlaceholderFragment;
import com.xyz.clean.master.ui.fragments.SettingsFragment;
import com.xyz.clean.master.ui2.BaseToolbarActivity;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.PrefsUtils;

public class MainActivity extends BaseToolbarActivity {
    static {
        // Enabled in a static block so that vector drawables from resources work for every
        // inflation that follows.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private MainCleanFragment cleanerFragment;
    private PlaceholderFragment familyFragment;
    private SettingsFragment settingsFragment;

    private BottomNavigationView bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreate the manager has restored the fragments; they are reused, not added
        // again.
        cleanerFragment = (MainCleanFragment) getSupportFragmentManager().findFragmentByTag(MainCleanFragment.class.getName());
        familyFragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentByTag(PlaceholderFragment.class.getName());
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        initBottomBar();
        // setSelectedItemId calls navigationListener, so this shows the cleaner fragment on every
        // create.
        selectTab(0);
        startBackgroundServices();
        // The extra marks a launch from a notification. The logged label is the fixed key name,
        // not the extra's value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("NOTIFICATION_NAME"))) {
            AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "NOTIFICATION_MAIN_CLICK", "NOTIFICATION_NAME");
        }
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnNavigationItemSelectedListener(navigationListener);
        // This menu may lack item_family, which is why selectTab checks for it.
        bottomBar.inflateMenu(R.menu.navigation_without_family);
        bottomBar.setOnNavigationItemSelectedListener(navigationListener);
    }

    private void selectTab(int tabId) {
        if (bottomBar != null) {
            switch (tabId) {
                case 0:
                    bottomBar.setSelectedItemId(R.id.item_cleaner);
                    break;
                case 1:
                    // Skipped when the inflated menu has no family item, leaving the current tab
                    // as it is.
                    if (bottomBar.getMenu().findItem(R.id.item_family) != null) {
                        bottomBar.setSelectedItemId(R.id.item_family);
                    }
                    break;
                case 2:
                    bottomBar.setSelectedItemId(R.id.item_settings);
                    break;
            }
        }
    }

    private void startBackgroundServices() {
        // The notification is shown only when the stored toggle reads true.
        if (PrefsUtils.getBooleanOrFalse(getApplicationContext(), "NOTIFICATION_TOGGLE_SWITCH")) {
            NotificationHelper.getInstance().showResidentNotification(getApplicationContext(), true);
        }
        KoalaApplication.getInstance().enabled = true;
        // Both services are started on every create; for a service that is already running,
        // startService only delivers another start request.
        startService(new Intent(getApplicationContext(), MobileInfoObserveService.class));
        startService(new Intent(getApplicationContext(), ObserveAppBehaviourService.class));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Selects the cleaner tab again after the state restore, so a recreated screen opens on
        // it.
        selectTab(0);
    }

    /**
     * setUserVisibleHint gets true only for the fragment being shown, false for the others. Each existing fragment
     * passes through hide before the target passes through show; isAdded() decides whether add is called with
     * R.id.content first.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (cleanerFragment != null) {
            transaction.hide(cleanerFragment);
        }
        if (familyFragment != null) {
            if (fragment instanceof PlaceholderFragment) {
                familyFragment.setUserVisibleHint(true);
            } else {
                familyFragment.setUserVisibleHint(false);
            }
            transaction.hide(familyFragment);
        }
        if (settingsFragment != null) {
            if (fragment instanceof SettingsFragment) {
                settingsFragment.setUserVisibleHint(true);
            } else {
                settingsFragment.setUserVisibleHint(false);
            }
            transaction.hide(settingsFragment);
        }

        // A fragment added in an earlier switch is only shown. A new one is first added to
        // R.id.content under its class name, the tag onCreate looks it up by.
        if (fragment.isAdded()) {
            transaction.show(fragment).commit();
        } else {
            transaction.add(R.id.content, fragment, fragment.getClass().getName()).show(fragment).commit();
        }

        // Runs the commit now rather than on a later pass, so the switch is complete when the
        // listener returns.
        getSupportFragmentManager().executePendingTransactions();
        AnalyticsLogger.logContentSelected("CATEGORY_CLICK", fragment.getClass().getSimpleName(), "show");
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the tapped item as selected. An unknown id returns false, and
            // the bar keeps its current selection.
            boolean ret = true;
            switch (item.getItemId()) {
                case R.id.item_cleaner:
                    // Each fragment is created once, on its first selection, and reused after
                    // that.
                    if (cleanerFragment == null) {
                        cleanerFragment = new MainCleanFragment();
                    }
                    showFragment(cleanerFragment);
                    break;

                case R.id.item_family:
                    if (familyFragment == null) {
                        familyFragment = new PlaceholderFragment();
                    }
                    showFragment(familyFragment);
                    break;

                case R.id.item_settings:
                    if (settingsFragment == null) {
                        settingsFragment = new SettingsFragment();
                    }
                    showFragment(settingsFragment);
                    break;

                default:
                    ret = false;
                    break;
            }
            return ret;
        }
    };

}
