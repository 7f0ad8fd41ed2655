/*
 * Robolectric tests of the index screen Gallery180106. It must be the package's launch activity
 * and show one square thumbnail per entry of the index-file array. It must also widen its grid on
 * large screens, open the viewer at the tapped position, and drop its adapter on destroy.
 * startLauncher and waitForThumbnails are shared with the other test classes.
 */
package com.mivorio.dev750372.app874458;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    static ActivityController<Gallery180106> startLauncher() {
        // Resolving the launch intent, instead of building the activity directly, proves the
        // manifest marks Gallery180106 as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev750372.app874458");
        assertNotNull(launch);
        assertEquals(Gallery180106.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so the grid has
        // laid-out children.
        return Robolectric.buildActivity(Gallery180106.class, launch).setup();
    }

    /** Runs the main looper until every thumbnail has its image, or ten seconds pass. */
    static int waitForThumbnails(RecyclerView recycler) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int shown;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            // Only attached children are counted, so the result stays below the item count when
            // not all cells fit on screen.
            for (int i = 0; i < recycler.getChildCount(); i++) {
                ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
                if (thumbnail.getDrawable() != null) {
                    shown++;
                }
            }
            // The sleep gives the pool threads of ThumbnailLoadTask time to decode between idles.
            Thread.sleep(10);
        } while (shown < recycler.getAdapter().getItemCount() && System.currentTimeMillis() < end);
        return shown;
    }

    @Test
    public void launcherShowsOneThumbnailPerIndexFile() throws Exception {
        Gallery180106 activity = startLauncher().get();
        assertEquals(activity.getString(R.string.Gallery180106_activity_title), activity.getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int files = activity.getResources().getStringArray(R.array.Gallery180106_photo_index_files).length;
        assertEquals(files, recycler.getAdapter().getItemCount());
        assertEquals(files, waitForThumbnails(recycler));
        ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // Cells must be square, so width must equal height after layout.
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-mdpi")
    public void largeScreenGridHasMoreColumnsThanPhone() {
        Gallery180106 activity = startLauncher().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // onCreate derives 4 columns of square cells for this width; the large screen widens that.
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        int columns = grid.getSpanCount();
        assertTrue(columns > 4);
        // Attached again, the grid computes from the same base and keeps its column count.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        // Re-adding at index 0 puts the grid back in its original place and triggers a fresh
        // attach and layout.
        parent.addView(recycler, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(columns, grid.getSpanCount());
    }

    @Test
    public void tapOnSecondThumbnailOpensViewerOnSecondPhoto() {
        Gallery180106 activity = startLauncher().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery180106_Content.class.getName(), started.getComponent().getClassName());
        // The launcher passes the zero-based tapped position under this extra key, which
        // openViewer uses too.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void destroyedIndexLetsGoOfItsAdapter() {
        ActivityController<Gallery180106> controller = startLauncher();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        controller.pause().stop().destroy();
        // The adapter is detached on destroy, so the view no longer references it.
        assertNull(recycler.getAdapter());
    }
}
