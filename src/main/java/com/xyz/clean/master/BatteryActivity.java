/*
 * Runs a battery scan and clean screen around a bound BatteryService and acts as its listener, so
 * the service drives the screen through the scan and clean callbacks. Scan progress recolors the
 * header and shows the app being scanned. The finished scan fills the app list, the battery gauge
 * and a remaining-time estimate, and reveals the floating button. Tapping the button cleans the
 * stored app list, slides the visible rows away and opens BatteryResultActivity with the freed
 * size. On API levels above 23 the service is only bound once usage access is granted, either at
 * creation or on return from the settings screen with request code 1101.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.helper.BatteryStats;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.adapter.AppListAdapter;
import com.xyz.clean.master.ui2.BaseToolbarActivity;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.GuideUtils;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.util.ViewAnimations;
import com.xyz.clean.master.service.BatteryService;
import com.xyz.clean.master.view.CustomLinearLayoutManager;
import com.xyz.clean.master.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the floating button, and CleanListener so the bound
 * BatteryService can push scan and clean events.
 */
public class BatteryActivity extends BaseToolbarActivity implements View.OnClickListener, BatteryService.CleanListener {

    private ImageView fanImage;
    private TextView infoText;
    private View fabButton;
    private TextView hourText;
    private TextView minuteText;
    private TextView tvHourValue;
    private TextView tvMinuteValue;
    private ImageView batteryOutline;
    private View batteryLevelView;
    private TextView batteryLevelText;
    private RecyclerView recyclerView;
    private View scanningAppContainer;
    private ImageView scanningAppIcon;
    private TextView scanningAppName;
    private View topContainer;
    /**
     * Makes sure startScan runs only once per activity, even if the connection is delivered again
     * after a rebind.
     */
    private boolean analysisStarted = false;

