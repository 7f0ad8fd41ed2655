/*
 * Tests the set-as-wallpaper flow from two entry points, the index's context menu on the second
 * thumbnail and the viewer's options menu, under Robolectric shadows. Before each test a fake
 * media index is registered, so the export step finds the copied file and builds a content URI
 * ending in MEDIA_ID. The tests steer the flow through shadow state: granted permissions, the
 * rationale flag, whether started activities must resolve, and whether the wallpaper manager
 * accepts a picture. Each test then checks the outcome in the started intents, toasts and exported
 * files.
 */
package com.mivorio.dev750372.app874458;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The id the fake provider reports; assertAttachDataChooser expects the attach URI to end in
     * it.
     */
    private static final int MEDIA_ID = 7;

    /** A wallpaper service that refuses every picture. */
    @Implements(WallpaperManager.class)
    public static class ShadowRefusingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // The real setStream declares IOException but this override does not, so sneakyThrow
            // carries the checked exception past the compiler. The int return type lets the call
            // sit in a return statement, but it never returns.
            return WallpaperTest.<RuntimeException>sneakyThrow(new IOException("refused"));
        }
    }

    /** The device's media index, in which every file on disk counts as scanned. */
    public static class ScannedMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Only selectionArgs[0] is read, as a file path; uri, projection and selection are
            // ignored. A file that exists yields one row with id 7, otherwise the cursor is empty.
            // A query without selection arguments would throw here.
            if (new File(selectionArgs[0]).exists()) {
                cursor.addRow(new Object[]{MEDIA_ID});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing and report null or zero, because the tests only need
         * query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void indexMedia() {
        // Runs before every test so that queries to the media store authority reach
        // ScannedMediaProvider.
        Robolectric.setupContentProvider(ScannedMediaProvider.class, MediaStore.AUTHORITY);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> int sneakyThrow(Throwable e) throws E {
        // E is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // cast is erased at runtime, so the original IOException is what actually propagates.
        throw (E) e;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The one Pictures subfolder that the export writes to. */
    private static File exported(String name) {
        // Asserts exactly one subfolder under Pictures and looks the file up there; listFiles
        // returns null if Pictures does not exist, which would throw here.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    private static void assertAttachDataChooser(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start, and it gives null when nothing was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + MEDIA_ID, attach.getData().toString());
    }

    private static View secondThumbnail(Gallery180106 index) {
        // Index 1 counts laid-out children, not adapter positions, so it is the second visible
        // thumbnail; it is null if fewer than two are shown.
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1);
    }

    @Test
    public void indexExportsACopyAndOffersItThroughAttachData() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        Gallery180106 index = PhotoIndexTest.startLauncher().get();
        SharingTest.selectFromContextMenu(index, secondThumbnail(index), R.string.photo_context_menu_wallpaper);
        // The second thumbnail is photo2.jpg, so equal byte lengths show the export is a full copy
        // of that asset.
        assertEquals(index.getAssets().openFd("Gallery180106/gallery_874458_750372_180106/photo2.jpg").getLength(),
                exported("wallpaper.jpg").length());
        assertAttachDataChooser(index);

        SharingTest.selectFromContextMenu(index, secondThumbnail(index), R.string.photo_context_menu_wallpaper);
        // A second export keeps the first file and takes the next name, wallpaper1.jpg.
        assertTrue(exported("wallpaper1.jpg").exists());
        assertAttachDataChooser(index);
    }

    @Test
    public void viewerAsksForStorageAndGrantingResumes() {
        Gallery180106_Content viewer = PhotoViewerTest.openViewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        // 2 is the request code the viewer uses for this permission; the same code is passed back
        // below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Clears anything the viewer started earlier so that assertAttachDataChooser reads the
        // intent started after the grant.
        shadowOf(viewer).clearNextStartedActivities();

        shadowOf(app()).grantPermissions(STORAGE);
        // Robolectric does not answer the request, so the test grants the permission in the shadow
        // first and then delivers the result by hand. A later self-check by the activity then also
        // passes.
        viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(exported("wallpaper.jpg").exists());
        assertAttachDataChooser(viewer);
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery180106 index = PhotoIndexTest.startLauncher().get();
        SharingTest.selectFromContextMenu(index, secondThumbnail(index), R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work posted by the click before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button must not lead to a permission request.
        assertNull(shadowOf(index).getLastRequestedPermission());

        Gallery180106_Content viewer = PhotoViewerTest.openViewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAnyChooserTheFallbacksSetTheWallpaper() {
        shadowOf(app()).grantPermissions(STORAGE);
        // With activity checking on, a start whose intent resolves to no activity fails. The test
        // expects the app to fall back to setting the wallpaper directly.
        shadowOf(app()).checkActivities(true);
        Gallery180106_Content viewer = PhotoViewerTest.openViewer(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Robolectric does not send this broadcast itself, so it is simulated to reach the app's
        // success toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Registered only in the shadow package manager, so ACTION_SET_WALLPAPER with the default
        // category now resolves. The test expects that picker to be started instead of the direct
        // set.
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, filter);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = ShadowRefusingWallpaperManager.class)
    public void refusedDirectSetShowsFailureAndNoLaterSuccess() {
        shadowOf(app()).grantPermissions(STORAGE);
        shadowOf(app()).checkActivities(true);
        Gallery180106 index = PhotoIndexTest.startLauncher().get();
        SharingTest.selectFromContextMenu(index, secondThumbnail(index), R.string.photo_context_menu_wallpaper);
        assertEquals(index.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure toast was shown; the later broadcast produced no success toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noWallpaperItemsWhereWallpaperIsUnsupported() {
        shadowOf(WallpaperManager.getInstance(app())).setIsWallpaperSupported(false);
        Gallery180106_Content viewer = PhotoViewerTest.openViewer(0).get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // ContextMenuBuilder collects the items the photo view adds when asked for its context
        // menu, so they can be counted without a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        PhotoViewerTest.page(viewer, 0).findViewById(R.id.photo).createContextMenu(menu);
        // With wallpaper unsupported, share is the only item left.
        assertEquals(1, menu.size());
        assertEquals(viewer.getString(R.string.photo_context_menu_share), menu.getItem(0).getTitle().toString());
    }
}
