/*
 * Background asset decoder started by PreferenceStore.getDrawable. doInBackground reads the image
 * bounds, picks a power-of-two sample size from the screen's longer side, and decodes.
 * onPostExecute then runs on the main thread, puts the result in the store and updates the view. A
 * new task is made per request, and like any AsyncTask it can be executed only once.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, no larger than the screen needs, caches it in the
 * PreferenceStore and sets it on the ImageView while the view's tag still names that path.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final Context context;
    private final WeakReference<ImageView> imageViewRef;
    private final String path;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        // The application context is kept so the task holds no activity.
        this.context = imageView.getContext().getApplicationContext();
        // Weak, so a page closed mid-decode can be collected; its result is then only cached.
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
            // allocated.
            decode(options);
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            int screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
            int imageSize = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Doubles while one more halving would still leave the longer side at least the screen
            // size. Example: on a 1080 x 1920 screen, a 4000 px image gives 4000/2 = 2000 ≥ 1920,
            // so the size becomes 2. Then 4000/4 = 1000 stops the loop, leaving about 2000 px. An
            // image under twice the screen size keeps 1.
            while (imageSize / (options.inSampleSize * 2) >= screenSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            return bitmap == null ? null : new BitmapDrawable(this.context.getResources(), bitmap);
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Opened afresh for each pass because the first decode consumes the stream.
        InputStream stream = this.context.getAssets().open(this.path);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Cached even when the view is gone or shows another path, so the next request is a hit.
        PreferenceStore.getInstance(this.context).put(this.path, drawable);
        ImageView imageView = this.imageViewRef.get();
        // A null tag, as left after a cache hit, or a different path means the view is no longer
        // waiting for this image.
        if (imageView != null && this.path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
