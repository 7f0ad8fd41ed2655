/*
 * Robolectric tests of photo sharing. The share item in the index context menu, the viewer menu
 * and the viewer's photo context menu must all send the same content URI. The provider behind that
 * URI must report the asset's name, size and type and stream its exact bytes. An unknown path
 * still yields a query row, but opening it fails with the app's formatted message.
 */
package com.mivorio.dev750372.app874458;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private static final String PHOTO_2 = "Gallery180106/gallery_874458_750372_180106/photo2.jpg";

    /** Builds the view's long-press menu and selects the item with the given title. */
    static void selectFromContextMenu(Activity activity, View view, int titleResId) {
        // The menu is built by hand instead of through a long press. createContextMenu calls the
        // listener the activity registered on the view.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Items are matched by their visible title, so the caller passes the same string
            // resource that the menu shows.
            if (item.getTitle().toString().equals(activity.getString(titleResId))) {
                activity.onContextItemSelected(item);
                return;
            }
        }
        // Reached only when no item carries that title.
        fail("no item " + activity.getString(titleResId));
    }

    private static Uri sharedStream(Activity activity) {
        // Sharing must go through a chooser that wraps ACTION_SEND, and the stream extra is what
        // the provider serves.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void shareFromIndexAndViewerServesThePhotoThroughTheProvider() throws Exception {
        Gallery180106 index = PhotoIndexTest.startLauncher().get();
        View secondThumbnail = ((android.support.v7.widget.RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1);
        selectFromContextMenu(index, secondThumbnail, R.string.photo_context_menu_share);
        Uri uri = sharedStream(index);
        // The path after the provider authority is the asset path, unchanged.
        assertEquals("content://com.mivorio.dev750372.app874458.provider.FileAssetProvider/" + PHOTO_2, uri.toString());

        Gallery180106_Content viewer = PhotoViewerTest.openViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals(uri, sharedStream(viewer));
        // The photo view has a context menu because onCreateView registered it.
        selectFromContextMenu(viewer, PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertEquals(uri, sharedStream(viewer));

        ContentResolver resolver = index.getContentResolver();
        byte[] asset = read(index.getAssets().open(PHOTO_2));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the asset's full byte count, read directly from the assets.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
    }

    @Test
    public void unknownPathFailsWithUnableToOpenFile() throws Exception {
        Uri uri = Uri.parse("content://com.mivorio.dev750372.app874458.provider.FileAssetProvider/missing.jpg");
        Activity activity = PhotoIndexTest.startLauncher().get();
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // For a missing file the row carries no SIZE column, so its index is -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            activity.getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message is unable_to_open_file formatted with the requested URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
