/*
 * Binds MainCleanFragment to one inflated root. The constructor looks up each required view by id,
 * fills the fields the fragment reads, and attaches debouncing listeners that call the fragment's
 * handlers. unbind undoes this once by nulling those fields and detaching the listeners, and
 * throws on a second call. The status view serves as both a field and a click target, so the gauge
 * and the boost card both call gotoBoost.
 */
package com.xyz.clean.master.ui.fragments;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.view.StatusView;

public class MainCleanFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check is how a repeated unbind is detected.
     */
    private MainCleanFragment target;

    /**
     * These click targets are kept only so unbind can detach their listeners.
     */
    private View statusClickView;
    private View junkClickView;
    private View boostClickView;
    private View cpuClickView;
    private View batteryClickView;

    public MainCleanFragment_ViewBinding(final MainCleanFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.statusView, "field 'statusView' and method 'gotoBoost'");
        target.statusView = Utils.castView(view, R.id.statusView, "field 'statusView'", StatusView.class);
        statusClickView = view;
        // DebouncingOnClickListener ignores further clicks that arrive before it re-enables
        // itself, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoBoost();
            }
        });
        target.statusContainer = Utils.findRequiredViewAsType(source, R.id.statusContainer, "field 'statusContainer'", RelativeLayout.class);
        target.junkImage = Utils.findRequiredViewAsType(source, R.id.img_junk, "field 'junkImage'", AppCompatImageView.class);
        target.boostImage = Utils.findRequiredViewAsType(source, R.id.img_boost, "field 'boostImage'", AppCompatImageView.class);
        target.imgBattery = Utils.findRequiredViewAsType(source, R.id.img_battery, "field 'imgBattery'", AppCompatImageView.class);
        target.imgCpu = Utils.findRequiredViewAsType(source, R.id.img_cpu, "field 'imgCpu'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.linear_main_junk, "method 'onJunkCleanClick'");
        junkClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJunkCleanClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_main_boost, "method 'gotoBoost'");
        boostClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoBoost();
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_main_cpu, "method 'onCpuClick'");
        cpuClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCpuClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_main_battery, "method 'onBatteryClick'");
        batteryClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBatteryClick();
            }
        });
    }

    @Override
    public void unbind() {
        MainCleanFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the rest of the teardown, so the guard above rejects any later call.
        this.target = null;

        target.statusView = null;
        target.statusContainer = null;
        target.junkImage = null;
        target.boostImage = null;
        target.imgBattery = null;
        target.imgCpu = null;

        // Detaching the listeners stops the views from keeping the fragment reachable through the
        // anonymous listeners.
        statusClickView.setOnClickListener(null);
        statusClickView = null;
        junkClickView.setOnClickListener(null);
        junkClickView = null;
        boostClickView.setOnClickListener(null);
        boostClickView = null;
        cpuClickView.setOnClickListener(null);
        cpuClickView = null;
        batteryClickView.setOnClickListener(null);
        batteryClickView = null;
    }
}
