/*
 * Package-manager queries about which wallpaper routes exist, plus a launcher for the system
 * picker, all reached through the application singleton.
 */
package com.mivorio.dev750372.app874458;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }

    /** Whether some app can take an image through ATTACH_DATA ("Set as"). */
    public static boolean requiresChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 means any matching activity counts.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the system wallpaper picker can be shown. */
    public static boolean hasFallbackHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void launchFallbackHandler(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing resolves, so call this only
        // after hasFallbackHandler returns true.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
