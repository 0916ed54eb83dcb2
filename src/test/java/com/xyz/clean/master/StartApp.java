/*
 * Reaches the launcher activity the way a launcher would, through the package manager's launch
 * intent, and builds it fully. It then switches the bottom bar to the Cleaner tab and gives posted
 * and delayed work five seconds of looper time. Last, it draws the window's decor view into a
 * bitmap and writes that bitmap out as a PNG.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric from its launcher activity, the
 * Application first, selects the Cleaner tab and saves the screen as target/start/main-screen.png.
 * Not part of the test run (pom.xml excludes it); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Null if the manifest declares no launcher activity, in which case the next statement
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.item_cleaner);
        // Moves the main looper's clock ahead 5 s, running delayed tasks such as animations that
        // started on the tab switch.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        View screen = activity.getWindow().getDecorView();
        // The qualifiers fix the screen at 360x640 dp at xhdpi (2x), so the window, and with it
        // the decor view, is laid out at that size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/main-screen.png").getAbsoluteFile();
        // Creates target/start when it is missing; the result is ignored, so an existing folder
        // does no harm.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png);
    }
}
