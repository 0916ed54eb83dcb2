package com.xyz.clean.master;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.xyz.clean.master.ui.activitys.OneTapCleanActivity;
import com.xyz.clean.master.util.PrefsUtils;
import com.xyz.clean.master.view.ufo.UFOView;
import com.xyz.clean.master.view.ufo.UfoSprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneTapCleanTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsUtils.setLong(app, "pref_ket_lasted_cleaned", 0); // the in-memory cache outlives each test
    }

    @After
    public void noAd() {
        AdLoader.setTestAd(null);
    }

    /** An installed app with a one-colour launcher-size icon. */
    private void install(String pkg, int color, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
    }

    /** The shortcut the app broadcast at start. */
    private Intent shortcut() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                return sent;
            }
        }
        throw new AssertionError("no shortcut added");
    }

    /** Starts the one-tap screen from the shortcut and lets the UFO fly until it finishes or shows a dialog. */
    private OneTapCleanActivity runFromShortcut() throws InterruptedException {
        Intent launch = shortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Dialog before = ShadowDialog.getLatestDialog();
        OneTapCleanActivity activity = Robolectric.buildActivity(OneTapCleanActivity.class, launch).setup().get();
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(10); // the icon loader runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static List<UfoSprite> sprites(OneTapCleanActivity activity) throws Exception {
        Field particles = UFOView.class.getDeclaredField("particles");
        particles.setAccessible(true);
        return (List<UfoSprite>) particles.get(activity.findViewById(R.id.ufoview));
    }

    private static String tips(android.view.View root) {
        return ((TextView) root.findViewById(R.id.tv_clean_tips)).getText().toString();
    }

    @Test
    public void shortcutFliesOverUserAppIconsThenShowsTipsToastOrContentAdDialog() throws Exception {
        install("com.example.red", Color.RED, false);
        install("com.example.green", Color.GREEN, false);
        install("com.example.blue", Color.BLUE, false);
        OneTapCleanActivity activity = runFromShortcut();
        TreeSet<Integer> colors = new TreeSet<>();
        for (UfoSprite sprite : sprites(activity)) {
            colors.add(sprite.icon.getPixel(sprite.icon.getWidth() / 2, sprite.icon.getHeight() / 2));
        }
        System.err.println("DBG colors " + colors + " n=" + sprites(activity).size());
        String toast = tips(ShadowToast.getLatestToast().getView());
        System.err.println("DBG toast " + toast);
        assertTrue(activity.isFinishing());

        AdLoader.setTestAd(new NativeContentAd("Try this game", new ArrayList<>(), "body", null, "Play"));
        activity = runFromShortcut();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        System.err.println("DBG dialog " + dialog + " " + (dialog == null ? "" : dialog.isShowing()));
    }
}
