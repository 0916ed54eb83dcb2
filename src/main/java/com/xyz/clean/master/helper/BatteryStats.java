/*
 * Static helpers that read memory, battery and junk figures from the system, SharedPreferences and
 * CleanerService, plus a unit conversion and a random value. None of them keeps state between
 * calls.
 */
package com.xyz.clean.master.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.xyz.clean.master.service.CleanerService;
import com.xyz.clean.master.util.SystemInfoUtils;

import java.util.Random;

/**
 * Figures shown by the home gauge and the boost, battery, cooler and cleaner screens.
 */
public class BatteryStats {

    /**
     * Memory in use as a percentage of the total, 0..100.
     */
    public static int getBoostScore(Context context) {
        // Multiplying by 100f first keeps the fraction; 1.5 GB used of 4 GB gives 37.5, truncated
        // to 37.
        return (int) (SystemInfoUtils.getUsedMemory(context) * 100f
                / SystemInfoUtils.getTotalMemory(context));
    }

    /**
     * True within 10 minutes of the last boost ("latest_boosted", written by BoostActivity).
     */
    public static boolean wasBoostedRecently(Context context) {
        long latestBoosted = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("latest_boosted", 0);
        // A missing value reads as 0, so a device that was never boosted is never counted as
        // recent.
        return System.currentTimeMillis() - latestBoosted < DateUtils.MINUTE_IN_MILLIS * 10;
    }

    /**
     * Battery charge as a fraction, 0..1, from the sticky battery broadcast.
     */
    public static float getBatteryLevel(Context context) {
        // A null receiver registers nothing; the call only returns the last sticky battery intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The defaults 0 and 100 apply when an extra is absent; level 45 of scale 100 gives 0.45.
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level / (float) scale;
    }

    /**
     * Battery temperature in °C from the sticky battery broadcast (reported in tenths).
     */
    public static float getBatteryTemp(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A reported 315 gives 31.5.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * bytes / 8 MiB.
     */
    public static int toEightMibUnits(long bytes) {
        // 20 MiB gives 2; the remainder is dropped.
        return (int) (bytes / (8 * 1024 * 1024));
    }

    /**
     * Junk in bytes over every installed app, measured as CleanerService's scan measures it.
     */
    public static long computeCleanScore(Context context) {
        long total = 0;
        for (PackageInfo info : SystemInfoUtils.getInstalledPackages(context)) {
            // One getJunkSize call per installed package, so the cost grows with the number of
            // apps.
            total += CleanerService.getJunkSize(info.packageName);
        }
        return total;
    }

    /**
     * Temperature drop of a cool-down in °C: 1.0 to 5.9 in steps of 0.1.
     */
    public static float randomTemperatureDrop(Random random) {
        // nextInt(50) gives 0..49; adding 10 gives 10..59, and dividing by 10 gives 1.0..5.9.
        return (random.nextInt(50) + 10) / 10f;
    }
}
