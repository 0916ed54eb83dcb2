package com.xyz.clean.master.ui2;

import android.os.Bundle;
import android.support.v4.a.i;

import com.xyz.clean.master.util.AnalyticsLogger;

public class LazyLoadFragment extends i {
    private boolean loaded = false;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        AnalyticsLogger.logItemViewed("CATEGORY_VIEW", this.getClass().getSimpleName());
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Loads on the first call only. A later call, or one after d(boolean) has already loaded,
        // is skipped.
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        if (isVisibleToUser && h() != null) {
            loaded = true;
            loadData();
        }
    }

    protected void loadData() {
    }

    /**
     * The default page name is the simple class name.
     */
    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
