package com.xyz.clean.master;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kika.pluto.agent.AdAgent;
import com.kochava.base.Tracker;

import io.fabric.sdk.android.Fabric;

public class KoalaApplication extends MultiDexApplication {

  private FirebaseAnalytics firebaseAnalytics;
  private static KoalaApplication instance;


  public boolean enabled = true;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // instance is set before the SDK setup, so getInstance is non-null from here on, but null
    // before onCreate.
    instance = this;
    Fabric.with(this, new Crashlytics());

    initKochava();

    AdAgent.init(this);
    // This is the first caller of getFirebaseAnalytics, which creates the instance.
    setChannelProperty();
  }


  public static KoalaApplication getInstance() {
    return instance;
  }

  //KOCHAVA
  private void initKochava() {

    Tracker.configure(
        new Tracker.Configuration(getApplicationContext())
            .a("YOUR_KOCHAVA_APP_GUID")
            .setLogLevel(3));
  }

  private void setChannelProperty() {
    getFirebaseAnalytics().setUserProperty("channel", "GooglePlay");
  }

  /**
   * Synchronized so that concurrent first calls create only one analytics instance.
   */
  public synchronized FirebaseAnalytics getFirebaseAnalytics() {
    if (firebaseAnalytics == null) {
      firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    return this.firebaseAnalytics;
  }




}
