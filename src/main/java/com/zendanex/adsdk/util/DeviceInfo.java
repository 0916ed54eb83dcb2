/*
 * Gathers the device and app values an ad request carries, and signs the request. Most getters
 * read the platform afresh on each call. The device id is made once and then kept in a static and
 * in private preferences. The advertising id is looked up once by a task posted to the Handlers
 * worker thread, so callers get "" until that task has stored it. The class also drops ads for
 * packages already installed and splits provider order strings.
 */
package com.zendanex.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zendanex.adsdk.ad.model.AdItem;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts sent with each ad request, plus the request signature.
 */
public class DeviceInfo {

    /**
     * Written by the worker task and read by any caller; volatile so that, once the task stores
     * the id, later getGaid calls on other threads see it.
     */
    private static volatile String gaid;
    /**
     * Guarded by the DeviceInfo class lock in getGaid, so the lookup is posted at most once per
     * process, even when it finds nothing.
     */
    private static boolean gaidRequested;
    private static String duid;

    /**
     * Creates the SDK's device id (a random UUID kept in its preferences) on first use.
     */
    public static void init(Context context) {
        getDuid(context);
    }

    /**
     * Locked on the class so that two first callers cannot create two different ids. The stored id
     * is read once and then served from the static. apply writes asynchronously, so a new id is in
     * memory before it is on disk.
     */
    public static synchronized String getDuid(Context context) {
        if (duid == null) {
            SharedPreferences prefs = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
            duid = prefs.getString("duid", null);
            if (duid == null) {
                duid = UUID.randomUUID().toString();
                prefs.edit().putString("duid", duid).apply();
            }
        }
        return duid;
    }

    /**
     * The advertising id, or "" until known. The first call looks it up on the worker thread
     * through Google Play services' AdvertisingIdClient when that is present; without it the id
     * stays "".
     */
    public static String getGaid(final Context context) {
        synchronized (DeviceInfo.class) {
            if (!gaidRequested) {
                gaidRequested = true;
                Handlers.getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                            gaid = (String) info.getClass().getMethod("getId").invoke(info);
                        } catch (Throwable e) {
                            // No Google Play services: no advertising id.
                        }
                    }
                });
            }
        }
        // The first call usually returns "" because the posted lookup has not run yet; later calls
        // see the id once the task has set it.
        return gaid == null ? "" : gaid;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "other", or "" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "";
        }
        // Any connection type other than the two matched here maps to "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app is known to the ad server by its package name.
     */
    public static String getAppKey(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperator();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Signature of a request: the MD5 hex of the request JSON followed by start and limit.
     */
    public static String sign(Context context, String json, int start, int limit) {
        try {
            // Start and limit are appended as decimal text: json "{}" with start 0 and limit 20
            // hashes the UTF-8 bytes of "{}020". Any failure returns "" instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((json + start + limit).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so each byte gives
                // exactly two hex digits, 32 in all for MD5's 16 bytes.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Drops the ads whose app is already installed on this device.
     */
    public static Iterable<AdItem> filterAds(Context context, List<AdItem> items, boolean showPluto) {
        // Builds a new list and leaves the caller's list as it was; ads with no package name are
        // always kept.
        List<AdItem> result = new ArrayList<AdItem>();
        PackageManager pm = context.getPackageManager();
        for (AdItem item : items) {
            if (!TextUtils.isEmpty(item.getPackageName())) {
                try {
                    // Only the exception matters here: getPackageInfo throws NameNotFoundException
                    // when the package is absent, so a normal return means installed and the ad is
                    // skipped.
                    pm.getPackageInfo(item.getPackageName(), 0);
                    continue;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed: keep
                }
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Splits a comma-separated provider order such as "KA, FB,GA" into trimmed names.
     */
    public static String[] split(String order) {
        // An empty string gives one empty name, and a null order throws NullPointerException.
        String[] names = order.split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        return names;
    }
}
