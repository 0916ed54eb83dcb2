/*
 * Robolectric tests of the main screen. The launcher activity is resolved from the launch intent
 * and must open on the Cleaner tab with the gauge and four clickable cards. A recreated activity
 * must keep exactly two tab fragments. The gauge's private glow animator, read by reflection, must
 * run only while the gauge is both visible and attached.
 */
package com.xyz.clean.master.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.ui.activitys.MainActivity;
import com.xyz.clean.master.view.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherActivityShowsGaugeAndFourCardsOnCleanerTab() throws Exception {
        // Confirms the manifest's Application class is the one Robolectric created, so the app's
        // start work ran before the activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof KoalaApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        BottomNavigationView bar = activity.findViewById(R.id.bottom_bar);
        // The Cleaner tab is selected by default, before anything is clicked.
        assertEquals(R.id.item_cleaner, bar.getSelectedItemId());
        assertNotNull(bar.getMenu().findItem(R.id.item_settings));
        StatusView gauge = activity.findViewById(R.id.statusView);
        assertTrue(gauge.isShown());
        for (int id : new int[]{R.id.linear_main_junk, R.id.linear_main_boost, R.id.linear_main_cpu, R.id.linear_main_battery}) {
            View card = activity.findViewById(id);
            assertTrue(card.isShown());
            assertTrue(card.isClickable());
        }
    }

    @Test
    public void aRecreatedMainScreenReusesItsRestoredTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.item_settings);
        // Recreating restores the fragment manager's state. Only two fragments after the restore
        // shows the restored tabs were reused; had the tabs been added again, there would be four.
        controller.recreate();
        List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        // Comparing the two booleans with != works as an exclusive or: exactly one tab is visible.
        assertTrue(tabs.get(0).isVisible() != tabs.get(1).isVisible());
    }

    private static ValueAnimator glow(StatusView gauge) throws Exception {
        Field glow = StatusView.class.getDeclaredField("glowAnimator");
        glow.setAccessible(true);
        // The field is read again on every call because the gauge may swap in a new animator,
        // which the test below depends on.
        return (ValueAnimator) glow.get(gauge);
    }

    @Test
    public void gaugeRunsOneGlowWhileShownNoneWhileDetachedAndOneOnceBack() throws Exception {
        StatusView gauge = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.statusView);
        ViewGroup parent = (ViewGroup) gauge.getParent();
        parent.setVisibility(View.INVISIBLE);
        gauge.setVisibility(View.INVISIBLE);
        // The gauge reports itself visible while its parent still hides it, so it is not really
        // shown on screen.
        gauge.setVisibility(View.VISIBLE); // reported visible while the parent is hidden
        ValueAnimator first = glow(gauge);
        parent.setVisibility(View.VISIBLE); // and again
        // The animator taken while the parent was hidden is not running even after the parent
        // shows; any running glow must be a different animator.
        assertFalse(first.isStarted());
        ValueAnimator second = glow(gauge);
        parent.removeView(gauge);
        // Detaching stops the current glow.
        assertFalse(second.isStarted());
        parent.addView(gauge);
        // Attaching again gives a running glow, read fresh through the field.
        assertTrue(glow(gauge).isStarted());
    }
}
