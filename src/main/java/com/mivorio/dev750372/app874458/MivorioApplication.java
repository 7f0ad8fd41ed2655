/*
 * Keeps the running Application in a static field, so code without a Context can reach it after
 * onCreate.
 */
package com.mivorio.dev750372.app874458;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        instance = this;
    }
}
