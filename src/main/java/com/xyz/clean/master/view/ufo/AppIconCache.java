/*
 * Loads app icons as bitmaps scaled to a 50 dp square and keeps them in a process-wide LRU cache
 * keyed by package name. getAppIcon drives the work: it checks the cache, and on a miss it fetches
 * the icon drawable from the PackageManager, turns it into a fresh bitmap with drawableToBitmap,
 * resizes it with scaleBitmap and caches an immutable copy. An empty name, a caught exception or
 * an out-of-memory error yields a shared launcher icon, which is never put in the cache.
 */
package com.xyz.clean.master.view.ufo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.TypedValue;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.KoalaApplication;

public class AppIconCache {
	private static AppIconCache instance;
	private static Bitmap defaultIcon;
	private Context context = KoalaApplication.getInstance()
			.getApplicationContext();
	private LruCache<String, Bitmap> bitmapCache;

	/**
	 * Lazily creates the one instance; synchronized so two threads cannot each construct a cache.
	 */
	public synchronized static AppIconCache getInstance() {
		if (instance == null) {
			instance = new AppIconCache();
		}

		return instance;
	}

	private AppIconCache() {
		// getMemoryClass is in megabytes, e.g. 64 gives 67,108,864 bytes and a cache of 8,388,608
		// bytes, which matches because sizeOf also counts bytes.
		final int maxMemory = 1024 * 1024 * ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// The cache may use an eighth of the app's memory class, counted in bytes
		bitmapCache = new LruCache<String, Bitmap>(maxMemory / 8) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSize(key, value);
			}

			@SuppressLint("NewApi")
			protected int bitmapSize(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public final Bitmap getAppIcon(String packageName) {
		Bitmap resultBitmap;
		if (TextUtils.isEmpty(packageName)) {
			resultBitmap = getDefaultIcon();
		} else {
			Bitmap bitmap = getUsableCachedBitmap(packageName);
			if (null != bitmap)
				resultBitmap = bitmap;
			else {
				try {
					PackageManager packageManager = context.getPackageManager();
					Drawable drawable = packageManager.getApplicationIcon(packageName);
					int iconSize = getIconSize(context);
					bitmap = scaleBitmap(drawableToBitmap(drawable), iconSize,
							iconSize);
					Bitmap backupBitmap = null;
					// What is returned and cached is an immutable copy of the scaled bitmap; if no
					// copy results, the default icon is returned instead.
					if (null != bitmap && !bitmap.isRecycled()) {
						backupBitmap = bitmap.copy(bitmap.getConfig(), false);
					}
					bitmap = backupBitmap;
					if (bitmap != null && !bitmap.isRecycled()) {
						resultBitmap = bitmap;
						putBitmap(packageName, bitmap);
					} else {
						resultBitmap = getDefaultIcon();
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					resultBitmap = getDefaultIcon();
				} catch (Exception e) {
					e.printStackTrace();
					resultBitmap = getDefaultIcon();
				} catch (ExceptionInInitializerError e) {
					e.printStackTrace();
					resultBitmap = getDefaultIcon();
				}
			}
		}
		return resultBitmap;
	}

	private void putBitmap(String keyString, Bitmap bitmap) {
		// An entry already present for the key is kept, not replaced.
		if (getCachedBitmap(keyString) == null) {
			bitmapCache.put(keyString, bitmap);
		}
	}

	private Bitmap getCachedBitmap(String keyString) {
		return bitmapCache.get(keyString);
	}

	private Bitmap getUsableCachedBitmap(String keyString) {
		Bitmap value = getCachedBitmap(keyString);
		// Dropping a recycled entry keeps getAppIcon from returning a bitmap that can no longer be
		// drawn.
		if (value == null || value.isRecycled()) {
			bitmapCache.remove(keyString);
			value = null;
		}
		return value;
	}

	private Bitmap getDefaultIcon() {
		// Held statically outside the LRU cache, so eviction never touches it; it is decoded again
		// only after being recycled.
		if (defaultIcon == null || defaultIcon.isRecycled()) {
			defaultIcon = BitmapFactory.decodeResource(
					context.getResources(), R.mipmap.ic_launcher);
		}
		return defaultIcon;
	}

	private int getIconSize(Context context) {
		// Converts 50 dp to pixels and truncates, e.g. density 3.0 gives 150 px and density 1.5
		// gives 75 px.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50f, context.getResources()
						.getDisplayMetrics());
		return iconSize;
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			// A drawable without a size of its own (a colour) is drawn at 1 px.
			int drawableW = Math.max(drawable.getIntrinsicWidth(), 1);
			int drawableH = Math.max(drawable.getIntrinsicHeight(), 1);
			Bitmap bmp = null;
			if (drawable instanceof BitmapDrawable) {
				bmp = ((BitmapDrawable) drawable).getBitmap();
			} else {
				bmp = Bitmap
						.createBitmap(
								drawableW,
								drawableH,
								drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmp);
				drawable.setBounds(0, 0, drawableW, drawableH);
				drawable.draw(canvas);
			}

			// Both branches make a new bitmap, so recycling the result in scaleBitmap leaves the
			// drawable's own bitmap intact.
			Bitmap backupBitmap = null;
			if (bmp != null && !bmp.isRecycled()) {
				if (bmp.getWidth() == drawableW && bmp.getHeight() == drawableH) {
					backupBitmap = bmp.copy(bmp.getConfig(), false);
				} else {
					// A BitmapDrawable whose bitmap differs from its intrinsic size, e.g. a 192 px
					// bitmap reported as 144 px, is resized to 144 x 144.
					backupBitmap = Bitmap.createScaledBitmap(bmp, drawableW,
							drawableH, false);
				}
			}

			bitmap = backupBitmap;
		}

		return bitmap;
	}

	public Bitmap scaleBitmap(Bitmap originBitmap, int newWidth, int newHeight) {
		Bitmap newbmp = null;
		if (originBitmap == null) {
			newbmp = null;
		} else {
			int width = originBitmap.getWidth();
			int height = originBitmap.getHeight();
			Matrix matrix = new Matrix();
			// Axes are scaled independently, so a 144 x 96 input with a 150 x 150 target gets
			// factors of about 1.04 and 1.56 and loses its aspect ratio.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
			newbmp = Bitmap.createBitmap(originBitmap, 0, 0, width, height,
					matrix, true);
			// The source bitmap is no longer needed once the scaled one exists. A scale to the same
			// size hands back the source itself, which is kept.
			if (newbmp != originBitmap && !originBitmap.isRecycled()) {
				originBitmap.recycle();
			}

		}
		return newbmp;
	}
}
