/*
 * Scans running apps through a bound BoostService, lists them, and on a tap asks the service to
 * clean them before opening the boost result screen. Once bound, the activity registers itself as
 * the service's listener and starts the scan, but only on the first connection. The service then
 * calls onScanStarted, onItemScanned as it goes, onScanFinished with the list, and later
 * onCleanStarted and onCleanFinished. On API levels above 23, binding waits until usage-stats
 * access is granted, and onActivityResult binds when the user comes back from settings. The list
 * from onScanFinished is what the boost tap hands to startClean. Visible rows slide out during the
 * clean, and the first row's slide opens the result screen.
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
import com.xyz.clean.master.ui2.BaseToolbarActivity;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.adapter.AppListAdapter;
import com.xyz.clean.master.helper.BatteryStats;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.GuideUtils;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.util.ViewAnimations;
import com.xyz.clean.master.service.BoostService;
import com.xyz.clean.master.view.CustomLinearLayoutManager;
import com.xyz.clean.master.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BoostActivity extends BaseToolbarActivity implements View.OnClickListener, BoostService.CleanListener {

        private View topContainer;
        private View boostButton;
        private ImageView fanIcon;
        private RecyclerView resultList;
        private TextView counterText;
        private ImageView scanningAppIcon;
        private TextView scanningAppText;
        private View scanningAppContainer;
        private AppListAdapter resultAdapter;
        /**
         * Set on connect and cleared on disconnect, so it is null until the service is bound.
         */
        private BoostService boostService;
        /**
         * Null until onScanFinished delivers the scanned apps. The boost tap hands it back to the
         * service.
         */
        private List<AppItem> scanResults;
        private CustomLinearLayoutManager layoutManager;
        /**
         * Keeps a reconnect, or a second bind from onActivityResult, from starting another scan.
         */
        private boolean scanStarted = false;
        private TextView suffixText;
        private TextView usedText;


        private ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is the service's LocalBinder, so the service object is called
                // directly.
                boostService = ((BoostService.LocalBinder) service).getService();
                boostService.setListener(BoostActivity.this);

                if (!scanStarted) {
                    scanStarted = true;
                    boostService.startScan();
                    counterText.setVisibility(View.VISIBLE);
                    counterText.setText(R.string.scanning_now);

                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The listener is cleared before the reference is dropped, so the service stops
                // calling back into this activity.
                boostService.setListener(null);
                boostService = null;
            }
        };
        /**
         * Holds row slide animators that are still running. onCleanStarted fills it, and
         * onCleanFinished cancels and refills it.
         */
        private final List<Animator> pendingAnimations = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_boost);
            bindBoostService();
            initViews();
            setupList();
            setupClick();
            trackNotification();
        }


        void initViews() {

            topContainer = findViewById(R.id.topContainer);
            fanIcon = findViewById(R.id.fanIVBoost);
            counterText = findViewById(R.id.textCounter);
            boostButton = findViewById(R.id.boostFAB);
            resultList = findViewById(R.id.scanBoostResultRV);
            scanningAppContainer = findViewById(R.id.scanningAppContainer);
            scanningAppIcon = findViewById(R.id.scanningAppIV);
            scanningAppText = findViewById(R.id.scanningAppTV);
            suffixText = findViewById(R.id.tv_sufix);
            usedText = findViewById(R.id.tv_used);
            // If the font asset can't be loaded, the exception is swallowed and the texts keep
            // their layout typeface.
            try {
                Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
                counterText.setTypeface(customFont);
                suffixText.setTypeface(customFont);
                usedText.setTypeface(customFont);
            } catch (Exception e) {
            }
        }

        void setupList() {
            resultAdapter = new AppListAdapter(true);
            layoutManager = new CustomLinearLayoutManager(this);
            resultList.setLayoutManager(layoutManager);
            resultList.setAdapter(resultAdapter);
            resultList.addItemDecoration(new DividerItemDecoration(this));
        }

        private void setupClick() {
            boostButton.setOnClickListener(this);
        }

        /**
         * The extra can equal at most one of the two names, so at most one click event is logged.
         * Any other value, or no extra, logs nothing.
         */
        private void trackNotification() {
            String from = getIntent().getStringExtra("NOTIFICATION_NAME");
            if ("NOTIFICATION_BOOST_CLICK".equals(from)) {
                AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "boost", "NOTIFICATION_BOOST_CLICK");

            }
            if ("NOTIFICATION_MEMORY_CLICK".equals(from)) {
                AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "boost", "NOTIFICATION_MEMORY_CLICK");

            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.boostFAB:
                    // Above API 23 the tap first checks usage access. Without it, the user is sent
                    // to settings under request 1101 and a guide window is shown; nothing more
                    // happens until onActivityResult.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !hasUsageAccess()) {
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
                        GuideUtils.showGuideWindow(R.layout.activity_guide_window);
                    } else {
                        // The clean starts only after the 200 ms fade-out has ended.
                        ViewAnimations.fadeOutWithListener(boostButton, 200, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // Saves the time of this boost, in milliseconds since the epoch,
                                // under "latest_boosted" in the default preferences.
                                PreferenceManager.getDefaultSharedPreferences(BoostActivity.this).edit()
                                        .putLong("latest_boosted", System.currentTimeMillis()).apply();
                                boostService.startClean(scanResults);
                                // The listener is dropped so that further taps on the hidden
                                // button do nothing.
                                boostButton.setOnClickListener(null);
                                boostButton.setVisibility(View.GONE);
                                AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "CLICK_BOOST_FLOAT_BUTTON", null);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }


        }

        @Override
        public void onScanStarted(Context context) {
            startFanAnimation();
            Log.d("onScanStarted", "start");
        }

        @Override
        public void onItemScanned(Context context, int percent, int total, AppItem topItem) {
            // Header gradient shifts from the start colors to the end colors as the scan advances
            int start = SystemInfoUtils.blendColors(percent * 1.0f / total, ContextCompat.getColor(this, R.color.scan_start_top),
                    ContextCompat.getColor(this, R.color.scan_end_top));
            int end = SystemInfoUtils.blendColors(percent * 1.0f / total, ContextCompat.getColor(this, R.color.scan_start_bottom),
                    ContextCompat.getColor(this, R.color.scan_end_bottom));
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
            // The status bar takes the top color so that it matches the header's upper edge.
            StatusBarUtils.setStatusBarColor(this, start);
            topContainer.setBackgroundDrawable(gradientDrawable);
            if (topItem != null) {
                // The shown score climbs with progress toward the boost score. For example, 30 of
                // 60 with a boost score of 80 shows 40, and the cast drops any fraction.
                int score = (int) ((1.0f * percent / total) * BatteryStats.getBoostScore(this.getApplicationContext()));
                // The score and its labels are made visible on the first item that carries a
                // topItem. Later calls skip this.
                if (suffixText.getVisibility() != View.VISIBLE) {
                    suffixText.setVisibility(View.VISIBLE);
                    usedText.setVisibility(View.VISIBLE);
                    counterText.setVisibility(View.VISIBLE);
                }
                counterText.setText(String.valueOf(score));
                scanningAppIcon.setImageDrawable(topItem.getIcon());
                scanningAppText.setText(topItem.getLabel());
            }

        }

        @Override
        public void onScanFinished(Context context, List<AppItem> dataSet) {
            // Stored for the boost tap, which passes it to startClean.
            this.scanResults = dataSet;
            showResultLayout();
            resultAdapter.setItems(dataSet);
            resultList.scheduleLayoutAnimation();
            // The counter ends on the full boost score, the value the progress score was climbing
            // toward.
            counterText.setText(String.valueOf(BatteryStats.getBoostScore(this.getApplicationContext())));
        }

        @Override
        public void onCleanStarted(Context context) {
            layoutManager.prepareAnimations();
            // Only rows between the first and last visible positions are animated.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // The third argument to translateX grows with the row's place on screen. With rows 0
            // to 4 (count 5) it is 0, 200, 400, 600 and 800, and rows 2 to 6 give the same. Rows
            // without a holder are skipped.
            int count = last - first + 1;
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View item = holder.itemView;
                    Animator out = ViewAnimations.translateX(item, 1000, 1000 * (i - first) / count, 0, item.getWidth() / 2);
                    pendingAnimations.add(out);
                }
            }

        }

        @Override
        public void onCleanProgress(long cachedSize, long cleanedSize) {
            Log.d("clean size" + cachedSize, "clean count" + cleanedSize);
        }

        @Override
        public void onCleanFinished(Context context, final long cleanedSize) {
            // The slow slides are cancelled first. Each row then moves from its current offset to
            // its full width over 400 ms, with the third argument at 400*(i-first)/count.
            for (Animator animator : pendingAnimations) {
                animator.cancel();
            }
            // Cleared before refilling, so the list then holds only the fast slides of the
            // non-driving rows, which are what the end listener ends.
            pendingAnimations.clear();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int count = last - first + 1;
            boolean driven = false;
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    View item = holder.itemView;
                    // With rows 3 to 7 (count 5), the third argument is 0, 80, 160, 240 and 320.
                    // Each row starts from its current offset truncated to int, so a row part way
                    // through its slow slide continues from there.
                    Animator out = ViewAnimations.translateX(item, 400, 400 * (i - first) / count, (int) item.getTranslationX(), item.getWidth());
                    // The first row with a holder drives the transition to the result screen
                    if (!driven) {
                        driven = true;
                        out.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The driving row's animator is kept out of the list, so only the
                                // other rows are jumped to their end here before leaving.
                                for (Animator longAnimator : pendingAnimations) {
                                    longAnimator.end();
                                }
                                openResultScreen(cleanedSize);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    } else {
                        pendingAnimations.add(out);
                    }
                }
            }
            // With no row on screen the result screen opens at once.
            if (!driven) {
                openResultScreen(cleanedSize);
            }
        }


        private void openResultScreen(long cleanedSize) {
            // The cleaned size goes to the result screen as the long extra "result". This activity
            // finishes, so back does not return to the cleaned list.
            Intent resultIntent = new Intent(BoostActivity.this, BoostResultActivity.class);
            resultIntent.putExtra("result", cleanedSize);
            startActivity(resultIntent);
            finish();
        }

        private void bindBoostService() {
            // Above API 23, binding needs usage access; without it the user is sent to settings
            // and binding waits for onActivityResult. The other paths bind in the same way.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (!hasUsageAccess()) {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
                    GuideUtils.showGuideWindow(R.layout.activity_guide_window);
                } else {
                    // Bound through the application context, which is also the context onDestroy
                    // unbinds from.
                    getApplication().bindService(new Intent(BoostActivity.this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                getApplication().bindService(new Intent(BoostActivity.this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1101:
                    // On return from settings, a toast is shown if access is still missing.
                    // Otherwise the service is bound and the boost button zooms in; it shows once
                    // the scan has delivered its list.
                    if (!hasUsageAccess()) {
                        Toast.makeText(this, R.string.permission_lack, Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceConnection != null) {
                            getApplication().bindService(
                                    new Intent(BoostActivity.this, BoostService.class),
                                    serviceConnection, Context.BIND_AUTO_CREATE
                            );
                            ViewAnimations.zoomInWithListener(boostButton, 320, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (scanResults != null) {
                                        boostButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }

                    }
                    break;
                default:
                    break;
            }
        }

        // Checks whether the user granted usage-stats access to this app
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private boolean hasUsageAccess() {
            try {
                AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED counts as granted. Any other mode, or any exception from the
                // lookup, gives false.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }

        private void startFanAnimation() {
            // The icon is made visible before the sweep animation from resources is started on it.
            fanIcon.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_sweeper);
            fanIcon.setAnimation(rotateAnimation);
            fanIcon.startAnimation(rotateAnimation);
        }

        private void stopFanAnimation() {
            // Clearing the animation and hiding the icon stop the sweep.
            fanIcon.setAnimation(null);
            fanIcon.setVisibility(View.GONE);
            findViewById(R.id.fanIVBoost).setVisibility(View.GONE);
        }

        /**
         * Shrinks the scanning header by 100 dp over 320 ms, starting from its current layout
         * height. At the same moment it swaps the fan and the scanning app row for the boost
         * button.
         */
        private void showResultLayout() {
            final RelativeLayout container = findViewById(R.id.scanningContainer);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(params.height, params.height - SystemInfoUtils.dpToPx(this, 100.0F));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Each frame truncates the value to whole pixels and reapplies the layout
                    // params, which makes the header lay out again.
                    int intValue = (int) animatedValue;
                    setViewHeight(container, intValue);
                }
            });
            stopFanAnimation();
            boostButton.setVisibility(View.VISIBLE);
            scanningAppContainer.setVisibility(View.GONE);

            valueAnimator.setDuration(320).setInterpolator(new LinearInterpolator());
            valueAnimator.start();

        }
        /**
         * Writes the height into the view's existing layout params and sets them back, so the view
         * is laid out again at that height.
         */
        public void setViewHeight(View v, int h) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = h;
            v.setLayoutParams(layoutParams);
        }



        @Override
        protected void onDestroy() {
            // unbindService throws IllegalArgumentException when the connection was never bound,
            // as when access was never granted. The exception is caught and printed so that
            // destruction goes on.
            try {
                if (serviceConnection != null) {
                    getApplication().unbindService(serviceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }
    }
