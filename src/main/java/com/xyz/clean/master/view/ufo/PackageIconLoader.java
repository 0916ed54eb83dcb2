/*
 * Builds the UFO view's sprites on a background thread from the icons of randomly chosen
 * non-system packages, then hands off to the UI thread to start the fly animation. The run body is
 * synchronized on the class and does nothing while the view's drawing flag is set, so only one
 * loader fills the particle list at a time.
 */
package com.xyz.clean.master.view.ufo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.animation.Animation;

import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.util.SystemInfoUtils;

import java.util.Collections;
import java.util.List;

public class PackageIconLoader extends Thread {
	private UFOView view;

	PackageIconLoader(UFOView view, String name) {
		super(name);
		this.view = view;
	}

	@Override
	public final void run() {
		synchronized (PackageIconLoader.class) {
			if (view.drawing) {
				return;
			}
			List<PackageInfo> packageList = SystemInfoUtils
					.getInstalledPackages(KoalaApplication.getInstance());
			Collections.shuffle(packageList);
			int i = 0;
			view.particles.clear();

			for (PackageInfo packageInfo : packageList) {
				if (packageInfo != null && packageInfo.packageName != null) {
					if (!packageInfo.packageName
							.equals("com.clean.superbooster.security.battery.junkcleaner.speedcleaner")) {
						// i counts non-system packages tried, whether or not their icon is usable,
						// so at most 11 icons are loaded.
						if (i > 10) {
							break;
						}
						if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							Bitmap bmp = UFOView.loadBitmap(packageInfo.packageName);
							// Only icons of roughly launcher size are used as sprites
							if (bmp != null
									&& Math.abs(bmp.getScaledWidth(DisplayMetrics.DENSITY_HIGH) - 72) < 36) {
								UfoSprite sprite = new UfoSprite(view,
										view.particles.size());
								sprite.icon = bmp;
								view.particles.add(sprite);
							}
							i++;
						}
					}
				}
			}
			view.drawing = true;
			// View.post runs this on the main thread, where starting the animation and calling the
			// listener belong.
			view.post(new Runnable() {
				@Override
				public void run() {
					if (view.flyingListener != null) {
						view.flyingListener.onFlyStart();
					}
					view.startTime = SystemClock.elapsedRealtime();
					view.flyAnimation = new UfoFlyAnimation(view);
					view.flyAnimation.setDuration(view.timeTotal);
					view.flyAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (view.flyingListener != null) {
								view.flyingListener.onFlyReset();
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					view.startAnimation(view.flyAnimation);
				}
			});
		}
	}
}