    private AppListAdapter adapter;
    private BatteryService batteryService;
    /**
     * Null until onScanFinished stores the scan result; updateTimeRemaining and startClean both
     * read it.
     */
    private List<AppItem> appList;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Bound through the application context and unbound in onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service hands back its LocalBinder, which only holds when it
            // runs in this process.
            batteryService = ((BatteryService.LocalBinder) service).getService();
            batteryService.setListener(BatteryActivity.this);
            if (!analysisStarted) {
                analysisStarted = true;
                batteryService.startScan();
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(R.string.battery_analyzing);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaches the listener so a service that is still alive no longer calls into this
            // activity.
            batteryService.setListener(null);
            batteryService = null;
        }
    };
    /**
     * Holds the row slide animators from onCleanStarted until onCleanFinished cancels them. It
     * then holds the finishing slides of every row but the first, which are ended when that first
     * slide completes.
     */
    private final List<Animator> pendingAnimators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        // Binding is asynchronous and its callback runs on the main thread after onCreate returns,
        // so initViews has already set infoText by then.
        bindBatteryService();
        initViews();
        initRecyclerView();
        bindFabClick();
        handleNotificationIntent();

        // The status bar starts at the gradient top color, and onItemScanned recolors it as the
        // scan advances.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.green_gradient_top));
    }

    void initViews() {
        topContainer = findViewById(R.id.topContainer);
        fanImage = findViewById(R.id.iv_fan_battery);
        infoText = findViewById(R.id.tv_info_text);
        fabButton = findViewById(R.id.batteryFAB);
        recyclerView = findViewById(R.id.scanBoostResultRV);
        scanningAppContainer = findViewById(R.id.scanningAppContainer);
        scanningAppIcon = findViewById(R.id.scanningAppIV);
        scanningAppName = findViewById(R.id.scanningAppTV);
        hourText = findViewById(R.id.tv_hour_text);
        minuteText = findViewById(R.id.tv_minute_text);
        tvHourValue = findViewById(R.id.tv_hour_value);
        tvMinuteValue = findViewById(R.id.tv_minute_value);
        batteryOutline = findViewById(R.id.iv_battery_outline);
        batteryLevelView = findViewById(R.id.iv_battery_level);
        batteryLevelText = findViewById(R.id.tv_battery_level);

        // If the font asset cannot be loaded, the texts keep the default typeface.
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
            infoText.setTypeface(tf);
            hourText.setTypeface(tf);
            minuteText.setTypeface(tf);
            tvHourValue.setTypeface(tf);
            tvMinuteValue.setTypeface(tf);
            batteryLevelText.setTypeface(tf);
        } catch (Exception ignore) {
        }
    }

    void initRecyclerView() {
        adapter = new AppListAdapter(false);
        adapter.setHideAppSize(true);
        adapter.setSelectionMode(true);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    private void bindFabClick() {
        fabButton.setOnClickListener(this);
    }

    /**
     * Logs analytics only for the two known notification names; a missing or different extra logs
     * nothing.
     */
    private void handleNotificationIntent() {
        String notificationName = getIntent().getStringExtra("NOTIFICATION_NAME");
        if (TextUtils.equals(notificationName, "NOTIFICATION_BOOST_CLICK")) {
            AnalyticsLogger.logContentSelected("CATEGORY_CLICK",
                    "boost", "NOTIFICATION_BOOST_CLICK");
        }
        if (TextUtils.equals(notificationName, "NOTIFICATION_MEMORY_CLICK")) {
            AnalyticsLogger.logContentSelected("CATEGORY_CLICK",
                    "boost", "NOTIFICATION_MEMORY_CLICK");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.batteryFAB:
                // Above API 23 a clean without usage access is refused, and the user is sent to
                // the usage access settings instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (!hasUsageAccess()) {
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
                        GuideUtils.showGuideWindow(R.layout.activity_guide_window);
                        return;
                    }
                }

                // The clean starts only after the 200 ms fade ends, so the button is gone before
                // the rows begin to slide.
                ViewAnimations.fadeOutWithListener(fabButton, 200, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 记录最近一次电池优化时间
                        PreferenceManager.getDefaultSharedPreferences(BatteryActivity.this).edit()
                                .putLong("latest_battery_optimized",
                                        System.currentTimeMillis()).apply();
                        batteryService.startClean(appList);
                        // Dropping the listener stops a second tap from starting another clean.
                        fabButton.setOnClickListener(null);
                        fabButton.setVisibility(View.GONE);
                        AnalyticsLogger.logContentSelected("CATEGORY_CLICK",
                                "CLICK_BATTERY_FLOAT_BUTTON", null);
                    }
                });
                break;
        }
    }

    @Override
    public void onScanStarted(Context context) {
        startScanAnimation();
        Log.d("BatteryActivity", "onBatteryScanStarted");
    }

    @Override
    public void onItemScanned(Context context, int numerator, int denominator, AppItem current) {
        // The blend fraction is the share of apps scanned, e.g. 3 of 10 gives 0.3.
        int startColor = SystemInfoUtils.blendColors(1.0f * numerator / denominator,
                ContextCompat.getColor(BatteryActivity.this, R.color.green_gradient_top),
                ContextCompat.getColor(BatteryActivity.this, R.color.green_gradient_top));
        int endColor = SystemInfoUtils.blendColors(1.0f * numerator / denominator,
                ContextCompat.getColor(BatteryActivity.this, R.color.green_gradient_bottom),
                ContextCompat.getColor(BatteryActivity.this, R.color.green_gradient_bottom));
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                startColor, endColor
        });
        StatusBarUtils.setStatusBarColor(BatteryActivity.this, startColor);
        // The gradient runs top to bottom from startColor to endColor behind the header.
        topContainer.setBackgroundDrawable(gd);

        // A null current item leaves the previous icon and label on screen.
        if (current != null) {
            int score = (int) (1.0f * numerator / denominator * BatteryStats.getBoostScore(getApplicationContext()));
            scanningAppIcon.setImageDrawable(current.getIcon());
            scanningAppName.setText(current.getLabel());
        }
    }

    @Override
    public void onScanFinished(Context context, List<AppItem> list) {
        // Kept so the clean and the time estimate work on the same list the adapter shows.
        appList = list;
        // Also stops the fan animation and reveals the floating button.
        collapseScanningContainer();
        adapter.setItems(list);
        recyclerView.scheduleLayoutAnimation();
        updateBatteryLevelView();
        updateTimeRemaining();
    }

    /**
     * The battery level is used as a fraction from 0 to 1. At 0.6 with a full height of 200 px,
     * the fill is 120 px tall and the label reads 60.
     */
    private void updateBatteryLevelView() {
        float batteryLevelPer = BatteryStats.getBatteryLevel(getApplicationContext());
        RelativeLayout.LayoutParams lpLevel = (RelativeLayout.LayoutParams) batteryLevelView.getLayoutParams();
        lpLevel.height = (int) (getResources().getDimension(R.dimen.battery_full_height) * batteryLevelPer);
        batteryLevelView.requestLayout();
        batteryOutline.setVisibility(View.VISIBLE);
        batteryLevelView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lpLevelText = (RelativeLayout.LayoutParams) batteryLevelText.getLayoutParams();
        // Giving the label the fill's height keeps the percentage text level with the fill.
        lpLevelText.height = lpLevel.height;
        batteryLevelText.requestLayout();
        batteryLevelText.setText(getString(R.string.percentage_text, (int) (batteryLevelPer * 100)));
        batteryLevelText.setVisibility(View.VISIBLE);
    }

    /**
     * The first call swaps the analyzing text for the hour and minute fields. Later calls only
     * refresh the numbers.
     */
    private void updateTimeRemaining() {
        if (hourText.getVisibility() != View.VISIBLE) {
            hourText.setVisibility(View.VISIBLE);
            minuteText.setVisibility(View.VISIBLE);
            tvHourValue.setVisibility(View.VISIBLE);
            tvMinuteValue.setVisibility(View.VISIBLE);
            TextView tvBatteryLife = findViewById(R.id.tv_battery_life);
            tvBatteryLife.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }
        long totalTime = 0;
        // Sums getCacheSize over every item except the one labelled "System process".
        for (AppItem item : appList) {
            if (!"System process".equals(item.getLabel())) {
                totalTime += item.getCacheSize();
            }
        }

        // The converted total is used as minutes and split into hours and minutes, e.g. 135 gives
        // 2 h 15 min.
        int estimateTime = BatteryStats.toEightMibUnits(totalTime);
        int hour = estimateTime / 60;
        int min = estimateTime % 60;
        // Below 30 minutes the minute value is divided by 10 with integer division, so 25 shows as
        // 0 h 2 min.
        if (estimateTime < 30) {
            min = min / 10;
        }

        tvHourValue.setText(String.valueOf(hour));
        tvMinuteValue.setText(String.valueOf(min));
    }

    @Override
    public void onCleanStarted(Context context) {
        // Called on the custom layout manager before the row animators are built.
        layoutManager.prepareAnimations();
        final int firstIndex = layoutManager.findFirstVisibleItemPosition();
        final int lastIndex = layoutManager.findLastVisibleItemPosition();
        // Counts every visible position, including rows whose holder lookup returns null, so the
        // delays stay spread over the full span.
        final int count = lastIndex - firstIndex + 1;
        for (int i = firstIndex; i <= lastIndex; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                View view = viewHolder.itemView;

                // The start delay grows with the place on screen over a 1000 ms span. For positions
                // 0 to 4 (count 5), or 2 to 6, it is 0, 200, 400, 600 and 800 ms, each row sliding
                // half its width.
                int currentStartTime = (1000 * (i - firstIndex)) / count;
                Animator animator = ViewAnimations.translateX(view, 1000, currentStartTime, 0, view.getWidth() / 2);
                pendingAnimators.add(animator);
            }
        }
    }

    @Override
    public void onCleanProgress(long sizeClean, long count) {
        Log.d("clean size" + sizeClean, "clean count" + count);
    }

    @Override
    public void onCleanFinished(Context context, final int freedSize) {
        // Cancelling leaves each row at its current offset, and the finishing slide starts from
        // that offset.
        for (Animator animator : pendingAnimators) {
            animator.cancel();
        }
        pendingAnimators.clear();
        final int firstIndex = layoutManager.findFirstVisibleItemPosition();
        final int lastIndex = layoutManager.findLastVisibleItemPosition();
        final int visibleCount = lastIndex - firstIndex + 1;
        boolean driven = false;
        for (int i = firstIndex; i <= lastIndex; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                final View view = viewHolder.itemView;
                // The delays spread over 400 ms, e.g. 5 visible rows start at 0, 80, 160, 240 and
                // 320 ms.
                int currentStartTime = (400 * (i - firstIndex)) / visibleCount;

                // Slides the row from where the first slide left it to its full width.
                Animator animator = ViewAnimations.translateX(view, 400, currentStartTime, (int) view.getTranslationX(), view.getWidth());

                // The first row with a holder keeps its animator out of pendingAnimators. When it
                // ends, the others jump to their end state and the result screen opens once.
                if (!driven) {
                    driven = true;
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            for (Animator animator : pendingAnimators) {
                                animator.end();
                            }
                            // The freed size is passed on as the result. finish() keeps Back from
                            // returning to this screen.
                            openBatteryResult(freedSize);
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
        // With no row on screen the result screen opens at once.
        if (!driven) {
            openBatteryResult(freedSize);
        }
    }

    /**
     * The freed size travels under the extra key "batteryResult".
     */
    private void openBatteryResult(int batteryResult) {
        Intent intent = new Intent(this, BatteryResultActivity.class);
        intent.putExtra("batteryResult", batteryResult);
        startActivity(intent);
        finish();
    }

    /**
     * Without usage access on API levels above 23, binding is left to onActivityResult.
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindBatteryService() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (!hasUsageAccess()) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
                GuideUtils.showGuideWindow(R.layout.activity_guide_window);
            } else {
                getApplication().bindService(new Intent(this, BatteryService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            getApplication().bindService(new Intent(this, BatteryService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored.
        if (requestCode == 1101) {
            if (!hasUsageAccess()) {
                // Nothing is bound on refusal, but the floating button can reopen the settings
                // screen.
                Toast.makeText(this, R.string.permission_lack, Toast.LENGTH_SHORT).show();
            } else {
                // Access has just been granted, so the service is bound now and the button is
                // brought back once the scan has delivered its list.
                if (serviceConnection != null) {    //USAGE_ACCESS is true
                    getApplication().bindService(new Intent(this, BatteryService.class), serviceConnection, Context.BIND_AUTO_CREATE);

                    ViewAnimations.zoomInWithListener(fabButton, 320, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The button only becomes visible once a scan has delivered appList.
                            if (appList != null) {
                                fabButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted. Any other mode, or any exception while asking
     * AppOpsManager, returns false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageAccess() {
        try {
            // 权限检查核心代码
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the fan and starts the rotate_sweeper animation on it while the scan runs.
     */
    private void startScanAnimation() {
        fanImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_sweeper);
        fanImage.setAnimation(anim);
        fanImage.startAnimation(anim);
    }

    /**
     * Clearing the animation before hiding the fan stops its rotation.
     */
    private void stopScanAnimation() {
        fanImage.setAnimation(null);
        fanImage.setVisibility(View.GONE);
    }

    private void collapseScanningContainer() {
        final RelativeLayout container = findViewById(R.id.scanningContainer);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Shrinks the container from its current pixel height by 100 dp over 320 ms. For example,
        // at density 3 a 600 px container ends at 300 px.
        ValueAnimator va = ValueAnimator.ofFloat(lp.height, lp.height - SystemInfoUtils.dpToPx(BatteryActivity.this, 100));

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setViewHeight(container, value.intValue());
            }
        });
        stopScanAnimation();
        fabButton.setVisibility(View.VISIBLE);
        scanningAppContainer.setVisibility(View.GONE);
        va.setDuration(320).setInterpolator(new LinearInterpolator());
        va.start();
    }

    /**
     * Reassigning the layout params makes the view lay out again at the new height.
     */
    public void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams vl = v.getLayoutParams();
        vl.height = height;
        v.setLayoutParams(vl);
    }

    @Override
    protected void onDestroy() {
        // unbindService throws if nothing was bound, as happens when usage access was never
        // granted, so the call is guarded.
        try {
            if (serviceConnection != null) {
                getApplication().unbindService(serviceConnection);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        super.onDestroy();
    }

}
