/*
 * Shows the lock screen view from LockerManager.viewProvider in a keyguard-type window that
 * dismisses the keyguard. It keeps at most one live instance in a static field, which
 * LockerManager's controller reads and finishes. finish clears the window flags that onCreate
 * added.
 */
package com.beldezo.afpro.lockerbase;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.beldezo.afpro.lockerbase.util.MiuiChecker;

public class LockActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only by the same instance, so an older instance
	 * destroyed after a newer one took over leaves the newer reference in place.
	 */
	static LockActivity instance = null;

	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
           getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (!MiuiChecker.isMiui(this)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

		// If another instance is still live, that one is finished, and this one neither records
		// itself nor sets a content view. controller.show finishes the old instance first, so the
		// new one takes over.
		if (null != instance && !instance.isFinishing()) {
			instance.finish();
		} else {
			instance = this;
			contentView = LockerManager.viewProvider.createView(this);

			try{
				setContentView(contentView);
			}catch(Throwable e ){
				// the locker view could not be shown: turn the locker off
				LockerManager.setEnabled(false);
				Toast.makeText(this, "set wallpaper failed",Toast.LENGTH_SHORT).show();
				contentView = null;
				this.finish();
			}

		}

	}

	/**
	 * Back presses are swallowed, so the back key does not close the lock screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void finish() {
		super.finish();

		final Window w = getWindow();
		if (w != null) {
			if (!MiuiChecker.isMiui(this)){
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
			w.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (instance == this) {
			instance = null;
		}
	}


}
