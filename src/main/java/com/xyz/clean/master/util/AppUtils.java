/*
 * Static helpers that start other apps through intents (store page, browser, email) and read
 * package data from PackageManager and UsageStatsManager. getInstalledUserApps filters the
 * installed list through isSystemApp and name checks, and wraps each app that passes in an AppItem
 * with zero sizes. The two foreground lookups query recent usage stats and pick the entry with the
 * latest last-used time. Most helpers catch exceptions and report failure with null, false, an
 * empty string or a toast.
 */
package com.xyz.clean.master.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.xyz.clean.master.model.AppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppUtils {

	/**
	 * Targets the store app's URL handler activity directly. If that activity cannot be resolved
	 * or started, it falls back to the web store page. If the store package has no launch intent,
	 * nothing happens.
	 */
	public static void openInPlayStore(Context context) {
		if (context != null) {
			String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
			ComponentName comp = new ComponentName("com.android.vending",
					"com.google.android.finsky.activities.LaunchUrlHandlerActivity");
			if (intent != null) {
				intent.setComponent(comp);
				intent.setData(Uri.parse("market://details?id=" + appPackageName));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					try {
						context.startActivity(intent);
					} catch (Exception e) {
						openPlayStorePage(context, appPackageName);
					}
				} else {
					openPlayStorePage(context, appPackageName);
				}
			}
		}
	}

	/**
	 * The NEW_TASK flag lets this start from a non-activity context.
	 */
	private static void openPlayStorePage(Context context, String appPackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Returns true only if startActivity did not throw. A missing handler throws
	 * ActivityNotFoundException, and a toast is shown instead.
	 */
	public static boolean openUrlInBrowser(Context context, String url) {
		boolean success = false;
		if (context != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				success = true;
			} catch (Exception e) {
				Toast.makeText(context, "No browser has been installed on your phone", Toast.LENGTH_SHORT).show();
			}
		}
		return success;
	}

	/**
	 * ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The recipients and
	 * subject travel as extras.
	 */
	public static void sendFeedbackEmail(Context context, String[] emailTo, String subject) {
		if (context != null) {
			try {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(emailIntent);
			} catch (Exception e) {
				Toast.makeText(context, "No Email App has been installed on your phone", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Any lookup failure, such as an unknown package, counts as a system app, so
	 * getInstalledUserApps skips that package.
	 */
	public static boolean isSystemApp(Context context, String packageName) {
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Returns null rather than an empty list if anything in the loop throws, such as
	 * getApplicationIcon throwing NameNotFoundException for a package removed during the scan.
	 */
	public static List<AppItem> getInstalledUserApps(Context context) {
		List<AppItem> appItems = null;
		try {
			appItems = new ArrayList<>();
			final PackageManager pm = context.getPackageManager();
			//get a list of installed apps.
			final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo appInfo : packages) {
				if (TextUtils.isEmpty(appInfo.packageName)) {
					continue;
				}
				if (isSystemApp(context, appInfo.packageName)) {
					continue;
				}
				// Skips any package whose name contains "google" or "android", for example
				// com.android.chrome, and then skips this app itself.
				if (appInfo.packageName.contains("google") || appInfo.packageName.contains("android")) {
					continue;
				}
				if (appInfo.packageName.equals(context.getPackageName())) {
					continue;
				}
				String label = pm.getApplicationLabel(appInfo).toString();
				Drawable icon = pm.getApplicationIcon(appInfo.packageName);
				// Sizes and flags are left at zero, and the item is selectable.
				appItems.add(new AppItem(appInfo.packageName, label, icon, 0, 0,0,true));
			}
		} catch (Exception e) {
			appItems = null;
		}
		return appItems;
	}

	/**
	 * Lists the package of each activity answering the HOME intent, and returns null on failure.
	 */
	public static List<String> getHomeLauncherPackages(Context context) {
		List<String> packageNames;
		try {
			packageNames = new ArrayList<>();
			final PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo res : infos) {
				packageNames.add(res.activityInfo.packageName);
			}
		} catch (Exception e) {
			packageNames = null;
		}
		return packageNames;
	}

	public static String getRecentForegroundPackage(Context context) {
		String packageName = null;
		// Runs only above LOLLIPOP; on older releases the result is null. Only apps used in the
		// last 10 seconds are considered, and an empty query result also gives null.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
					now - 1000 * 10 , now);
			if (usageStats != null) {
				// Keyed by last-used time, so lastKey is the most recently used package. Entries
				// with equal times overwrite each other, and the later one in the list is kept.
				SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
				for (UsageStats usageStat : usageStats) {
					mySortedMap.put(usageStat.getLastTimeUsed(), usageStat);
				}
				if (!mySortedMap.isEmpty()) {
					return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
				}
			}
		}
		return packageName;
	}

	/**
	 * @param context 句柄
	 * @return 前台正在执行的应用程序的包名
	 */
	public static String getForegroundPackage(Context context) {
		String packageName = "";
		// The usage-stats path runs above M and looks back only 5 seconds, so if no app was used
		// in that window the result stays "".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			List<UsageStats> usageStats = null;
			// getSystemService may return null, in which case usageStats stays null and "" is
			// returned.
			if (usageStatsManager != null) {
				usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
						now - 1000 * 5 , now);
			}
			if (usageStats != null) {
				SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
				for (UsageStats usageStat : usageStats) {
					mySortedMap.put(usageStat.getLastTimeUsed(), usageStat);
				}
				if (!mySortedMap.isEmpty()) {
					return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
				}
			}
		} else {
			// On older releases the process list is used. Each non-system foreground app
			// overwrites packageName, so the last one in the list wins, and a
			// NameNotFoundException ends the loop with the value found so far.
			List<com.jaredrummler.android.processes.models.AndroidAppProcess> appTasks = com.jaredrummler.android.processes.AndroidProcesses.getRunningForegroundApps(context);
			try {
				for (com.jaredrummler.android.processes.models.AndroidAppProcess task : appTasks) {
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(task.getPackageName(), 0);
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						packageName = task.getPackageName();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return packageName;
	}

}
