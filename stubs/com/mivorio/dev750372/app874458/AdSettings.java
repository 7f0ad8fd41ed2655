/*
 * Stand-in for the ad network's settings: only the banner placement that the screens name.
 */
package com.mivorio.dev750372.app874458;

public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
