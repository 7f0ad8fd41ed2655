/*
 * Screen measurements for sizing the photo grid: a size-class check and a fixed reference width
 * converted to pixels.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    /** A phone's portrait width, which a base column count is made for. */
    private static final float REFERENCE_WIDTH_DP = 360f;

    private ScreenUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size class, so both large and xlarge count.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The reference width in pixels. */
    public static int getReferenceWidth(Context context) {
        // The cast truncates: density 1.5 gives 540 px, and density 2.625 gives 945.
        return (int) (REFERENCE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }
}
