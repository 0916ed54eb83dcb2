/*
 * Stores and reads boolean, int and long preferences in the private "shared_pref_clean" file, with
 * an in-memory map guarded by one lock in front of it. Setters skip the write when the map already
 * holds an equal value of the same type. Otherwise they update the map and hand the editor to a
 * fixed-size thread pool that commits it off the caller's thread. Getters answer from the map
 * first. On a miss they read the private file and, if the key is absent there, fall back to the
 * default shared preferences. Getters never fill the map, so only setters populate it.
 */
package com.xyz.clean.master.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrefsUtils {
    /**
     * Guards only the cache map; every SharedPreferences call runs outside this lock.
     */
    private static final Object lock = new Object();
    /**
     * Values are boxed Boolean, Integer or Long. A key cached under one type and read through a
     * getter of another type misses the cache and goes to disk.
     */
    private static Map<String, Object> cache = new HashMap<>();
    private static int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private static final ThreadPoolExecutor executor;

    static {
        // cpuCount / 2 is integer division, so the added 0.5 is dropped by the cast: 8 cores give
        // 4 threads, 3 cores give 1.
        int corePoolSize = (int) (cpuCount / 2 + 0.5);
        // A single-core device yields 0 above, so at least one thread is kept.
        if (corePoolSize <= 0) {
            corePoolSize = 1;
        }
        int maximumPoolSize = corePoolSize;
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past corePoolSize and extra commits wait in the queue. The 100-second keep-alive
        // therefore never removes a thread.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 100, keepAliveUnit, workQueue);
    }


    public static void setBoolean(Context context, String pref, boolean val) {
        synchronized (lock) {
            // Only an equal cached Boolean causes the early return. A cached value of another
            // type, or no entry, proceeds to the write.
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Boolean) {
                    boolean curValue = (boolean) obj;
                    if (curValue == val) {
                        return;
                    }
                }
            }
        }
        // The null check comes after the cache check, so an unchanged value with a null context
        // returns silently without logging.
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.setBoolean!"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                "shared_pref_clean", Context.MODE_PRIVATE);
        if (prefs != null) {
            // The cache is updated before the asynchronous commit finishes, so a getBoolean right
            // after this sees the new value while the disk write is still pending.
            synchronized (lock) {
                cache.put(pref, val);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(pref, val);
            commitAsync(editor);
        }
    }

    /**
     * 获取参数值
     *
     * @param context
     * @param pref
     * @param defVal  默认值
     * @return 如果没有设置过这个参数，则返回默认值
     */

    public static boolean getBoolean(Context context, String pref, boolean defVal) {
        // A cache hit returns immediately without touching either preferences file.
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Boolean) {
                    return (boolean) obj;
                }
            }
        }

        boolean value = defVal;
        boolean cached = false;
        // With no context, neither store is consulted and the caller's default comes back.
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.getBoolean!"));
            return defVal;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_pref_clean", Context.MODE_PRIVATE);
            if (prefs != null) {
                if (prefs.contains(pref)) {
                    cached = true;
                    value = prefs.getBoolean(pref, defVal);
                }
            }

            // The default preferences file is searched only when the private file lacks the key.
            // If neither has it, defVal is returned.
            if (!cached) {
                //没有cached
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    value = sp.getBoolean(pref, defVal);
                }
            }
        }
        return value;
    }

    /**
     * 获取参数值
     *
     * @param context
     * @param pref
     * @return 获取不到 返回false
     */
    public static boolean getBooleanOrFalse(Context context, String pref) {
        // Same lookup order as getBoolean, with false as the fixed default at every step.
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Boolean) {
                    return (boolean) obj;
                }
            }
        }

        boolean value = false;
        boolean cached = false;
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.getBoolean2!"));
            return false;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_pref_clean", Context.MODE_PRIVATE);
            if (prefs != null) {
                if (prefs.contains(pref)) {
                    cached = true;
                    value = prefs.getBoolean(pref, false);
                }
            }

            if (!cached) {
                //没有cached
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    value = sp.getBoolean(pref, false);
                }
            }
        }
        return value;
    }

    /**
     * @param context
     * @param pref    参数名称
     * @param val     参数值
     */

    public static void setInt(Context context, String pref, int val) {
        // Same skip-if-unchanged, cache-then-commit sequence as setBoolean, but matched against a
        // cached Integer.
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Integer) {
                    int curValue = (int) obj;
                    if (curValue == val) {
                        return;
                    }
                }
            }
        }
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.setInt!"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("shared_pref_clean", Context.MODE_PRIVATE);
        if (prefs != null) {
            synchronized (lock) {
                cache.put(pref, val);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(pref, val);
            commitAsync(editor);
        }
    }

    /**
     * 获取参数值
     *
     * @param context
     * @param pref
     * @param defVal  默认值
     * @return 获取不到 返回默认值
     */

    public static int getInt(Context context, String pref, int defVal) {
        // Unlike getBoolean, a null context only logs and falls through to return defVal at the
        // end.
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Integer) {
                    return (int) obj;
                }
            }
        }

        int value = defVal;
        boolean hasKey = false;
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.getInt!"));
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_pref_clean", Context.MODE_PRIVATE);
            if (prefs != null) {
                if (prefs.contains(pref)) {
                    hasKey = true;
                    value = prefs.getInt(pref, defVal);
                }
            }

            if (!hasKey) {
                //没有cached
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    value = sp.getInt(pref, defVal);
                }
            }
        }
        return value;
    }

    /**
     * 存储long型参数
     *
     * @param context
     * @param pref    参数名称
     * @param val     参数值
     */
    public static void setLong(Context context, String pref, long val) {
        // Same pattern as setInt, matched against a cached Long; an Integer cached under the same
        // key does not count as equal.
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Long) {
                    long curValue = (long) obj;
                    if (curValue == val) {
                        return;
                    }
                }
            }
        }
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.setLong!"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("shared_pref_clean", Context.MODE_PRIVATE);
        if (prefs != null) {
            synchronized (lock) {
                cache.put(pref, val);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(pref, val);
            commitAsync(editor);
        }
    }

    /**
     * 获取参数值
     *
     * @param context
     * @param pref
     * @param defVal  默认值
     * @return 获取不到 返回默认值
     */
    public static long getLong(Context context, String pref, long defVal) {
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Long) {
                    return (long) obj;
                }
            }
        }

        long value = defVal;
        boolean hasKey = false;
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.getLong!"));
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_pref_clean", Context.MODE_PRIVATE);
            if (prefs != null) {
                if (prefs.contains(pref)) {
                    hasKey = true;
                    value = prefs.getLong(pref, defVal);
                }
            }

            if (!hasKey) {
                //没有cached
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    value = sp.getLong(pref, defVal);
                }
            }
        }
        return value;
    }

    /**
     * 获取参数值
     *
     * @param context
     * @param pref
     * @return 获取不到 返回-1
     */

    public static long getLongOrMinusOne(Context context, String pref) {
        // The cache is checked first, as in getLong; only the fallback default differs.
        synchronized (lock) {
            if (cache.containsKey(pref)) {
                Object obj = cache.get(pref);
                if (obj instanceof Long) {
                    return (long) obj;
                }
            }
        }

        long value = -1;
        boolean hasKey = false;
        if (context == null) {
            LogUtils.logError(new Exception("context is nul in SharedPreferencesUtils.getLong2!"));
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_pref_clean", Context.MODE_PRIVATE);
            if (prefs != null) {
                if (prefs.contains(pref)) {
                    hasKey = true;
                    // The 0 passed here is never returned, because contains() has already
                    // confirmed the key exists.
                    value = prefs.getLong(pref, 0);
                }
            }

            if (!hasKey) {
                //没有cached
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    // -1 comes back when neither store holds the key; a null context also leaves
                    // value at -1.
                    value = sp.getLong(pref, -1);
                }
            }
        }
        return value;
    }

    /**
     * Every setter funnels its editor through here. commit() runs on the pool so disk I/O stays
     * off the caller's thread, and its boolean success result is discarded.
     */
    public static void commitAsync(final SharedPreferences.Editor editor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                editor.commit();
            }
        });
    }
}
