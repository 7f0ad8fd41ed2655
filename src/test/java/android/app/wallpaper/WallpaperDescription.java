/*
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class
 * in its fields, and the SDK 35 jar lacks it, so WallpaperManager could not load without it.
 */
package android.app.wallpaper;

/**
 * Has no members, because the tests only need the class to load.
 */
public final class WallpaperDescription {
}
