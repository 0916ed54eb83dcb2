/*
 * Application class that, in onCreate, sets up crash reporting, install tracking, the ad SDK, an
 * analytics channel property and a lock-screen view provider. It then adds the boost shortcut
 * unless the shortcut is already recorded as added. It keeps itself in a static field for
 * getInstance and creates FirebaseAnalytics lazily on first request.
 */
package com.xyz.clean.master;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.view.View;

import com.beldezo.afpro.lockerbase.LockerManager;
import com.beldezo.afpro.lockerview.baseview.BaseLockView;
import com.beldezo.afpro.model.ViewInfo;
import com.beldezo.afpro.util.LockerConfig;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kika.pluto.agent.AdAgent;
import com.kochava.base.Tracker;
import com.xyz.clean.master.util.ShortcutUtils;
import com.zendanex.resources.AppResources;

import io.fabric.sdk.android.Fabric;

public class KoalaApplication extends MultiDexApplication {

  private FirebaseAnalytics firebaseAnalytics;
  /**
   * Assigned at the start of onCreate, so getInstance returns null before that.
   */
  private static KoalaApplication instance;


  public boolean enabled = true;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    Fabric.with(this, new Crashlytics());

    initKochava();

    AdAgent.init(this);
    setChannelProperty();

    // The provider builds a new lock view on each call, from the default pattern layout with no
    // promotion.
    LockerManager.init(this, new LockerManager.ViewProvider() {
      @Override
      public View createView(Context context) {
        ViewInfo viewInfo = new ViewInfo(0, AppResources.LayoutRes.base_lock_view_pattern_default,
            LockerConfig.PromotionType.NONE, 0, null, null, null, null);
        BaseLockView view = BaseLockView.inflate(context, viewInfo);
        view.applyViewInfo(viewInfo);
        return view;
      }
    });
    // ShortcutUtils sets the flag once the shortcut is added.
    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_shortcut_is_add", false)) {
      ShortcutUtils.addBoostShortcut(this);
    }
  }


  public static KoalaApplication getInstance() {
    return instance;
  }

  //KOCHAVA
  private void initKochava() {

    Tracker.configure(
        new Tracker.Configuration(getApplicationContext())
            .setAppGuid("YOUR_KOCHAVA_APP_GUID")
            .setLogLevel(3));
  }

  private void setChannelProperty() {
    getFirebaseAnalytics().setUserProperty("channel", "GooglePlay");
  }

  /**
   * Synchronized so that concurrent first calls create only one instance. setChannelProperty makes
   * the first call, during onCreate.
   */
  public synchronized FirebaseAnalytics getFirebaseAnalytics() {
    if (firebaseAnalytics == null) {
      firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    return this.firebaseAnalytics;
  }




}
