/*
 * Runs a junk scan through a bound CleanerService, shows its progress, then lets the user clean
 * and hands off to ResultActivity. onCreate binds the service. Once it connects, the activity
 * registers itself as the scan listener and starts a scan, and from then on the service's
 * callbacks drive the UI. Progress callbacks tint the header and update the size and the
 * percentage. Completion shrinks the header, fills the list and reveals the clean button. Tapping
 * the button calls cleanJunk, and the animateResultItems callback slides the rows away before
 * opening the result page with the summary saved at completion.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.helper.BatteryStats;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.model.adapter.AppListAdapter;
import com.xyz.clean.master.service.CleanerService;
import com.xyz.clean.master.ui2.BaseToolbarActivity;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.util.SystemInfoUtils;
import com.xyz.clean.master.util.ViewAnimations;
import com.xyz.clean.master.view.CustomLinearLayoutManager;
import com.xyz.clean.master.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click listener for the clean button and as the ScanListener handed to the
 * service in onServiceConnected.
 */
public class CleanerActivity extends BaseToolbarActivity implements
    View.OnClickListener, com.xyz.clean.master.service.CleanerService.ScanListener {

  private View cleanButton, fanIcon, topContainer;
  private TextView totalSizeText, scanningAppText, suffixText;
  private ProgressBar progressBar;
  private RecyclerView resultList;

  private AppListAdapter adapter;

  private CustomLinearLayoutManager layoutManager;
  /**
   * Set in onServiceConnected and nulled on disconnect. onScanProgress and the clean click use it
   * without a null check, so they depend on a live connection.
   */
  private CleanerService cleanerService;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cleaner);
    initViews();
    setupRecycler();

    Intent intent = new Intent(CleanerActivity.this, CleanerService.class);
    // Binding goes through the application context, and onDestroy unbinds through the same one so
    // the pair matches. BIND_AUTO_CREATE creates the service if it is not already running.
    getApplication().bindService(intent, serviceConnection, BIND_AUTO_CREATE);

    // Analytics is logged only when the launching intent carries this notification name. A missing
    // extra compares as not equal.
    if ("NOTIFICATION_CLEAN_TOGGLE_CLICK".equals(getIntent().getStringExtra("NOTIFICATION_NAME"))) {
      AnalyticsLogger
          .logContentSelected("CATEGORY_CLICK", "boost", "NOTIFICATION_CLEAN_TOGGLE_CLICK");
    }
  }


  private void initViews() {
    topContainer = findViewById(R.id.topContainer);
    totalSizeText = findViewById(R.id.totalCacheSizeTV);
    progressBar = findViewById(R.id.scanningPB);
    scanningAppText = findViewById(R.id.scanningAppTV);
    resultList = findViewById(R.id.scanResultRV);
    fanIcon = findViewById(R.id.fanIV);
    cleanButton = findViewById(R.id.cleanFAB);
    suffixText = findViewById(R.id.tv_sufix);
  }

  private void setupRecycler() {
    adapter = new AppListAdapter(false);
    layoutManager = new CustomLinearLayoutManager(this);
    resultList.setLayoutManager(layoutManager);
    resultList.setAdapter(adapter);
    resultList.addItemDecoration(new DividerItemDecoration(this));
  }

  /**
   * Called only from onScanCompleted, so the clean button does nothing until a scan has finished.
   */
  private void setCleanClickListener() {
    cleanButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cleanFAB:
        // Cleaning starts only after the 200 ms fade has ended. The listener is then removed so
        // the hidden button cannot start a second clean.
        ViewAnimations.fadeOutWithListener(cleanButton, 200L, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The clean time is stored under latest_cleaned before cleanJunk is called, alongside
            // the latest_scanned value that onDestroy writes.
            PreferenceManager.getDefaultSharedPreferences(CleanerActivity.this).edit()
                .putLong("latest_cleaned", System.currentTimeMillis()).apply();
            cleanerService.cleanJunk();
            cleanButton.setVisibility(View.GONE);
            cleanButton.setOnClickListener(null);

            AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "CLICK_JUNK_FLOAT_BUTTON", null);
          }
        });
        break;
    }
  }

  /**
   * onServiceConnected starts a scan only while this is false.
   */
  private boolean scanStarted = false;

  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast works only because the service is bound in the same process and hands back its
      // LocalBinder.
      cleanerService = ((CleanerService.LocalBinder) service).getService();
      cleanerService.setScanListener(CleanerActivity.this);
      if (!scanStarted) {
        cleanerService.startScan();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // The listener is cleared first, while the reference is still usable.
      cleanerService.setScanListener(null);
      cleanerService = null;
    }
  };

  private void startFanAnimation() {
    fanIcon.setVisibility(View.VISIBLE);
    Animation fanAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_sweeper);
    fanIcon.setAnimation(fanAnimation);
    fanIcon.startAnimation(fanAnimation);
  }

  private void stopFanAnimation() {
    // Clearing the animation stops the sweep before the icon is hidden.
    fanIcon.setAnimation(null);
    fanIcon.setVisibility(View.GONE);
  }

  /**
   * Animates the scanning container's height from its layout-param height down by 100 dp over 320
   * ms. Example: a 600 px container at a density of 3 goes from 600 to 300 px. Because the start
   * value is params.height itself, the layout must give the container a fixed pixel height rather
   * than match_parent or wrap_content.
   */
  private void shrinkScanContainer() {
    final RelativeLayout scanningContainer = findViewById(R.id.scanningContainer);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanningContainer
        .getLayoutParams();
    ValueAnimator va = ValueAnimator.ofFloat(params.height, params.height - SystemInfoUtils
        .dpToPx(this, 100f));
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator va) {
        float currentHeight = (Float) va.getAnimatedValue();
        setViewHeight(scanningContainer, (int) currentHeight);
      }
    });
    va.addListener(new AnimatorListenerAdapter() {

      // Runs before the first frame, so the three category rows vanish and the total shrinks to 17
      // sp as the container starts to collapse.
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        RelativeLayout cache_file_container = findViewById(R.id.cache_files_id);
        RelativeLayout residual_file_container = findViewById(R.id.residual_files_id);
        RelativeLayout resident_file_container = findViewById(R.id.ad_files_id);

        cache_file_container.setVisibility(View.GONE);
        residual_file_container.setVisibility(View.GONE);
        resident_file_container.setVisibility(View.GONE);

        // spToPx has already converted the size, so it is passed in raw pixels.
        totalSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemInfoUtils.spToPx(CleanerActivity.this, 17f));
      }
    });
    va.setDuration(320).setInterpolator(new LinearInterpolator());
    va.start();
  }

  /**
   * Writing the params back through setLayoutParams makes the view request a new layout for each
   * animated height.
   */
  public void setViewHeight(View v, int height) {
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    lp.height = height;
    v.setLayoutParams(lp);
  }

  /**
   * Scan state changes are ignored. The start and completion callbacks cover the UI.
   */
  @Override
  public void onScanStateChanged(Context context, boolean scanning) {

  }

  @Override
  public void onScanStarted(Context context) {
    startFanAnimation();
  }

  @Override
  public void onScanProgress(Context context, int progress, int max, AppItem currentApp) {
    SizeFormatter totalSize;
    // The share done, progress/max, runs from 0 to 1 and blends the start colour into the end
    // colour. Example: progress 30 of max 120 blends a quarter of the way. max must be above zero,
    // since the integer percentage below divides by it.
    int topColor = SystemInfoUtils.blendColors(progress * 1.0f / max,
        ContextCompat.getColor(this, R.color.scan_start_top),
        ContextCompat.getColor(this, R.color.scan_end_top));

    int bottomColor = SystemInfoUtils.blendColors(progress * 1.0f / max,
        ContextCompat.getColor(this, R.color.scan_start_bottom),
        ContextCompat.getColor(this, R.color.scan_end_bottom));

    // A new two-stop gradient is built on each callback because both colours change with progress.
    GradientDrawable scan_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        new int[]{topColor, bottomColor});

    // The status bar takes the top colour so it matches the header.
    StatusBarUtils.setStatusBarColor(this, topColor);
    topContainer.setBackgroundDrawable(scan_bg);

    // The running total is read from the service, not from the callback arguments.
    totalSize = SizeFormatter.fromBytes(cleanerService.getTotalJunkSize());
    totalSizeText.setText(totalSize.value);
    suffixText.setText(totalSize.unit);

    if (currentApp != null) {
      scanningAppText.setText(getString(R.string.scanning, currentApp.getLabel()));
    } else {
      // With no current app, the scanning label is filled with an empty name.
      scanningAppText.setText(getString(R.string.scanning, ""));
    }
    // Multiplying before dividing keeps the integer percentage. Example: progress 7 of 20 gives
    // 700 / 20 = 35, whereas 7 / 20 would be 0.
    progressBar.setProgress(progress * 100 / max);
  }

  /**
   * Formatted total, set in onScanCompleted and sent as the result extra. It stays null if the
   * page opens before a scan completes.
   */
  private String resultSummary;


  @Override
  public void onScanCompleted(Context context, List<AppItem> apps) {
    shrinkScanContainer();
    stopFanAnimation();
    progressBar.setVisibility(View.GONE);
    scanningAppText.setVisibility(View.GONE);
    Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    cleanButton.setAnimation(anim);
    anim.start();
    cleanButton.setVisibility(View.VISIBLE);
    // Attached only after the button is made visible, so it cannot respond while still hidden.
    setCleanClickListener();

    // The summary and the displayed total both come from BatteryStats.computeCleanScore, replacing
    // the service total shown during progress.
    resultSummary = SizeFormatter
        .formatBytes(BatteryStats.computeCleanScore(getApplicationContext()));

    SizeFormatter totalSize;
    totalSize = SizeFormatter.fromBytes(BatteryStats.computeCleanScore(getApplicationContext()));
    totalSizeText.setText(totalSize.value);
    suffixText.setText(totalSize.unit);
    adapter.setItems(apps);

    // The items are set first so the layout animation plays over the new rows.
    resultList.scheduleLayoutAnimation();

  }


  /**
   * Holds the animators of each laid-out row after the first. The first row's end listener ends
   * them all.
   */
  private final List<Animator> pendingAnimators = new ArrayList<>();

  /**
   * Staggers a slide-out over the rows currently laid out, then opens the result page. Rows with
   * no view holder are skipped. Example: first 0, last 4 (or 2 and 6) gives count 5 and delays 0,
   * 80, 160, 240 and 320 ms, each slide lasting 400 ms. With no row laid out the page opens at
   * once.
   */
  @Override
  public void animateResultItems(Context context) {
    layoutManager.prepareAnimations();
    int first = layoutManager.findFirstVisibleItemPosition(),
        last = layoutManager.findLastVisibleItemPosition(),
        count = last - first + 1;
    boolean driven = false;
    for (int i = first; i <= last; i++) {
      RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(i);
      if (holder != null) {
        Animator animator = ViewAnimations
            .slideOut(holder.itemView, 400, 400 * (i - first) / count);
        // Only the first laid-out row's animator gets a listener. When it ends, every later
        // animator is ended at once, jumping to its final state, so the page opens without waiting
        // for the longest delay.
        if (!driven) {
          driven = true;
          animator
              .addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                  for (Animator pendingAnimator : pendingAnimators) {
                    pendingAnimator.end();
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
    if (!driven) {
      openResultPage();
    }
  }

  @Override
  public void onJunkSizeChanged(long selected, long total) {
    // Shows total minus selected. Example: a total of 5000 bytes with 2000 selected displays as
    // 3000 bytes.
    SizeFormatter totalSize = SizeFormatter.fromBytes(total - selected);
    totalSizeText.setText(totalSize.value);
    suffixText.setText(totalSize.unit);
  }

  /**
   * Finishing right after the start removes this screen from the back stack, and its onDestroy
   * then unbinds the service.
   */
  private void openResultPage() {
    Intent intent = new Intent(CleanerActivity.this, ResultActivity.class);
    intent.putExtra("result", resultSummary);
    startActivity(intent);
    finish();
  }

  @Override
  public void onDestroy() {
    getApplication().unbindService(serviceConnection);
    // latest_scanned is written on every destroy, including the finish that follows a clean.
    PreferenceManager.getDefaultSharedPreferences(this).edit()
        .putLong("latest_scanned", System.currentTimeMillis()).apply();
    super.onDestroy();
  }



}
