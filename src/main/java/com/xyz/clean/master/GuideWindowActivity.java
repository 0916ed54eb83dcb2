/*
 * Shows a guide layout whose resource id arrives in the intent, and closes when the user dismisses
 * it. With is_miui set, the window is pinned to the top, stretched to the full display once the
 * view is posted, and a tap anywhere closes it. Otherwise only a confirm button in the layout
 * closes it. A missing or non-positive layout id finishes the activity at once.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.ui2.BaseToolbarActivity;

public class GuideWindowActivity extends BaseToolbarActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean isMiUi = getIntent().getBooleanExtra("is_miui", false);
    final WindowManager.LayoutParams attributes = getWindow().getAttributes();

    if (isMiUi) {
      attributes.gravity = Gravity.TOP;
    }

    int layoutId = getIntent().getIntExtra("view_res_id", 0);
    // 0 is the default when view_res_id is absent, so a missing extra lands in the finish branch.
    if (layoutId > 0) {
      final View view = View
          .inflate(this, layoutId, null);
      // The window attributes double as the content's layout params, so the top gravity set above
      // applies to the view.
      setContentView(view, attributes);
      TextView title = view.findViewById(R.id.tv_title_tips);
      if (title != null) {
        title.setText(getString(R.string.guide_usage_access_title,
            getString(com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R.string.app_name)));
      }
      if (isMiUi) {
        // Posting runs the resize after the view has been attached to the window.
        view.post(new Runnable() {
          @Override
          public void run() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            getWindow().setLayout(dm.widthPixels, dm.heightPixels);
          }
        });

        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            GuideWindowActivity.this.finish();
          }
        });
      } else {
        // Looked up in the layout just set. If it has no such button, nothing in the layout closes
        // the window.
        View confirm = findViewById(R.id.btn_guide_confirm);
        if (confirm != null) {
          confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              GuideWindowActivity.this.finish();
            }
          });
        }
      }
    } else {
      finish();
    }
  }
}
