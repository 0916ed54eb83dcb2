/*
 * Base activity that wires up an optional toolbar each time a layout is set, and logs analytics
 * events when the screen is created and when it finishes. Selecting the home or title menu item
 * calls finish, which logs a back-click event labelled with toString before it closes the screen.
 * Subclasses can turn off the up arrow by overriding shouldShowHomeAsUp.
 */
package com.xyz.clean.master.ui2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.util.AnalyticsLogger;

public class BaseToolbarActivity extends android.support.v7.app.AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logItemViewed("CATEGORY_VIEW", this.getClass().getSimpleName());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar can only be looked up after the layout is inflated, so this runs after the
        // call to super. A layout without R.id.toolbar leaves the toolbar field null.
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both ids close the screen, and each returns true so that the event is not passed on.
            case android.R.id.home:
            case android.R.id.title:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Read during setContentView, so an override cannot depend on fields that the subclass sets
     * after it calls setContentView.
     */
    protected boolean shouldShowHomeAsUp() {
        return true;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(shouldShowHomeAsUp());
            }
        }
    }

    @Override
    public void finish() {
        // Logged for every finish call, not only for back-icon clicks, because finish is the
        // single exit point.
        AnalyticsLogger.logContentSelected("CATEGORY_CLICK", "click_back_icon", toString());
        super.finish();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " @ " + getTitle();
    }
}
