/*
 * Reports whether this device or user cannot set a wallpaper. It asks WallpaperManager through the
 * application instance that MivorioApplication keeps.
 */
package com.mivorio.dev750372.app874458;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True where WallpaperManager says wallpapers are unsupported or not allowed for this user. */
    public static boolean isWallpaperUnsupported() {
        // isSetWallpaperAllowed exists only from API 24, so older devices are counted as
        // supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Needs MivorioApplication.onCreate to have run, since getInstance returns null before
        // that.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
