/*
 * Runs the cooling screen. It shows a battery temperature reading and a looping scan sweep, and
 * binds BoostService to scan apps. Once both a five-second timer and the scan result have arrived,
 * it lists the picked apps with a pulsing cooler button. Service callbacks tint the header by scan
 * progress, sort and filter the scanned items, and start the clean when the button is tapped. When
 * cleaning starts, the visible rows slide out and the result page opens. The scanFinished flag and
 * appList are the shared state that let the timer and the scan callback meet in either order.
 */
package com.xyz.clean.master.ui.activitys;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.helper.BatteryStats;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.adapter.AppListAdapter;
import com.xyz.clean.master.ui2.UsageAccessActivity;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.AppUtils;
import com.xyz.clean.master.util.PrefsUtils;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.util.ViewAnimations;
import com.xyz.clean.master.service.BoostService;
import com.xyz.clean.master.view.CustomLinearLayoutManager;
import com.xyz.clean.master.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class CoolerActivity extends UsageAccessActivity implements View.OnClickListener, BoostService.CleanListener {
    /**
     * Set once in onCreate from BatteryStats.randomTemperatureDrop and never assigned again.
     */
    private float temperatureDrop;

    private View topContainer;
    private View thermometerView;
    private View cpuScanView;
    private View temperatureContainer;
    private TextView temperatureText;
    private TextView cpuStateText;
    private View cpuHintText;
    private RecyclerView appsList;
    private View coolerButton;
    private AppListAdapter appsAdapter;
    private CustomLinearLayoutManager layoutManager;

    /**
     * Null until onScanFinished runs. It then holds the filtered, topped-up list that both the
     * on-screen list and startClean use.
     */
    private List<AppItem> appList;
    /**
     * Set only by the five-second timer. onScanFinished shows the results at once only when this
     * is already true; otherwise the timer shows them when it fires.
     */
    private boolean scanFinished;
    private BoostService boostService;
    /**
     * Cap for the top-up in pickTopApps. Scan items that pass the filter are all kept, even beyond
     * this count.
     */
    private final int maxAppCount = 7;
    /**
     * Slide-out animators for every visible row except the first row that has a holder. They are
     * all ended when that first row's animator ends.
     */
    private final List<Animator> pendingAnimators = new ArrayList<>();
    private Handler handler;
    /** The scan sweep; cancelled once the results show or the screen is destroyed. */
    private ObjectAnimator scanAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);

        findViews();
        setupAppsList();

        // The sweep's distances depend on view heights, which are zero until the first layout
        // pass, so the animation is started from a layout listener.
        cpuScanView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first so that later layout passes do not start a second sweep.
                cpuScanView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startScanAnimation();
            }
        });

        // 获取CPU温度
        temperatureDrop = BatteryStats.randomTemperatureDrop(new Random());
        // The shown value and the 30-degree check use this battery reading in Celsius, before any
        // unit conversion. A reading of 31.0 shows "overheated" in Fahrenheit mode too.
        // temperatureDrop is the value passed on to the result page.
        float temperature = BatteryStats.getBatteryTemp(getApplicationContext());
        if (temperature > 30) {
            cpuStateText.setText(R.string.cpu_overheated);
        } else {
            cpuStateText.setText(R.string.cpu_a_bit_hot);
        }

        //USER_SELECT_TEMPARETURE_UNIT == 0  摄氏度
        if (PrefsUtils.getInt(this, "USER_SELECT_TEMPARETURE_UNIT", 0) == 0) {
            temperatureText.setText(getString(R.string.cooled_result_centigrade, temperature));
        } else {  //华氏度
            temperatureText.setText(getString(R.string.cooled_result_fahrenheit, SystemInfoUtils.celsiusToFahrenheit(temperature)));
        }

        // Usage access is requested here only above API 23.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            requestUsageAccess();
        }

        // Bound through the application context so that the same context can unbind it in
        // onDestroy. BIND_AUTO_CREATE creates the service if it is not running, and scanning
        // begins in onServiceConnected.
        getApplication().bindService(new Intent(this, BoostService.class), serviceConnection, BIND_AUTO_CREATE);

        // 5秒后如果已经有扫描结果，就直接显示出结果
        handler = new Handler();
        Runnable scanFinishRunnable = new Runnable() {
            @Override
            public void run() {
                scanFinished = true;
                // If the scan has not reported yet, onScanFinished shows the list when it arrives,
                // because scanFinished is now true.
                if (appList != null && appList.size() > 0) {
                    showResultList();
                }
            }
        };
        handler.postDelayed(scanFinishRunnable, 5000);
    }

    private void findViews() {
        topContainer = findViewById(R.id.topContainer);
        thermometerView = findViewById(R.id.thermometerIV);
        cpuScanView = findViewById(R.id.cpuScanIV);
        temperatureContainer = findViewById(R.id.cupTemperatureContainer);
        temperatureText = findViewById(R.id.cupTemperatureTV);
        cpuStateText = findViewById(R.id.cpuStateTV);
        cpuHintText = findViewById(R.id.cpuHintTV);
        appsList = findViewById(R.id.appsRV);
        coolerButton = findViewById(R.id.coolerIV);
    }

    private void setupAppsList() {
        appsAdapter = new AppListAdapter(false);
        appsAdapter.setHideAppSize(true);
        layoutManager = new CustomLinearLayoutManager(this);
        appsList.setLayoutManager(layoutManager);
        appsList.setAdapter(appsAdapter);
        appsList.addItemDecoration(new DividerItemDecoration(this));
    }

    private void showCoolerButton() {
        coolerButton.setOnClickListener(this);
        ViewAnimations.pulse(coolerButton, true);
    }

    private void startScanAnimation() {
        // Starts half the sweep's own height above its rest place and ends 1.2 sweep heights
        // beyond the thermometer's height. With a 100 px sweep and a 400 px thermometer it runs
        // from -50 to -520 px.
        scanAnimator = ObjectAnimator.ofFloat(cpuScanView, View.TRANSLATION_Y,
                -cpuScanView.getHeight() * 0.5f,
                -(thermometerView.getHeight() + cpuScanView.getHeight() * 1.2F));

        scanAnimator.setDuration(1000);
        // REVERSE with INFINITE repeats sweeps up and back down, one second each way.
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
    }

    @Override
    protected void onUsageAccessGranted() {
        super.onUsageAccessGranted();
        if (boostService != null) {
            getApplication().bindService(new Intent(this, BoostService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The listener is set on every connection so callbacks reach this screen. boostStarted
            // keeps a reconnect from starting a second scan.
            boostService = ((BoostService.LocalBinder) service).getService();
            boostService.setListener(CoolerActivity.this);
            if (!boostStarted) {
                boostService.startScan();
                boostStarted = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Detaches this activity as the listener before the service reference is dropped.
            boostService.setListener(null);
            boostService = null;
        }
    };

    /**
     * Kept across reconnections and set to true after the first startScan.
     */
    private boolean boostStarted = false;

    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onItemScanned(Context context, int progress, int max, AppItem item) {
        // progress / max is a float fraction, so 5 of 10 passes 0.5 for both the top and the
        // bottom colour pair. The top colour also tints the status bar so it matches the header
        // gradient.
        int topColor = SystemInfoUtils.blendColors(progress * 1.0f / max,
                ContextCompat.getColor(this, R.color.scan_start_top),
                ContextCompat.getColor(this, R.color.scan_end_top));
        int bottomColor = SystemInfoUtils.blendColors(progress * 1.0f / max,
                ContextCompat.getColor(this, R.color.scan_start_bottom),
                ContextCompat.getColor(this, R.color.scan_end_bottom));
        GradientDrawable splash = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, bottomColor});
        StatusBarUtils.setStatusBarColor(this, topColor);
        topContainer.setBackgroundDrawable(splash);
    }

    @Override
    public void onScanFinished(Context context, List<AppItem> items) {

        // Orders by cache size, largest first. Comparing rhs against lhs gives -1 when lhs is
        // larger, so lhs goes first. A pair with a null item compares as equal.
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem lhs, AppItem rhs) {
                int result = 0;
                if (lhs != null && rhs != null)
                    if (rhs.getCacheSize() < lhs.getCacheSize()) {
                        result = -1;
                    } else if (rhs.getCacheSize() != lhs.getCacheSize()) {
                        result = 1;
                    }
                return result;
            }
        });

        appList = pickTopApps(items);

        // The timer has already fired, so the list shows now; otherwise the timer's runnable shows
        // it later.
        if (scanFinished) {
            showResultList();
        }
    }

    private void showResultList() {
        // Still null if the first layout pass has not happened, because the sweep never started.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        topContainer.setVisibility(View.GONE);
        temperatureContainer.setVisibility(View.VISIBLE);
        cpuHintText.setVisibility(View.VISIBLE);
        appsList.setVisibility(View.VISIBLE);
        coolerButton.setVisibility(View.VISIBLE);
        // The click listener is attached only here, so taps before the results appear do nothing.
        showCoolerButton();
        appsAdapter.setItems(appList);
        // Plays the RecyclerView's layout animation over the newly set rows.
        appsList.scheduleLayoutAnimation();
    }

    @Override
    public void onCleanStarted(Context context) {
        layoutManager.prepareAnimations();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // The third slideOut argument grows with the row's place on screen. For rows 0..4 (count
        // 5), or 2..6, it is 0, 80, 160, 240 and 320.
        int count = lastVisible - firstVisible + 1;
        boolean driven = false;
        for (int pos = firstVisible; pos <= lastVisible; pos++) {
            // Null for a position whose row is not attached; such rows get no animation.
            RecyclerView.ViewHolder holder = appsList.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                final Animator animator = ViewAnimations.slideOut(holder.itemView, 400, 400 * (pos - firstVisible) / count);
                // Only the first visible row with a holder gets the listener. When it ends, the
                // other rows are ended early and the result page opens.
                if (!driven) {
                    driven = true;
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // end() jumps each later row's animator to its final state. Those rows
                            // have longer delays and would otherwise still be moving when the next
                            // page opens.
                            for (Animator pending : pendingAnimators) {
                                pending.end();
                            }
                            openResultPage();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    pendingAnimators.add(animator);
                }
            }
        }
        // With no row on screen the result page opens at once.
        if (!driven) {
            openResultPage();
        }
    }

    @Override
    public void onCleanProgress(long max, long progress) {

    }

    @Override
    public void onCleanFinished(Context context, long size) {

    }

    /**
     * Keeps scan items with a package name that are neither this app nor a system app, then tops
     * up from installed user apps to maxAppCount. An exception in the top-up keeps what was picked.
     */
    private List<AppItem> pickTopApps(List<AppItem> all) {
        List<AppItem> result = new ArrayList<>();
        // Each passing item is inserted at index 0, so the kept items end up in the reverse of the
        // sorted order, smallest cache first. Scan items A 30, B 20 and C 10 become C, B, A.
        for (AppItem info : all) {
            if (!TextUtils.isEmpty(info.getPackageName()) && !info.getPackageName().equals(getPackageName()) && !AppUtils.isSystemApp(
                    this,
                    info.getPackageName
                            ())) {
                result.add(0, info);
                Log.d("memory", "size" + info.getCacheSize());
            }
        }

        // With 3 kept scan items, up to 4 installed apps are appended. The size check after each
        // append stops the list at 7.
        if (result.size() < maxAppCount) {
            try {
                List<AppItem> list = AppUtils.getInstalledUserApps(this);
                if (list != null && list.size() > 0) {
                    for (AppItem item : list) {
                        boolean exists = false;
                        for (AppItem resultItem : result) {
                            // Matching is by package name only. An installed app with an empty
                            // package name never matches and is therefore appended.
                            if (!TextUtils.isEmpty(item.getPackageName()) && item.getPackageName().equals(resultItem.getPackageName())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            result.add(item);
                        }
                        if (result.size() >= maxAppCount) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // The scan's own items stay; the top-up ends here.
            }
        }

        return result;
    }

    private void openResultPage() {
        // finish() follows startActivity so Back does not return to this screen.
        // overridePendingTransition is called after both so it sets the animation for this switch.
        Intent intent = new Intent(this, CoolerResultActivity.class);
        // Sent as a float; CoolerResultActivity reads it with getFloatExtra, which defaults to 0.
        intent.putExtra("result", temperatureDrop);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onDestroy() {
        // Unbinds on the same application context that bindService used.
        getApplication().unbindService(serviceConnection);
        // A null token removes every pending callback, including the five-second runnable, so that
        // runnable cannot touch the views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coolerIV:
                // Stores the wall-clock time of this tap in milliseconds.
                PrefsUtils.setLong(CoolerActivity.this, "latest_cooled", System.currentTimeMillis());
                // Passes the list shown on screen. The service then calls onCleanStarted on this
                // activity as its CleanListener, which drives the exit animation.
                boostService.startClean(appList);
                coolerButton.setVisibility(View.GONE);
                // Hiding the button and removing its listener together stop a second tap from
                // starting another clean.
                coolerButton.setOnClickListener(null);
                AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "CLICK_JUNK_FLOAT_BUTTON", null);
                break;
        }
    }
}
