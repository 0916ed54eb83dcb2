/*
 * Shows the settings tab. onCreateView binds the layout through SettingsFragment_ViewBinding,
 * whose listeners pass each of the five buttons to onSettingsClick. That method selects an action
 * by the clicked view's id and logs an analytics event under getPageName(). onDestroyView releases
 * the binding.
 */
package com.xyz.clean.master.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.ui.SettingsActivity;
import com.xyz.clean.master.ui2.LazyLoadFragment;
import com.xyz.clean.master.util.AnalyticsLogger;
import com.xyz.clean.master.util.AppUtils;

public class SettingsFragment extends LazyLoadFragment {

    /**
     * Null until onCreateView runs.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.btn_update, R.id.btn_rate, R.id.btn_feedback, R.id.btn_policy, R.id.btn_setting})
    public void onSettingsClick(View v) {
        // The argument is the clicked button itself, so its id selects the case.
        switch (v.getId()) {
            case R.id.btn_update:
                // The update and rate buttons both call openInPlayStore; only the logged event
                // label differs.
                AppUtils.openInPlayStore(getActivity());
                AnalyticsLogger.logContentSelected(getPageName(), "updates", "click");
                break;

            case R.id.btn_rate:
                AppUtils.openInPlayStore(getActivity());
                AnalyticsLogger.logContentSelected(getPageName(), "rate", "click");
                break;

            case R.id.btn_feedback:
                // The feedback addresses come from a string array resource, and the menu_feedback
                // string is passed as the third argument.
                AppUtils.sendFeedbackEmail(KoalaApplication.getInstance().getApplicationContext(),
                        getResources().getStringArray(R.array.feedback_email),
                        getString(R.string.menu_feedback));
                AnalyticsLogger.logContentSelected(getPageName(), "feedback", "click");
                break;

            case R.id.btn_policy:
                AppUtils.openUrlInBrowser(KoalaApplication.getInstance().getApplicationContext(),
                        getString(R.string.terms_privacy));
                AnalyticsLogger.logContentSelected(getPageName(), "policy", "click");
                break;

            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                AnalyticsLogger.logContentSelected(getPageName(), "setting", "click");
                break;

            // Not reached for the five ids registered above.
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the case where onCreateView never ran and unbinder was never set. A second unbind()
        // would still throw.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
