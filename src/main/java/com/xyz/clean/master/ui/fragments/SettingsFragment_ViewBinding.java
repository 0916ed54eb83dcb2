/*
 * Wires SettingsFragment's five buttons. The constructor finds each required view, keeps a
 * reference to it, and sets a debouncing listener that passes the clicked view to onSettingsClick.
 * unbind detaches all five once and throws on a second call. No fragment fields are assigned,
 * since the fragment declares only a click handler.
 */
package com.xyz.clean.master.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how the guard detects a repeated call.
     */
    private SettingsFragment target;

    /**
     * These views are kept only so unbind can clear their listeners.
     */
    private View settingsView;
    private View updateView;
    private View rateView;
    private View feedbackView;
    private View policyView;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the description names the handler in the error.
        view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onSettingsClick'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_update, "method 'onSettingsClick'");
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rate, "method 'onSettingsClick'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onSettingsClick'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_policy, "method 'onSettingsClick'");
        policyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingsClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the listeners are detached, so a repeated call hits the guard instead of
        // dereferencing the nulled views.
        target = null;

        settingsView.setOnClickListener(null);
        settingsView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        policyView.setOnClickListener(null);
        policyView = null;
    }
}
