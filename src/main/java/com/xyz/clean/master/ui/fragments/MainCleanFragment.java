/*
 * Each onResume reads the stored clean time and a boost score, shows the score on the gauge, and
 * switches the whole screen between a blue normal style and a red-and-yellow warning style. The
 * card handlers, attached by MainCleanFragment_ViewBinding, choose between a result screen and the
 * feature screen using recency checks, then log a selection event under "CATEGORY_CLICK".
 */
package com.xyz.clean.master.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.BatteryActivity;
import com.xyz.clean.master.BoostActivity;
import com.xyz.clean.master.BoostResultActivity;
import com.xyz.clean.master.CleanerActivity;
import com.xyz.clean.master.ResultActivity;
import com.xyz.clean.master.helper.BatteryStats;
import com.xyz.clean.master.ui.activitys.CoolerActivity;
import com.xyz.clean.master.ui2.LazyLoadFragment;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.StatusBarUtils;
import com.xyz.clean.master.util.ViewTintUtils;
import com.xyz.clean.master.view.StatusView;

/**
 * Home tab: a status gauge fed by BatteryStats.getBoostScore and four cards that open the feature
 * screens. Bound views are valid only from onCreateView until onDestroyView unbinds them.
 */
public class MainCleanFragment extends LazyLoadFragment {

    @BindView(R.id.statusView)
    StatusView statusView;

    @BindView(R.id.statusContainer)
    RelativeLayout statusContainer;

    @BindView(R.id.img_junk)
    AppCompatImageView junkImage;

    @BindView(R.id.img_boost)
    AppCompatImageView boostImage;

    @BindView(R.id.img_battery)
    AppCompatImageView imgBattery;

    @BindView(R.id.img_cpu)
    AppCompatImageView imgCpu;

    /**
     * Returned by ButterKnife.bind and null until onCreateView runs.
     */
    private Unbinder unbinder;

    /**
     * Read from the "latest_cleaned" preference in onResume(). It is 0 when never set, so the first junk
     * click goes to CleanerActivity.
     */
    private long latestCleanTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clean, container, false);
        // Held so onDestroyView() can release the bindings. A second unbind() throws.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so statusView is already set here.
        statusView.setInfoText(getString(R.string.used));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound fields are null until the next onCreateView binds them again.
        unbinder.unbind();
    }

    @OnClick(R.id.linear_main_junk)
    public void onJunkCleanClick() {
        // Within 10 minutes (600,000 ms) of the stored time, the click opens ResultActivity. For
        // example, a clean 4 minutes ago opens ResultActivity and one 11 minutes ago opens
        // CleanerActivity. A stored time in the future gives a negative difference and also opens
        // ResultActivity.
        if (System.currentTimeMillis() - latestCleanTime < DateUtils.MINUTE_IN_MILLIS * 10) {
            startActivity(new Intent(getActivity(), ResultActivity.class));
        } else {
            startActivity(new Intent(getActivity(), CleanerActivity.class));
        }

        AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "junk_file", "click");

    }

    /**
     * Both the boost card and the gauge itself call this method.
     */
    @OnClick({R.id.linear_main_boost, R.id.statusView})
    public void gotoBoost() {
        // BatteryStats decides what counts as a recent boost; a recent boost opens the result
        // screen instead of a new boost.
        final boolean wasBoostedRecently = BatteryStats.wasBoostedRecently(getActivity());

        Intent launchIntent = null;
        if (wasBoostedRecently) {
            launchIntent = new Intent(getActivity(), BoostResultActivity.class);
        } else {
            launchIntent = new Intent(getActivity(), BoostActivity.class);
        }

        startActivity(launchIntent);

        AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "boost", "click");
    }

    @OnClick(R.id.linear_main_cpu)
    public void onCpuClick() {
        startActivity(new Intent(getActivity(), CoolerActivity.class));
        AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "cooler_cpu", "click");
    }


    @OnClick(R.id.linear_main_battery)
    public void onBatteryClick() {
        startActivity(new Intent(getActivity(), BatteryActivity.class));
        AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "battry", "click");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read each time onResume() runs rather than cached once.
        latestCleanTime = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("latest_cleaned", 0);

        int boostScore = BatteryStats.getBoostScore(getActivity());
        statusView.setProgress(boostScore);

        // Only scores above 70 switch to the warning style; a score of exactly 70 stays normal.
        if (boostScore > 70) {
            applyWarningStyle();
        } else {
            applyNormalStyle();
        }

    }

    /**
     * Sets the status bar, header background, gauge color, rocket icon and all four card tints.
     * Because applyWarningStyle sets the same properties, switching styles on a later resume
     * leaves nothing behind from the other style.
     */
    private void applyNormalStyle() {
        //Set background color
        StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        statusContainer.setBackgroundResource(R.drawable.gradient_blue_bg);

        int statusColor = ContextCompat.getColor(getActivity(), R.color.stateView_background_color);
        //Set Background for statusView
        statusView.setStatusColor(statusColor);

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.blue_rocket);
        statusView.setBoostDrawable(drawable);

        //Set image color for level list cards.
        ViewTintUtils.tintImageView(junkImage, R.color.stateView_background_color, R.color.divider);
        // Only the first color differs between the two styles; R.color.divider is passed as the
        // second argument in both.
        ViewTintUtils.tintImageView(boostImage, R.color.stateView_background_color, R.color.divider);
        ViewTintUtils.tintImageView(imgBattery, R.color.stateView_background_color, R.color.divider);
        ViewTintUtils.tintImageView(imgCpu, R.color.stateView_background_color, R.color.divider);
    }

    /**
     * The warning style uses a yellow status bar and background with a red gauge, red rocket and
     * red card tints.
     */
    private void applyWarningStyle() {

        StatusBarUtils.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.home_yellow));

        statusContainer.setBackgroundResource(R.drawable.gradient_yellow_bg);

        int statusColor = ContextCompat.getColor(getActivity(), R.color.home_red);
        statusView.setStatusColor(statusColor);

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.red_rocket);
        statusView.setBoostDrawable(drawable);

        ViewTintUtils.tintImageView(junkImage, R.color.home_red, R.color.divider);
        ViewTintUtils.tintImageView(boostImage, R.color.home_red, R.color.divider);
        ViewTintUtils.tintImageView(imgBattery, R.color.home_red, R.color.divider);
        ViewTintUtils.tintImageView(imgCpu, R.color.home_red, R.color.divider);
    }
}
