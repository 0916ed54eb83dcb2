/*
 * LinearLayoutManager that makes its protected request for simple item animations public, so a
 * screen can ask for them before it changes rows.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Called right before the visible rows slide out, so the next layout runs simple animations.
     */
    public void prepareAnimations() {
        requestSimpleAnimationsInNextLayout();
    }
}
