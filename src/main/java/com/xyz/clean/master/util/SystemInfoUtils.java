/*
 * Gathers device facts: total, available and used RAM, internal plus removable storage size,
 * install time and installed packages, along with helpers for unit conversion, colour blending and
 * random values. Total memory is cached in a static field after the first successful read, and
 * used memory and the low-memory threshold are derived from it. The notification methods build an
 * intent for one screen and pass a fixed id, an HTML title and a description to
 * NotificationHelper. The boost notification also computes the used-memory percentage for its
 * title.
 */
package com.xyz.clean.master.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.BoostActivity;
import com.xyz.clean.master.CleanerActivity;
import com.xyz.clean.master.helper.NotificationHelper;
import com.xyz.clean.master.service.CleanerService;
import com.xyz.clean.master.ui.activitys.CoolerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SystemInfoUtils {
    /**
     * 0 means not read yet. A failed read leaves it at 0, so the next call tries again.
     */
    private static long cachedTotalMem = 0;

    /**
     * 获取系统总内存（byte）
     *
     * @return 获取失败返回0
     */
    public static long getTotalMemory(Context context) {
        if (cachedTotalMem > 0) return cachedTotalMem;

        try {
            // Before API 21 the total is parsed from /proc/meminfo; from API 21 on it comes from
            // ActivityManager.MemoryInfo.totalMem.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cachedTotalMem = readTotalMemFromProc(context);
            } else {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(outInfo);
                cachedTotalMem = outInfo.totalMem;
            }
        } catch (Exception ex) {
            return 0;
        }

        return cachedTotalMem;
    }

    private static long readTotalMemFromProc(Context context) {
        long result = 0;
        try {
            File file = new File("/proc/meminfo");
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            // Only the first line is read; the parse assumes it is the MemTotal line.
            String line = br.readLine();
            br.close();
            //it should show something like this: MemTotal:        8099348 kB
            StringBuilder sb = new StringBuilder();
            // Every digit on the line is kept, so "MemTotal:        8099348 kB" becomes 8099348,
            // and 8099348 * 1024 = 8293732352 bytes. An empty file gives a null line, which
            // throws, and 0 is returned.
            for (char c : line.toCharArray()) {
                if ((c >= '0') && (c <= '9')) {
                    sb.append(c);
                }
            }
            result = Long.parseLong(sb.toString()) * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取可用的系统内存（byte）
     *
     * @return 获取失败返回0
     */
    public static long getAvailableMemory(Context context) {
        long result = 0;

        try {
            ActivityManager manager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(outInfo);
            // A zero or negative availMem is ignored and the result stays 0.
            if (outInfo.availMem > 0) {
                result = outInfo.availMem;
            }
        } catch (Exception ex) {
            return 0;
        }

        return result;
    }

    /**
     * 获取已用的系统内存（byte）
     */
    public static long getUsedMemory(Context context) {
        // If the total read fails and returns 0, this difference comes out negative.
        return getTotalMemory(context) - getAvailableMemory(context);
    }

    /**
     * 获取系统总内存的30%（byte）
     */
    public static long getLowMemoryThreshold(Context context) {
        // With 4294967296 bytes total, 0.3 of it truncates to 1288490188.
        return (long) (getTotalMemory(context) * 0.3);
    }

    public static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockCount = statFs.getBlockCount();
        // blockCount is already a long, so the product is computed in long arithmetic and large
        // partitions do not overflow int.
        long size = statFs.getBlockSize() * blockCount;

        // Removable storage is added only when it is not emulated, because emulated storage lives
        // on the data partition already counted above. Any failure while reading it is ignored and
        // only the internal size is returned.
        if (!Environment.isExternalStorageEmulated() && CleanerService.isExternalStorageAvailable()) {
            try {
                StatFs sdCardStat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long sdTotalBlocks = sdCardStat.getBlockCount();
                long sdTotalSize = sdTotalBlocks * sdCardStat.getBlockSize();
                size += sdTotalSize;
            } catch (Throwable e) {
                //nothing, fine
            }
        }
        return size;
    }

    /**
     * Converts dp to px
     *
     * @param context The context.
     * @param dp      The dp value to convert to px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds to the nearest pixel: density 1.5 with 3 dp gives
        // 4.5 + 0.5 = 5.
        return (int) (metrics.density * dp + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (1f * sp * metrics.scaledDensity + 0.5f);
    }

    /**
     * Channels are converted to linear light with gamma 2.2, interpolated, then converted back;
     * alpha is interpolated directly. ratio 0 gives color1 and 1 gives color2. Blending black and
     * white at 0.5 gives 0.5^(1/2.2) * 255 ≈ 186 per channel, not 128.
     */
    public static int blendColors(float ratio, int color1, int color2) {
        float a = (0xff & (color1 >> 24)) / 255f;
        float r = (float) Math.pow((0xff & (color1 >> 16)) / 255f, 2.2);
        float g = (float) Math.pow((0xff & (color1 >> 8)) / 255f, 2.2);
        float b = (float) Math.pow((0xff & color1) / 255f, 2.2);
        float a2 = (0xff & (color2 >> 24)) / 255f;
        float r2 = (float) Math.pow((0xff & (color2 >> 16)) / 255f, 2.2);
        float g2 = (float) Math.pow((0xff & (color2 >> 8)) / 255f, 2.2);
        float b2 = (float) Math.pow((0xff & color2) / 255f, 2.2);

        float red = r + (r2 - r) * ratio;
        float green = g + (g2 - g) * ratio;
        float blue = b + (b2 - b) * ratio;
        float alpha = a + (a2 - a) * ratio;

        red = (float) Math.pow(red, 1.0 / 2.2) * 255f;
        green = (float) Math.pow(green, 1.0 / 2.2) * 255f;
        blue = (float) Math.pow(blue, 1.0 / 2.2) * 255f;
        alpha = alpha * 255f;

        // An alpha of 255 shifted into the top byte sets the sign bit, so opaque results are
        // negative ints, as Android colour ints normally are.
        return Math.round(alpha) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
    }

    public static long getAppInstallTime(Context context) {
        long result = 0;
        // Returns 0 both for a null context and when the package lookup fails.
        if (null == context) {
            return result;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            result = packageInfo.firstInstallTime;
        } catch (Exception e) {
            //nothing
        }
        return result;
    }


    /**
     * 获取已安装app信息
     *
     * @param context
     * @return
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The normal path. An exception or a missing method falls through to the shell command
            // below.
            return pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            //获取失败时采用备用方案，执行此命令获取所有安装程序列表
            e.printStackTrace();
        }

        List<PackageInfo> packageInfoList = new ArrayList<>();

        BufferedReader reader = null;
        Process process;
        try {
            // The command prints lines like "package:<name>". Taking the text after the first ':'
            // yields the name; a line with no colon is used whole, since indexOf returns -1.
            process = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
            return packageInfoList;
        }

        String line = "";

        try {
            while ((line = reader.readLine()) != null) {
                String pkgName = line.substring(line.indexOf(':')+1);

                // If any lookup throws, the loop stops and the packages collected so far are
                // returned.
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);

                packageInfoList.add(packageInfo);
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packageInfoList;
    }

    // 0.5到1.4之间的随机值乘以1024
    public static float getRandomValue() {
        return 1024 * randomTenth(5, 15);

    }

    private static float randomTenth(int min, int max) {
        // nextInt's bound is exclusive, so (5, 15) yields 5 to 14, giving tenths 0.5 to 1.4, which
        // is 512 to about 1433.6 after the multiply.
        return (new Random().nextInt(max - min) + min) * 0.1f;
    }

    /**
     * 摄氏度转华氏度
     *
     * @param celsius
     * @return
     */
    public static float celsiusToFahrenheit(float celsius) {
        // 100 °C gives 32 + 180 = 212 °F.
        float fahrenheit = 32 + celsius * 1.8f;
        return fahrenheit;
    }

    public static void showCoolerNotification(Context context) {
        Intent intent = new Intent(context, CoolerActivity.class);
        intent.putExtra("NOTIFICATION_NAME",
                "NOTIFICATION_WARNNING_BOOST_CLICK");

        // The three notification methods pass different fixed ids: 16 here, 32 for clean and 48
        // for boost.
        NotificationHelper.getInstance().showWarningNotification(context,
                16,
                Html.fromHtml(context.getString(R.string.notify_cooler_title)),
                null, intent);
    }

    public static void showCleanNotification(Context context) {
        // "100" fills the format placeholder in the HTML title string.
        String title = context.getString(R.string.notify_clean_title_html, "100");

        Intent intent = new Intent(context, CleanerActivity.class);
        NotificationHelper.getInstance().showWarningNotification(context,
                32,
                Html.fromHtml(title),
                context.getString(R.string.notify_clean_description), intent);
    }

    public static void showBoostNotification(Context context) {
        long used = getUsedMemory(context);
        // Used over total as a fraction: 3 GiB used of 4 GiB gives 0.75, which the percent format
        // with two minimum fraction digits renders as "75.00%" in locales using that style.
        float usedPercent = used / (float) getTotalMemory(context);

        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);

        Intent intent = new Intent(context, BoostActivity.class);

        Spanned title = Html.fromHtml(context.getString(R.string.notify_boost_title_1, nf.format(usedPercent)));
        NotificationHelper.getInstance().showWarningNotification(context,
                48,
                title,
                context.getString(R.string.notify_boost_description), intent);
    }
}
