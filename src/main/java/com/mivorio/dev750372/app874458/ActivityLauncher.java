/*
 * Static helper that starts the given intent from the given activity, and does nothing more.
 */
package com.mivorio.dev750372.app874458;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
