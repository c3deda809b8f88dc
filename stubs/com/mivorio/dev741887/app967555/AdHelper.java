package com.mivorio.dev741887.app967555;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not part of this program: it puts one plain placeholder
 * banner into the layout, replacing what the layout held.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
