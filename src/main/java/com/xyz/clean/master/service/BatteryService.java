/*
 * A bound service that lists apps with an estimated memory use and kills the background processes
 * of chosen ones. A caller gets the instance through LocalBinder, sets a CleanListener, calls
 * startScan, and later calls startClean with items from the scan result. Both jobs run as
 * AsyncTasks on the thread pool and report back through the listener on the main thread. Up to API
 * 23 the scan reads running processes and their sizes; on later versions it lists apps used in the
 * last minute and gives each a share of total used memory. The cleaning result is measured as
 * growth in available memory, and onDestroy cancels whichever task is still running.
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
import com.xyz.clean.master.common.SizeUtils;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.util.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryService extends Service{

    /**
     * Guard for startScan: set there and cleared in ScanTask.onPostExecute, so only one scan runs
     * at a time; cleaning plays the same role for startClean and CleanTask.
     */
    private boolean scanning = false;
    private boolean cleaning = false;

    /**
     * Kept so that onDestroy can cancel whichever tasks were started.
     */
    private ScanTask scanTask;
    private CleanTask cleanTask;

    /**
     * May be null; every callback site checks it first, so events are dropped when no listener is
     * set.
     */
    private CleanListener listener;

    /**
     * The same binder is returned to every client, and getService hands back this service object
     * itself, which only works for clients in the same process.
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * 正在扫描时，item数量
     */
    private int scannedCount;
    /**
     * 加速清理内存时，杀死进程的数量
     */
    private long killCount;
    /**
     * 扫描的总内存
     */
    private long totalSize;
    /**
     * 已释放的内存
     */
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

        // cancel(true) may interrupt the worker thread; the background loops also poll isCancelled
        // and stop early.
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
     * Each call builds a new ScanTask because an AsyncTask instance can execute only once;
     * THREAD_POOL_EXECUTOR lets a scan and a clean run side by side instead of queuing on the
     * serial executor.
     */
    public void startScan() {
        if (!scanning) {
            scanning = true;
            scanTask = new ScanTask();
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Ignored while a clean is running. The list is iterated on a worker thread, and only entries
     * whose getSelectable is true are killed.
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
     * @param listener
     */
    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    public class LocalBinder extends Binder {
        public BatteryService getService() {
            return BatteryService.this;
        }
    }

    /**
     * 扫描进度更新接口
     */
    public interface CleanListener {

        void onScanStarted(Context context);

        /**
         * progress is the zero-based index of the item, and max is the size of the whole source
         * list, which also counts entries the scan skips, so progress can end below max - 1.
         */
        void onItemScanned(Context context, int progress, int max, AppItem entity);

        void onScanFinished(Context context, List<AppItem> result);

        void onCleanStarted(Context context);

        /**
         * size is the growth in available memory since cleaning began, not the gain from one
         * process; killCount is the number of earlier reports.
         */
        void onCleanProgress(long size, long killCount);

        /**
         * freedSize is the final amount after conversion by SizeUtils.toThreeMibUnits, so it is
         * not in the same form as the size passed to onCleanProgress.
         */
        void onCleanFinished(Context context, int freedSize);
    }

    /**
     * 扫描任务线程实现
     */
    private class ScanTask extends AsyncTask<Void, Object, List<AppItem>> {

        /**
         * System-wide used memory from SystemInfoUtils. It is set only on the usage-stats path,
         * where it is used to derive each app's share.
         */
        private long usedMem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onScanStarted(BatteryService.this);
            }
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            return scanInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // The values arrive in the order publishProgress sent them: index, total count, then
            // the AppItem. The ints were boxed to Integer.
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onItemScanned(BatteryService.this,
                        (Integer) values[0], (Integer) values[1], (AppItem) values[2]);
            }
        }

        @Override
        protected void onPostExecute(List<AppItem> list) {
            // Runs only after a scan that was not cancelled, so the list is never null here,
            // although it may be empty.
            super.onPostExecute(list);
            scanning = false;

            if (listener != null) listener.onScanFinished(BatteryService.this, list);
        }

        /**
         * 在后台跑，扫描
         * @param params
         * @return
         */
        protected List<AppItem> scanInBackground(Void... params) {
            // These counters are fields of the service and are reset for each scan, so a later
            // scan does not add to an earlier total.
            scannedCount = 0;
            totalSize = 0;
            AppItem entity;
            List<AppItem> result = new ArrayList<>();
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    List<com.jaredrummler.android.processes.models.AndroidAppProcess> list = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
                    for (com.jaredrummler.android.processes.models.AndroidAppProcess app : list) {
                        if (isCancelled())
                            return null;
                        String pName = app.name;
                        // Entries with null names and this app's own process are skipped, but they
                        // still count in list.size().
                        if (pName != null && !pName.equals(getPackageName())) {
                            // The pid goes into the AppItem's appId slot; the usage-stats branch
                            // passes 0 there.
                            int pid = app.stat().getPid();
                            // This local usedMem hides the task field; it holds the size read from
                            // the process's statm entry.
                            long usedMem = app.statm().getSize();
                            totalSize += usedMem;
                            entity = createAppItem(result, pName, pid, usedMem);
                            // scannedCount is posted and then incremented, so the first item
                            // reports progress 0.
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
                    // Only apps with usage in the last minute (1000 * 60 ms) are returned, and
                    // INTERVAL_BEST lets the system choose the bucket size.
                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            time - 1000 * 60, time);
                    if (appList == null || appList.isEmpty()) {
                        return result;
                    }

                    // Example: 2,000,000,000 used across 4 listed apps gives a range of 2e9 * 0.6
                    // / 4 = 300,000,000 each. The divisor includes this app even though it is
                    // skipped.
                    this.usedMem = SystemInfoUtils.getUsedMemory(BatteryService.this);
                    // 60% of the used memory is shared evenly by the apps
                    long range = (long) ((float) this.usedMem * 0.6 / appList.size());
                    Random random = new Random();
                    for (int i = 0; i < appList.size(); i++) {
                        if (isCancelled())
                            return null;
                        String packageName = appList.get(i).getPackageName();
                        // usedMem here is the task field, because the local of that name exists
                        // only in the other branch. If used memory is 2,000,000,000 and nextInt
                        // returns 2, the extra is 2e9 * 0.4 * 0.03 = 24,000,000, so memory is
                        // 324,000,000.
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

            // Reached either normally or after an exception, which is swallowed, so a partial list
            // can be returned.
            return result;
        }

        /**
         * Label and icon come from PackageManager. If the package cannot be resolved, the item
         * gets a generic name and the default icon and stays unselectable.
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
                // filter_app is one string searched with contains, so any package name that
                // appears as a substring of it is excluded. Names containing launcher are excluded
                // too.
                String ignore = getResources().getString(R.string.filter_app);
                if (packageName != null && !ignore.contains(packageName)
                        && !packageName.contains("launcher")) {
                    selectable = true;
                }
            } catch (Exception e) {
                // Reached when the name is not an installed package, as process names from the
                // older branch can be.
                appName = "System process";
                icon = getResources().getDrawable(R.drawable.system_default_icon);
            }
            AppItem entity = new AppItem(packageName, appName, icon, 0, memory, appId, selectable);
            // The item is appended only when a list is given; it is returned either way so it can
            // be posted as progress.
            if (list != null) {
                list.add(entity);
            }
            return entity;
        }

        /**
         * Checks the GET_USAGE_STATS app op for this app's uid without throwing; any exception,
         * such as a null manager, gives false.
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
         * Set by startClean and read on the worker thread.
         */
        private List<AppItem> items;

        CleanTask(List<AppItem> items) {
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) listener.onCleanStarted(BatteryService.this);
        }

        @Override
        protected Long doInBackground(Void... params) {
            return cleanInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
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
            // These are service fields, reset for each run.
            freedBytes = 0;
            killCount = 0;
            if (items == null || items.size() == 0) {
                // 没有可清理的应用时，返回默认的释放量
                return SystemInfoUtils.getLowMemoryThreshold(BatteryService.this);
            }
            // Baseline for available memory. Every later reading is compared with it, so progress
            // values are cumulative.
            long beforeMem = SystemInfoUtils.getAvailableMemory(BatteryService.this);
            for (AppItem item : items) {
                try {
                    // Returning early on cancellation means AsyncTask calls onCancelled instead of
                    // onPostExecute.
                    if (isCancelled()) return 0L;
                    // Unselectable items (filtered, launcher or unresolved packages) are skipped
                    // without a kill.
                    if (!item.getSelectable())
                        continue;
                    ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                            .killBackgroundProcesses(item.getPackageName());
                    // Example: with a baseline of 1,000 and a reading of 1,300 after the second
                    // kill, 300 is posted, the total gain so far rather than the gain from that
                    // kill.
                    long afterMem = SystemInfoUtils.getAvailableMemory(BatteryService.this);
                    long cleanSize = afterMem - beforeMem;
                    if (cleanSize > 0) {
                        // Progress is posted only when memory grew. killCount is sent before it is
                        // incremented, so it counts earlier reports rather than kills.
                        publishProgress(cleanSize, killCount++);
                    }
                } catch (Exception ignored) {
                }

            }
            // The final gain is measured once more after the loop.
            long cleanedSize = SystemInfoUtils.getAvailableMemory(BatteryService.this) - beforeMem;
            if (cleanedSize <= 0) {
                // 计算结果无效时，返回默认的释放量
                cleanedSize = SystemInfoUtils.getLowMemoryThreshold(BatteryService.this);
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
                // values[0] is the cumulative gain and values[1] the report count, as posted by
                // cleanInBackground.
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
            // The flag is reset before the listener is notified, so the listener can start another
            // clean from onCleanFinished. The Long result is converted into the int the listener
            // expects.
            cleaning = false;
            if (listener != null)
                listener.onCleanFinished(BatteryService.this, SizeUtils.toThreeMibUnits(cleanedSize));
        }
    }

}
