/*
 * Process-wide LRU cache of decoded asset drawables, sized to a share of the heap. Pages ask it
 * through getDrawable, which answers from memory or starts the supplied ThumbnailLoadTask. That
 * task later stores its result with put on the main thread.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's one cache of decoded photos and thumbnails, keyed by asset path. */
public final class PreferenceStore {
    private static PreferenceStore instance;

    private final LruCache<String, BitmapDrawable> cache;

    private PreferenceStore() {
        // An eighth of the heap, counted in kilobytes.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Counted in kilobytes to match the limit, and at least 1 so a tiny bitmap still
                // counts. A 1000 x 800 ARGB_8888 bitmap is 3200000 bytes, so it counts as 3125 KB.
                return Math.max(1, drawable.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // context is not used; the first caller creates the store.
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /** The cached drawable for the path; when there is none, the task is started and null returned. */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = this.cache.get(path);
        if (drawable == null) {
            // The thread pool lets several photos decode in parallel. A miss on a path that is
            // already loading starts a second decode, and whichever finishes last is stored.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        this.cache.put(path, drawable);
    }
}
