/*
 * A bound service that scans apps with an estimated memory use and then kills the background
 * processes of the ones the caller passes back. Clients bind, take the service from LocalBinder,
 * set a CleanListener, call startScan, and later call startClean with chosen items. The scan and
 * clean tasks run on the AsyncTask thread pool and post each step to the listener on the main
 * thread. Up to API 23 the scan lists running processes with their sizes; later versions list apps
 * used in the last minute and assign each a computed share of used memory. The clean result is the
 * growth in available memory, passed to the listener without conversion.
 */
package com.xyz.clean.master.service;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.util.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostService extends Service {

    /**
     * May be null; each callback site checks it, so events are dropped while no listener is set.
     */
    private CleanListener listener;

    /**
     * Every onBind returns this same binder, and getService gives clients in the same process
     * direct access to the service.
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * Set by startScan and startClean and cleared only in the matching onPostExecute, so a second
     * request is ignored while one is running.
     */
    private boolean scanning = false;
    private boolean cleaning = false;

    private ScanTask scanTask;
    private CleanTask cleanTask;

    /**
     * Zero-based index of the next scanned item, reset at the start of each scan.
     */
    private int scannedCount;
    private long killCount;
    /**
     * Sum of the memory values of all items in the latest scan.
     */
    private long totalSize;
    private long freedBytes;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the worker, and the loops also stop when isCancelled turns
        // true.
        if (scanTask != null) {
            scanTask.cancel(true);
        }

        if (cleanTask != null) {
            cleanTask.cancel(true);
        }

        scanTask = null;
        cleanTask = null;
    }


    /**
     * 开始扫描
     */

    public void startScan() {
        // A fresh ScanTask is needed each time because an AsyncTask runs only once; the pool
        // executor lets it run alongside a clean.
        if (!scanning) {
            scanning = true;
            scanTask = new ScanTask();
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Ignored while a clean is running. The list is read on a worker thread, and unselectable
     * entries are skipped.
     */
    public void startClean(List<AppItem> items) {
        if (!cleaning) {
            cleaning = true;
            cleanTask = new CleanTask(items);
            cleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 设置进度监听器
     */
    public void setListener(CleanListener listener) {
        this.listener = listener;
    }
    /*================ LocalBinder and Listener ================*/

    public class LocalBinder extends Binder {
        public BoostService getService() {
            return BoostService.this;
        }
    }

    public interface CleanListener {

        void onScanStarted(Context context);

        /**
         * max is the size of the full source list, including skipped entries, so the last progress
         * value can fall short of max - 1.
         */
        void onItemScanned(Context context, int progress, int max, AppItem entity);

        void onScanFinished(Context context, List<AppItem> result);

        void onCleanStarted(Context context);

        /**
         * size is the total growth in available memory since the clean began; killCount is the
         * number of earlier reports.
         */
        void onCleanProgress(long size, long killCount);

        /**
         * freedBytes receives the final measured gain or the low-memory fallback, unconverted.
         */
        void onCleanFinished(Context context, long freedBytes);
    }

    /*===================== Scan Task ======================*/

    private class ScanTask extends AsyncTask<Void, Object, List<AppItem>> {

        /**
         * Used memory for the whole system, read only on the usage-stats path to compute each
         * app's share.
         */
        private long usedMem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onScanStarted(BoostService.this);
            }
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            return scanInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Reads the values in the order publishProgress sent them: boxed index, boxed total,
            // then the AppItem.
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onItemScanned(BoostService.this,
                        (Integer) values[0], (Integer) values[1], (AppItem) values[2]);
            }
        }

        @Override
        protected void onPostExecute(List<AppItem> list) {
            // Called only for a scan that was not cancelled, so list is non-null but may be empty.
            super.onPostExecute(list);
            scanning = false;

            if (listener != null) listener.onScanFinished(BoostService.this, list);
        }

        /**
         * 在后台跑，扫描
         *
         * @param params
         * @return
         */
        protected List<AppItem> scanInBackground(Void... params) {
            // Counters live on the service, so they are cleared here to keep each scan's totals
            // separate.
            scannedCount = 0;
            totalSize = 0;
            AppItem entity;
            List<AppItem> result = new ArrayList<>();
            try {
                // Through API 23 processes are read with the AndroidProcesses library; later
                // versions fall through to usage stats.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    List<com.jaredrummler.android.processes.models.AndroidAppProcess> list = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
                    for (com.jaredrummler.android.processes.models.AndroidAppProcess app : list) {
                        if (isCancelled())
                            return null;
                        String pName = app.name;
                        // A null name or this app's own process is skipped but still counted in
                        // list.size().
                        if (pName != null && !pName.equals(getPackageName())) {
                            int pid = app.stat().getPid();
                            // This local hides the usedMem field and holds the process size from
                            // its statm entry; the pid becomes the item's appId.
                            long usedMem = app.statm().getSize();
                            totalSize += usedMem;
                            entity = createAppItem(result, pName, pid, usedMem);
                            // The value is posted before the increment, so progress starts at 0.
                            publishProgress(scannedCount++, list.size(), entity);
                        }
                    }
                } else {
                    // Without usage access, or with no app used lately, the scan returns an empty list.
                    if (!hasUsageStatsAccess()) {
                        return result;
                    }

                    UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);

                    if (usm == null) {
                        return result;
                    }
                    long time = System.currentTimeMillis();
                    // Covers only the last minute (1000 * 60 ms), with bucket size left to the
                    // system.
                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            time - 1000 * 60, time);
                    if (appList == null || appList.isEmpty()) {
                        return result;
                    }

                    // Example: 3,000,000,000 used over 6 listed apps gives a range of 3e9 * 0.6 /
                    // 6 = 300,000,000. The count includes this app, which is later skipped.
                    this.usedMem = SystemInfoUtils.getUsedMemory(BoostService.this);
                    // 60% of the used memory is shared evenly by the apps
                    long range = (long) ((float) this.usedMem * 0.6 / appList.size());
                    Random random = new Random();
                    for (int i = 0; i < appList.size(); i++) {
                        if (isCancelled())
                            return null;
                        String packageName = appList.get(i).getPackageName();
                        // usedMem here is the task field. If used memory is 3,000,000,000 and
                        // nextInt returns 4, the extra is 3e9 * 0.4 * 0.05 = 60,000,000, for a
                        // memory value of 360,000,000.
                        if (packageName != null && !packageName.equals(getPackageName())) {
                            // plus a random 1%~10% of the remaining 40%
                            long memory = (long) ((usedMem * 0.4) * ((random.nextInt(10) + 1) / 100f)) + range;
                            entity = createAppItem(result, packageName, 0, memory);
                            totalSize += memory;
                            publishProgress(scannedCount++, appList.size(), entity);

                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Any exception is swallowed above, so this can return a partial list.
            return result;
        }

        /**
         * Resolves label and icon through PackageManager and marks the item selectable only if it
         * is not in the filter string and not a launcher. Unresolvable names get a generic label
         * and the default icon and stay unselectable.
         */
        private AppItem createAppItem(List<AppItem> list, String packageName, int appId, long memory) {
            String appName;
            Drawable icon;
            Boolean selectable = false;
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                appName = pm.getApplicationLabel(appInfo).toString();
                icon = pm.getApplicationIcon(packageName);
                String ignore = getResources().getString(R.string.filter_app);
                // contains on the single filter_app string matches substrings, so a package name
                // found anywhere inside it is excluded.
                if (packageName != null && !ignore.contains(packageName)
                        && !packageName.contains("launcher")) {
                    selectable = true;
                }
            } catch (Exception e) {
                appName = "System process";
                icon = getResources().getDrawable(R.drawable.system_default_icon);
            }
            AppItem entity = new AppItem(packageName, appName, icon, 0, memory, appId, selectable);
            // A null list means the item is only built and returned, not stored.
            if (list != null) {
                list.add(entity);
            }
            return entity;
        }


        /**
         * Checks the GET_USAGE_STATS app op for this uid and package; any exception gives false.
         */
        private boolean hasUsageStatsAccess() {
            try {
                AppOpsManager aom = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                return aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
    }


    /**
     * 清理任务线程
     */
    private class CleanTask extends AsyncTask<Void, Long, Long> {

        /**
         * Supplied by startClean and iterated on the worker thread.
         */
        private List<AppItem> items;

        CleanTask(List<AppItem> items) {
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) listener.onCleanStarted(BoostService.this);
        }

        @Override
        protected Long doInBackground(Void... params) {
            return cleanInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Runs on the main thread and forwards to reportCleanProgress.
            reportCleanProgress(values);

        }

        @Override
        protected void onPostExecute(Long cleanedSize) {
            onCleanFinished(cleanedSize);
        }

        /**
         * 在后台跑，清理
         *
         * @param params
         * @return
         */
        protected Long cleanInBackground(Void... params) {
            // Both counters are reset so each clean reports from zero.
            freedBytes = 0;
            killCount = 0;
            if (items == null || items.size() == 0) {
                // Nothing to clean, report a default amount
                return SystemInfoUtils.getLowMemoryThreshold(BoostService.this);
            }
            // Every later reading is compared with this baseline, so reported sizes are
            // cumulative.
            long beforeMem = SystemInfoUtils.getAvailableMemory(BoostService.this);
            for (AppItem item : items) {
                try {
                    // On cancellation AsyncTask calls onCancelled rather than onPostExecute.
                    if (isCancelled()) return 0L;
                    // Skipped items get no kill call and produce no progress.
                    if (!item.getSelectable())
                        continue;
                    ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                            .killBackgroundProcesses(item.getPackageName());
                    // Example: a baseline of 2,000 and a reading of 2,500 after the third kill
                    // posts 500, the whole gain so far.
                    long afterMem = SystemInfoUtils.getAvailableMemory(BoostService.this);
                    long cleanSize = afterMem - beforeMem;
                    if (cleanSize > 0) {
                        // Posted only when memory grew; killCount is sent before the increment, so
                        // it counts earlier reports.
                        publishProgress(cleanSize, killCount++);
                    }
                } catch (Exception ignored) {
                }

            }
            // Measured once more after the loop for the final result.
            long cleanedSize = SystemInfoUtils.getAvailableMemory(BoostService.this) - beforeMem;
            if (cleanedSize <= 0) {
                // A validation in case something calculated incorrectly
                cleanedSize = SystemInfoUtils.getLowMemoryThreshold(BoostService.this);
            }
            return cleanedSize;
        }

        /**
         * 提供清理成功后进度的更新
         *
         * @param values
         */
        protected void reportCleanProgress(Long... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // values[0] is the cumulative gain and values[1] the report count.
                listener.onCleanProgress(values[0], values[1]);
            }
        }

        /**
         * 清理完成后回调
         *
         * @param cleanedSize
         */
        protected void onCleanFinished(Long cleanedSize) {
            super.onPostExecute(cleanedSize);
            // Cleared before notifying, so the listener may call startClean again from its
            // callback; the Long is unboxed for the listener.
            cleaning = false;
            if (listener != null)
                listener.onCleanFinished(BoostService.this, cleanedSize);
        }
    }
}
