/*
 * Robolectric tests of the one-tap clean shortcut. The app's first start broadcasts an
 * install-shortcut intent, and the intent it wraps opens OneTapCleanActivity. Each test installs
 * fake packages through the shadow package manager, launches from that wrapped intent and pumps
 * the main looper until the screen finishes or a dialog appears. It then reads the UFO's sprites
 * by reflection, or reads the toast or dialog text. Two pieces of static state are reset:
 * AdLoader's test ad after each test, and the last-cleaned time before each test.
 */
package com.xyz.clean.master;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.xyz.clean.master.ui.activitys.OneTapCleanActivity;
import com.xyz.clean.master.util.BitmapUtils;
import com.xyz.clean.master.util.PrefsUtils;
import com.xyz.clean.master.view.ufo.AppIconCache;
import com.xyz.clean.master.view.ufo.UFOView;
import com.xyz.clean.master.view.ufo.UfoSprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneTapCleanTest {
    /**
     * Only broadcasts with this action count as shortcuts sent; the app may send other broadcasts
     * as well.
     */
    private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsUtils.setLong(app, "pref_ket_lasted_cleaned", 0); // PrefsUtils' memory cache outlives a test
    }

    @After
    public void noAd() {
        // AdLoader's test ad is static, so a test that leaves one set would turn the next test's
        // toast into an ad dialog.
        AdLoader.setTestAd(null);
    }

    /** Installed apps with a launcher-size icon each. */
    private void install(boolean system, String... packages) {
        for (String pkg : packages) {
            PackageInfo info = CoolerTest.packageInfo(pkg);
            // Either FLAG_SYSTEM or no flags at all, so the UFO test can check that system
            // packages are left out.
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
            // Each package gets a real 48x48 bitmap icon, so the icon cache has a bitmap to hand
            // the sprites.
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                    new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        }
    }

    private List<Intent> shortcutsSent() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (SHORTCUT.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /** Opens the shortcut the app added at start and lets the UFO fly until the screen finishes or shows a dialog. */
    private OneTapCleanActivity tapShortcut() throws InterruptedException {
        // The first shortcut broadcast, sent at app start, carries the launch intent as its
        // EXTRA_SHORTCUT_INTENT; get(0) throws if no shortcut was sent.
        Intent launch = shortcutsSent().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The dialog already showing is kept, so the loop below notices a new one by reference and
        // not by whether any dialog exists.
        Dialog before = ShadowDialog.getLatestDialog();
        OneTapCleanActivity activity = Robolectric.buildActivity(OneTapCleanActivity.class, launch).setup().get();
        // The loop waits at most 500 rounds of 10 ms, about 5 s. On a timeout the activity is
        // still returned, so the caller's assertions fail in its place.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(10); // the icons load on their own thread
            // Runs whatever the icon thread posted back to the main thread since the last round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The UFO's sprites as the icons the icon cache gives for packages. */
    @SuppressWarnings("unchecked")
    private static Set<Bitmap> sprites(OneTapCleanActivity activity) throws Exception {
        // Reflects on UFOView's private particles list, so renaming that field breaks this helper.
        Field particles = UFOView.class.getDeclaredField("particles");
        particles.setAccessible(true);
        // An identity set compares bitmaps by reference, so equality with icons() shows the
        // sprites hold the very bitmap objects the cache hands out.
        Set<Bitmap> icons = Collections.newSetFromMap(new IdentityHashMap<>());
        for (UfoSprite sprite : (List<UfoSprite>) particles.get(activity.findViewById(R.id.ufoview))) {
            icons.add(sprite.icon);
        }
        return icons;
    }

    private static Set<Bitmap> icons(String... packages) {
        Set<Bitmap> icons = Collections.newSetFromMap(new IdentityHashMap<>());
        for (String pkg : packages) {
            icons.add(AppIconCache.getInstance().getAppIcon(pkg));
        }
        return icons;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String sizeTips() {
        // The size is passed as a regex, so the formatted title becomes a pattern that matches the
        // real title with any size such as "12.34 MB" or "1.05 GB". This only holds while the
        // title text itself has no regex metacharacters.
        return app.getString(R.string.clean_dialog1_title, "[0-9]+\\.[0-9]{2} [MG]B");
    }

    @Test
    public void shortcutFliesOverUserAppIconsThenShowsTipsToastOrContentAdDialog() throws Exception {
        String[] apps = {"com.example.game", "com.example.chat", "com.example.maps"};
        install(false, apps);
        OneTapCleanActivity activity = tapShortcut();
        // Three user apps give three sprites: one per app, with no duplicates.
        assertEquals(3, sprites(activity).size());
        assertEquals(icons(apps), sprites(activity));
        // With no ad, the result comes as a toast holding the freed size, and the activity closes
        // itself.
        assertTrue(text(ShadowToast.getLatestToast().getView(), R.id.tv_clean_tips).matches(sizeTips()));
        assertTrue(activity.isFinishing());

        // A content ad turns the result into a dialog showing the ad's title. The activity then
        // stays open behind the dialog.
        AdLoader.setTestAd(new NativeContentAd("Try this game", new ArrayList<>(), "Fun", null, "Play"));
        activity = tapShortcut();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Try this game", text(dialog.getWindow().getDecorView(), R.id.ad_title));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shortcutIsAddedOnlyAtFirstStart() {
        // Exactly one shortcut was broadcast during the app start that ran before this test, and a
        // flag was stored to record it.
        assertEquals(1, shortcutsSent().size());
        Intent launch = shortcutsSent().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OneTapCleanActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("launcher", launch.getStringExtra("extra_launch_from"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_shortcut_is_add", false));

        // A second onCreate stands for the next app start; the stored flag keeps the count at 1.
        app.onCreate(); // the next start of the app
        assertEquals(1, shortcutsSent().size());
    }

    @Test
    public void tipsSayAlreadyCleanWithinAMinuteAndAnInstallAdShowsInTheDialog() throws Exception {
        install(false, "com.example.game");
        // An app-install ad takes the same dialog as a content ad, and the dialog still shows the
        // size tips.
        AdLoader.setTestAd(new NativeAppInstallAd("Install me", new ArrayList<>(), "Fun", null, "Install"));
        OneTapCleanActivity activity = tapShortcut();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Install me", text(dialog, R.id.ad_title));
        assertTrue(text(dialog, R.id.tv_clean_tips).matches(sizeTips()));
        // Closing the dialog is what finishes the activity.
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());

        AdLoader.setTestAd(null);
        // A tap just after a clean shows the already-clean text instead of a size, because the
        // last clean time was stored a moment ago.
        tapShortcut();
        assertEquals(app.getString(R.string.clean_dialog2_title), text(ShadowToast.getLatestToast().getView(), R.id.tv_clean_tips));

        // 61000 ms is 61 s, just past a minute, so the next tap counts as a fresh clean and shows
        // a size again.
        PrefsUtils.setLong(app, "pref_ket_lasted_cleaned", System.currentTimeMillis() - 61000); // the last clean a minute ago
        tapShortcut();
        assertTrue(text(ShadowToast.getLatestToast().getView(), R.id.tv_clean_tips).matches(sizeTips()));
    }

    @Test
    public void ufoTakesAtMostElevenUserAppsAndNoSystemApp() throws Exception {
        // One system app plus twelve user apps: the expected 11 sprites show both the cap and that
        // the system app is left out.
        install(true, "com.example.system");
        String[] apps = new String[12];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = "com.example.app" + i;
        }
        install(false, apps);
        Set<Bitmap> sprites = sprites(tapShortcut());
        assertEquals(11, sprites.size());
        // Every sprite is some user app's icon, so the system app's icon never flies.
        assertTrue(icons(apps).containsAll(sprites));
    }

    @Test
    public void ufoIsCentredAndASecondFlightRunsWholeAgain() throws Exception {
        install(false, "com.example.game");
        UFOView ufo = tapShortcut().findViewById(R.id.ufoview);
        Field rect = UFOView.class.getDeclaredField("ufoRect");
        rect.setAccessible(true);
        // The UFO's private rectangle is read by reflection; its vertical centre must equal half
        // the view's height.
        assertEquals(ufo.getHeight() / 2, ((Rect) rect.get(ufo)).centerY());

        List<String> calls = new ArrayList<>();
        ufo.setOnUfoFlyingListener(new UFOView.UfoFlyingListener() {
            public void onFlyStart() { calls.add("start"); }
            public void onFlyReset() { calls.add("reset"); }
            public void onFlyNearlyDone() { calls.add("nearly done"); }
        });
        Canvas canvas = new Canvas(Bitmap.createBitmap(ufo.getWidth(), ufo.getHeight(), Bitmap.Config.ARGB_8888));
        for (String flight : new String[]{"first", "second"}) {
            calls.clear();
            // Stopping first means each startFlight begins from a clean state, so the second
            // flight must report the full sequence again.
            ufo.stopFlight();
            ufo.startFlight();
            // The loop ends once reset is seen. The listener has no way to stop the loop on nearly
            // done.
            for (int i = 0; i < 500 && !calls.contains("reset"); i++) {
                Thread.sleep(10); // the icons load on their own thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The loop stops at reset without any frame drawn, so the nearly-done call the
            // assertion expects has to come from this single draw.
            ufo.draw(canvas); // a last frame (the flight draws none here)
            assertEquals(flight, Arrays.asList("start", "reset", "nearly done"), calls);
        }
    }

    @Test
    public void aLongStoredInNeitherPrefsFileReadsAsMinusOne() {
        // A key never written to either prefs file reads as -1 and not 0, so callers can tell an
        // unset value from a zero.
        assertEquals(-1, PrefsUtils.getLongOrMinusOne(app, "never_set"));
    }

    @Test
    public void aColourDrawableWithoutSizeBecomesABitmap() {
        // A ColorDrawable has an intrinsic width and height of -1, so both converters must choose
        // a positive size themselves; Bitmap.createBitmap throws on a size of 0 or less.
        ColorDrawable red = new ColorDrawable(Color.RED);
        assertNotNull(BitmapUtils.drawableToBitmap(red));
        assertNotNull(AppIconCache.getInstance().drawableToBitmap(red));
    }
}
