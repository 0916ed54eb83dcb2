/*
 * Fragment base that logs a view event on creation and calls the loadData hook when the activity
 * is first created, and again whenever it becomes visible to the user with its view already
 * created. Subclasses put their loading code in loadData and may be called more than once.
 */
package com.xyz.clean.master.ui2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xyz.clean.master.util.AnalyticsLogger;

public class LazyLoadFragment extends Fragment {
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logItemViewed("CATEGORY_VIEW", this.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads on the first call only. A later call, or one after setUserVisibleHint has already loaded,
        // is skipped.
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs a view because this hint can arrive before onCreateView. It does not check loaded,
        // so each visible hint reloads; setting the flag only keeps onActivityCreated from loading
        // a second time.
        if (isVisibleToUser && getView() != null) {
            loaded = true;
            loadData();
        }
    }

    protected void loadData() {
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
