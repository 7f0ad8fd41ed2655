/*
 * Robolectric checks of behaviour the two screens inherit from MivorioActivity: Up navigation, the
 * detail-only style, the ad banner, and a Glide decode. Screens come from
 * PhotoIndexTest.startLauncher and PhotoViewerTest.openViewer, which run them to resumed. The
 * launcher is Gallery180106, and the viewer is Gallery180106_Content opened at position 0.
 */
package com.mivorio.dev750372.app874458;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    private static boolean showsUp(MivorioActivity activity) {
        // Reads the display-option bit that setDisplayHomeAsUpEnabled sets.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static int windowBackground(MivorioActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // Gives the colour itself when the theme sets the background as a plain colour.
        return value.data;
    }

    @Test
    public void viewerShowsUpToTheIndexAndTheLauncherShowsNone() {
        Gallery180106 index = PhotoIndexTest.startLauncher().get();
        assertTrue(!showsUp(index));
        Gallery180106_Content viewer = PhotoViewerTest.openViewer(0).get();
        assertEquals(viewer.getString(R.string.Gallery180106_activity_title), viewer.getTitle().toString());
        assertTrue(showsUp(viewer));
        // Clicking home goes through onOptionsItemSelected, which starts the parent with CLEAR_TOP
        // and finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery180106.class.getName(), up.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void onlyTheDetailScreenGetsThePinnedStyle() {
        // Only the viewer applies getDetailOverridesResId before inflating, so only it resolves
        // this exact background value.
        assertEquals(0xFF212121, windowBackground(PhotoViewerTest.openViewer(0).get()));
        assertNotEquals(0xFF212121, windowBackground(PhotoIndexTest.startLauncher().get()));
    }

    @Test
    public void bothScreensShowTheAdBannerAlsoOnDelayedLoad() {
        MivorioActivity[] screens = {PhotoIndexTest.startLauncher().get(), PhotoViewerTest.openViewer(0).get()};
        for (MivorioActivity screen : screens) {
            LinearLayout adLayout = screen.findViewById(R.id.contentAdLayout);
            assertEquals(1, adLayout.getChildCount());
            // Emptied first, so the check proves that onDelayedAdLoad adds the banner itself.
            adLayout.removeAllViews();
            screen.onDelayedAdLoad();
            assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void glideDecodesAPhotoAsArgb8888() throws Exception {
        FutureTarget<Bitmap> target = Glide.with(RuntimeEnvironment.getApplication())
                .load(Uri.parse("file:///android_asset/Gallery180106/gallery_874458_750372_180106/photo1.jpg"))
                .asBitmap().into(120, 90);
        long end = System.currentTimeMillis() + 10000;
        // Glide delivers through the main looper, so the looper is idled until the target is done
        // or ten seconds pass.
        while (!target.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Glide hands its result out only off the main thread.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(() -> target.get()).get();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }
}
