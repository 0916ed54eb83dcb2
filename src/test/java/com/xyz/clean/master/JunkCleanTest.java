/*
 * Robolectric tests of junk cleaning. Files written under external storage at
 * Android/data/<pkg>/cache are scanned by CleanerActivity while CleanerService is bound, listed
 * one row per app, and deleted by the clean button, which then starts ResultActivity with the
 * cleaned size as the string extra "result". Because AsyncTasks run on real threads here, await()
 * advances the main looper and sleeps in turn. The last test relies on the "latest_cleaned"
 * preference to skip the scan.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.service.CleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs posted work until done holds; AsyncTasks run on real threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 50 ms simulated and 10 ms real time: about 25 s simulated and 5 s
        // real.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold when the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    private File junk(String pkg, String name, int bytes) throws Exception {
        PackageInfo info = CoolerTest.packageInfo(pkg);
        // substring(4) drops "com.", so "com.alpha" is labelled "alpha".
        info.applicationInfo.nonLocalizedLabel = pkg.substring(4);
        shadowOf(app.getPackageManager()).installPackage(info);
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name);
        // mkdirs also creates nested folders, such as img for the second file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The contents are zeros; only the byte count matters to the sizes checked.
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void junkCardScansListsAndCleansCacheFilesThenShowsCleanedSize() throws Exception {
        // 3 KiB plus 5 KiB gives the 8.00 KB total asserted below.
        File a = junk("com.alpha", "a.tmp", 3 * 1024);
        File b = junk("com.beta", "img/b.tmp", 5 * 1024);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanerService.class),
                Robolectric.setupService(CleanerService.class).onBind(null));

        Intent intent = CoolerTest.clickCard(R.id.linear_main_junk);
        assertEquals(CleanerActivity.class.getName(), intent.getComponent().getClassName());
        final CleanerActivity cleaner = Robolectric.buildActivity(CleanerActivity.class, intent).setup().get();
        final RecyclerView list = cleaner.findViewById(R.id.scanResultRV);
        // Two rows, one for each app that owns junk.
        await(() -> list.getAdapter().getItemCount() == 2);
        // An extra simulated second lets posted updates to the size texts finish before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("8.00", ((TextView) cleaner.findViewById(R.id.totalCacheSizeTV)).getText().toString());
        assertEquals("KB", ((TextView) cleaner.findViewById(R.id.tv_sufix)).getText().toString());
        assertEquals(34f, ((TextView) cleaner.findViewById(R.id.totalCacheSizeTV)).getTextSize(), 0.5f);   // 17 sp at density 2
        StringBuilder rows = new StringBuilder();
        // Reads only the rows currently laid out as children.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText()).append('=')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.app_size)).getText()).append(' ');
        }
        // Uses contains because the order of the rows is not fixed.
        assertTrue(rows.toString(), rows.toString().contains("alpha=3.00KB") && rows.toString().contains("beta=5.00KB"));

        cleaner.findViewById(R.id.cleanFAB).performClick();
        await(cleaner::isFinishing);
        assertFalse(a.exists());
        assertFalse(b.exists());
        // After cleaning, the total on the finishing screen reads 0.00.
        assertEquals("0.00", ((TextView) cleaner.findViewById(R.id.totalCacheSizeTV)).getText().toString());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The size travels as formatted text with its unit, not as a number.
        assertEquals("8.00KB", result.getStringExtra("result"));
        Activity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.cleanedSizeTV)).getText().toString().contains("8.00KB"));
        // Cleaning stores a positive timestamp under latest_cleaned.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("latest_cleaned", 0) > 0);
    }

    @Test
    public void withNoJunkCleaningStillOpensTheResult() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanerService.class),
                Robolectric.setupService(CleanerService.class).onBind(null));
        final CleanerActivity cleaner = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        await(() -> cleaner.findViewById(R.id.cleanFAB).isShown());
        cleaner.findViewById(R.id.cleanFAB).performClick();
        await(cleaner::isFinishing);
        assertEquals(ResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void junkCardWithinTenMinutesOfACleanOpensTheResultDirectly() {
        // Nine minutes ago falls inside the ten-minute window, so the card skips CleanerActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("latest_cleaned", System.currentTimeMillis() - 9 * DateUtils.MINUTE_IN_MILLIS).commit();
        Intent intent = CoolerTest.clickCard(R.id.linear_main_junk);
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
    }
}
