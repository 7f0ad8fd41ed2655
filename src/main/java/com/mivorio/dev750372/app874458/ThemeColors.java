/*
 * Reads the colorPrimary attribute from the context's theme, which MivorioActivity uses for the
 * status bar.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeColors {
    private ThemeColors() {
    }

    /** The theme's primary colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a colour resource reference is followed to its value; an
        // unresolved attribute leaves data at 0.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
