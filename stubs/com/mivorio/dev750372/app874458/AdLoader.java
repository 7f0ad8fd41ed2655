/*
 * Stand-in for the ad network's banner loader. The ad service can't be had here, so this only
 * puts a plain, visible placeholder banner into the layout that a screen hands in.
 */
package com.mivorio.dev750372.app874458;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFE082);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
