/*
 * Responds to every broadcast it receives by showing one notification through SystemInfoUtils,
 * picked at random from three kinds: cooler, clean or boost.
 */
package com.xyz.clean.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xyz.clean.master.util.SystemInfoUtils;

import java.util.Random;

public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        showRandomNotification(context);

    }


    private void showRandomNotification(Context context) {
        Random random = new Random();
        // nextInt(8) gives 0 to 7, so values 0-3 (half the time) show cooler, 4-5 (a quarter)
        // clean, and 6-7 (a quarter) boost.
        int rand = random.nextInt(8);

        if (rand < 4) {
            SystemInfoUtils.showCoolerNotification(context);
        } else if (rand >= 4 && rand < 6) {
            SystemInfoUtils.showCleanNotification(context);
        } else {
            SystemInfoUtils.showBoostNotification(context);
        }
    }
}
