/*
 * Robolectric tests of the viewer Gallery180106_Content. It opens at the position in the
 * index_position extra, and each page shows the title, caption and photo for its index. The
 * captions menu item toggles every live page, and the choice is kept across recreation. openViewer
 * and page are also used by BaseScreenTest and SharingTest.
 */
package com.mivorio.dev750372.app874458;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    static ActivityController<Gallery180106_Content> openViewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery180106_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery180106_Content.class, intent).setup();
    }

    static View page(Gallery180106_Content activity, int position) {
        // Goes through the adapter's instantiateItem to reach the page fragment for a position and
        // returns its view. That view is null before the page's onCreateView has run.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void viewerStartsOnTappedPhotoAndPagesThroughTheOthers() throws Exception {
        Gallery180106_Content activity = openViewer(1).get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green square", text(page, R.id.photo_title));
        assertEquals("A green square on a light background.", text(page, R.id.photo_caption));
        ImageView photo = page.findViewById(R.id.photo);
        long end = System.currentTimeMillis() + 10000;
        // The photo loads on a pool thread, so the main looper is idled until the drawable arrives
        // or ten seconds pass.
        while (photo.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(photo.getDrawable());

        activity.viewPager.setCurrentItem(2);
        // Idling lets the pager create the newly reached pages before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue triangle", text(page(activity, 2), R.id.photo_title));
        activity.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red circle", text(page(activity, 0), R.id.photo_title));
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery180106_Content> controller = openViewer(1);
        Gallery180106_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // From position 1 all three pages are live, so each of them must have changed.
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, visibility(page(activity, position), R.id.photo_title));
            assertEquals(View.GONE, visibility(page(activity, position), R.id.photo_caption));
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, visibility(page(activity, 1), R.id.photo_title));
        assertEquals(View.VISIBLE, visibility(page(activity, 2), R.id.photo_caption));

        // The third toggle hides the captions again before recreation, so the hidden state is what
        // must be restored.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        // Restored pages read the flag from their arguments, where setCaptionsVisible wrote it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(page(activity, 1), R.id.photo_title));
        assertEquals(View.GONE, visibility(page(activity, 1), R.id.photo_caption));
        // The restored state is hidden, so the next toggle shows the captions again.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, visibility(page(activity, 1), R.id.photo_title));
    }
}
