/*
 * Scans every installed package's external cache folder for junk on a pool thread, and deletes
 * what the last scan found on another thread. startScan runs ScanTask, which measures each package
 * with getJunkSize, reports progress for each package and stores the apps it found in junkItems.
 * cleanJunk then hands that list to CleanTask, which empties each folder with deleteContents.
 * Progress and end callbacks reach the listener on the main thread through AsyncTask, and each one
 * is skipped while the listener is null. Before any scan has completed, junkItems is empty and a
 * clean deletes nothing.
 */
package com.xyz.clean.master.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.util.SystemInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that finds junk files (each installed app's cache folder on external storage,
 * Android/data/<package>/cache) and deletes them. Progress goes to one ScanListener, and clients
 * reach it through LocalBinder.
 */
public class CleanerService extends Service {

    /**
     * The one receiver of all scan and clean callbacks. setScanListener replaces it and onDestroy
     * clears it, so every callback tests it for null first.
     */
    private ScanListener listener;

    /**
     * onBind returns this same binder to every client; its getService gives out this service
     * instance.
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * Each flag allows a single running task. It is reset in onPostExecute.
     */
    private boolean scanning = false;
    private boolean cleaning = false;

    /**
     * Kept only so onDestroy can cancel the running scan; a CleanTask is never stored.
     */
    private ScanTask scanTask;

    /**
     * Junk found by the running or last scan, in bytes. Written by the scan thread, read on every
     * progress tick.
     */
    private volatile long totalJunkSize;
    /**
     * Apps with junk from the last completed scan, replaced whole in ScanTask.onPostExecute.
     */
    private List<AppItem> junkItems = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Stops a running scan. A running clean is left to finish deleting; with the listener gone
     * its end is not reported.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = null;
        listener = null;
    }

    /**
     * True only for a read-write mount; a read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it
     * fails this test.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Junk size of one package in bytes: all files under its external cache folder. The scan and
     * BatteryStats.computeCleanScore both measure through this.
     */
    public static long getJunkSize(String packageName) {
        return folderSize(getJunkFolder(packageName));
    }

    /**
     * Builds the path under the external storage root, e.g. package a.b gives
     * <root>/Android/data/a.b/cache. The folder does not have to exist.
     */
    private static File getJunkFolder(String packageName) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + packageName + "/cache");
    }

    /**
     * Recursive sum of file lengths. listFiles returns null for a plain file, a missing path or an
     * unreadable folder, so a file adds its own length and the other two add 0. A folder holding
     * files of 10 and 20 bytes gives 30.
     */
    private static long folderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    /**
     * Deletes everything under folder, keeping folder itself, and returns the bytes deleted.
     */
    private static long deleteContents(File folder) {
        File[] children = folder.listFiles();
        // A plain file, or a missing or unreadable folder, has no contents to delete and adds 0.
        if (children == null) {
            return 0;
        }
        long deleted = 0;
        for (File child : children) {
            // A child folder is emptied first, because File.delete fails on a folder that still
            // has entries.
            deleted += deleteContents(child);
            // The length is read before the delete, because a deleted file reports 0. A folder
            // counts 0 itself, since its bytes were already added by the recursive call.
            long length = child.isFile() ? child.length() : 0;
            // A file that fails to delete is not counted, so the result can be below the size the
            // scan found.
            if (child.delete()) {
                deleted += length;
            }
        }
        return deleted;
    }

    public void startScan() {
        // A second start while scanning does nothing.
        if (!scanning) {
            scanning = true;
            scanTask = new ScanTask();
            // Uses the shared pool rather than the serial default executor, so a scan and a clean
            // can run at the same time.
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void cleanJunk() {
        if (!cleaning) {
            cleaning = true;
            // The task keeps the list that junkItems points to now; a scan that finishes later
            // swaps junkItems but not the task's list.
            new CleanTask(junkItems).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Total of the running or last scan. It is reset to 0 when a scan starts, and a clean never
     * lowers it.
     */
    public long getTotalJunkSize() {
        return totalJunkSize;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /*================ LocalBinder and Listener ================*/

    public class LocalBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    public interface ScanListener {

        void onScanStateChanged(Context context, boolean scanning);

        void onScanStarted(Context context);

        /**
         * progress runs from 1 to max, one step per installed app; current is null for an app
         * without junk.
         */
        void onScanProgress(Context context, int progress, int max, AppItem current);

        void onScanCompleted(Context context, List<AppItem> apps);

        /**
         * Called once the junk files are deleted.
         */
        void animateResultItems(Context context);

        /**
         * After a clean, selected holds the bytes actually deleted and total the size the scan
         * found, e.g. 500 and 600 when 100 bytes could not be deleted.
         */
        void onJunkSizeChanged(long selected, long total);
    }

    /*===================== Scan Task ======================*/

    private class ScanTask extends AsyncTask<Void, Object, List<AppItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                // The state goes true before any progress arrives; onPostExecute sends false
                // before it sends the result.
                listener.onScanStateChanged(CleanerService.this, true);
                listener.onScanStarted(CleanerService.this);
            }
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            // Reset at the start, so progress ticks read a running total that begins at zero.
            totalJunkSize = 0;
            List<AppItem> result = new ArrayList<>();
            PackageManager pm = getPackageManager();
            List<PackageInfo> packages = SystemInfoUtils.getInstalledPackages(CleanerService.this);
            for (int i = 0; i < packages.size(); i++) {
                // Checked once per package. A cancelled task returns null, and onCancelled runs
                // instead of onPostExecute, so junkItems keeps its previous list.
                if (isCancelled())
                    return null;
                String packageName = packages.get(i).packageName;
                long size = getJunkSize(packageName);
                AppItem item = null;
                // Packages without junk get no item, and their label and icon are never looked up.
                if (size > 0) {
                    ApplicationInfo info = packages.get(i).applicationInfo;
                    item = new AppItem(packageName, pm.getApplicationLabel(info).toString(),
                            pm.getApplicationIcon(info), size);
                    result.add(item);
                    totalJunkSize += size;
                }
                // Sent for every package, with or without junk, e.g. the third of 40 packages
                // sends (3, 40, item or null).
                publishProgress(i + 1, packages.size(), item);
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // The values arrive as Objects in publishProgress order: step, package count,
                // item.
                listener.onScanProgress(CleanerService.this,
                        (Integer) values[0], (Integer) values[1], (AppItem) values[2]);
            }
        }

        @Override
        protected void onPostExecute(List<AppItem> list) {
            super.onPostExecute(list);
            scanning = false;
            // The list is replaced whole, so the next cleanJunk works on this latest completed
            // scan.
            junkItems = list;
            if (listener != null) {
                listener.onScanStateChanged(CleanerService.this, false);
                listener.onScanCompleted(CleanerService.this, list);
            }
        }
    }

    /*===================== Clean Task ======================*/

    private class CleanTask extends AsyncTask<Void, Void, Long> {

        private List<AppItem> items;

        CleanTask(List<AppItem> items) {
            this.items = items;
        }

        @Override
        protected Long doInBackground(Void... params) {
            long cleaned = 0;
            for (AppItem item : items) {
                // Each folder is found again by package name, so files created after the scan are
                // deleted too; the cache folder itself stays.
                cleaned += deleteContents(getJunkFolder(item.getPackageName()));
            }
            return cleaned;
        }

        @Override
        protected void onPostExecute(Long cleaned) {
            super.onPostExecute(cleaned);
            cleaning = false;
            if (listener != null) {
                listener.onJunkSizeChanged(cleaned, totalJunkSize);
                listener.animateResultItems(CleanerService.this);
            }
        }
    }
}
