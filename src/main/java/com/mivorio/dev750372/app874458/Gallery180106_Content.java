/*
 * Shows the photos bundled as assets in a swipeable pager and lets the user toggle captions, share
 * the current photo or set it as wallpaper. The pager adapter builds one fragment per entry of the
 * parallel file, title and caption arrays. It keeps weak references by position so the caption
 * toggle can reach pages that are still alive, while page-change callbacks push the caption state
 * to the pages on screen. Wallpaper requests first pass a storage permission check. On most
 * devices the asset is then copied into a subfolder of the public Pictures directory, found in or
 * added to the media store, and offered through an "attach data" chooser. On older SDKs, or when
 * no activity handles that chooser and there is no fallback handler, the asset stream goes
 * straight to WallpaperManager. captionsVisible is saved and restored across recreation, and a
 * receiver registered in onCreate and unregistered in onDestroy shows a toast when a direct set
 * completes.
 */
package com.mivorio.dev750372.app874458;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery180106_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance; it is read only by isParentReachable, to check the "material"
     * option.
     */
    private static ThemeChecker themeHelper = new ThemeChecker();

    /**
     * It reacts only while wallpaperPending is true, which is set just before a direct
     * WallpaperManager write, so wallpaper changes that arrive while no such write is pending show
     * no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery180106_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits each direct set to one success toast, even if several
                // broadcasts arrive.
                Gallery180106_Content.this.wallpaperPending = false;
            }
        }
    }


    /**
     * Page count and page content both come from the photo file array. Because
     * FragmentStatePagerAdapter may destroy off-screen fragments, the weak map lets the caption
     * toggle reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the fragment last instantiated there. Entries are cleared on
         * destroy but their keys are never removed, so a lookup can return a reference whose get()
         * is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }

        /**
         * Builds the page from the three arrays at the same index, so the title and caption arrays
         * must be at least as long as the file array that getCount reads. For example, position 2
         * yields the prefixed path of files[2] with titles[2] and captions[2]. The current
         * captionsVisible is passed in so a newly built page opens in the current state.
         */
        public final Fragment getItem(int position) {
            Resources res = Gallery180106_Content.this.getResources();
            if (res == null) {
                return null;
            }
            String[] pinnedImageFilenames = res.getStringArray(R.array.Gallery180106_photo_files);
            String[] pinnedImageTitles = res.getStringArray(R.array.Gallery180106_photo_titles);
            String[] pinnedImageCaptions = res.getStringArray(R.array.Gallery180106_photo_captions);
            if (pinnedImageFilenames == null || pinnedImageTitles == null || pinnedImageCaptions == null) {
                return null;
            }
            // The prefix matches the one in getPhotoPath, so the pager and the share and wallpaper
            // actions resolve the same asset.
            return PhotoViewerFragment.newInstance("Gallery180106/gallery_874458_750372_180106/" + pinnedImageFilenames[position], pinnedImageTitles[position], pinnedImageCaptions[position], Gallery180106_Content.this.captionsVisible, Gallery180106_Content.this.preferences);
        }

        public final int getCount() {
            return Gallery180106_Content.this.getResources().getStringArray(R.array.Gallery180106_photo_files).length;
        }

        /**
         * super.instantiateItem returns the fragment already held for the position when there is
         * one, so updateFragmentCaptions can call this just to look up a page. Any previous
         * reference is cleared before the new one is stored.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> wr = this.fragmentRefs.get(position);
                if (wr != null) {
                    wr.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(f));
            }
            return fragment;
        }

        /**
         * Only the weak reference is cleared; the map entry stays and reads as empty afterwards.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> wr = this.fragmentRefs.get(position);
            if (wr != null) {
                wr.clear();
            }
        }
    }

    int lastPosition;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 in ensureStoragePermission; onRequestPermissionsResult matches the same code to
     * continue the wallpaper flow.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra.
     */
    private boolean restoreInitialPosition;
    /**
     * Decided once per instance. It gates the wallpaper menu items and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * This is the starting caption state, and it also decides whether the captions menu item is
     * kept.
     */
    private boolean captionsDefault;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True from just before a direct WallpaperManager write until the receiver sees the change or
     * the write fails.
     */
    private boolean wallpaperPending;
    private boolean captionsVisible;
    /**
     * Null until onCreate loads it, which happens before the adapter is attached, so getItem
     * passes the loaded store.
     */
    private PreferenceStore preferences;

    public Gallery180106_Content() {
        this.lastPosition = -1;
        this.restoreInitialPosition = true;
        this.wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        this.shareEnabled = true;
        this.captionsDefault = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsDefault;
        this.preferences = null;
    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri fileUrl = null;
        String imageAssetPath = getPhotoPath(position);
        if (imageAssetPath != "") {
            Uri imageUri = Uri.parse(imageAssetPath);
            if (imageUri != null) {
                String filename = imageUri.getLastPathSegment();
                // The extension starts at the last dot, so "photo.png" gives ".png".
                String fileExtn = filename.substring(filename.lastIndexOf("."));
                String fileTitle = filename;
                if (!isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        fileTitle = "image";
                        fileExtn = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    fileTitle = "wallpaper";
                    fileExtn = ".jpg";
                } else {
                    // Wallpaper copies are named "wallpaper" plus the asset's extension, then
                    // numbered by uniqueFileUrl, for example wallpaper.png, then wallpaper1.png.
                    fileTitle = "wallpaper";
                    fileExtn = filename.substring(filename.lastIndexOf("."));
                }
                File wallpaperDir = null;
                // getExternalStoragePublicDirectory exists from API 8. Older builds put together
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Sheep - Funny Wallpapers");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Sheep - Funny Wallpapers");
                }
                // Creates the folder and any missing parents on first use.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
                String wallpaperFileUrl = wallpaperDir.getAbsolutePath();
                if (wallpaperFileUrl != null) {
                    wallpaperFileUrl = uniqueFileUrl(wallpaperFileUrl, fileTitle, fileExtn);
                }
                if (wallpaperFileUrl != null) {
                    fileUrl = Uri.parse(wallpaperFileUrl);
                }
                File wallpaperFile = null;
                if (fileUrl != null) {
                    wallpaperFile = new File(fileUrl.getPath());
                }
                if (wallpaperFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(imageAssetPath), wallpaperFile);
                        // The scan runs asynchronously, which is why setAsWallpaper also inserts a
                        // media store row itself when its query finds none.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUrl));
                        return fileUrl;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed or partial copy is removed and not offered as the photo.
                        wallpaperFile.delete();
                        return null;
                    }
                }
                // Reached only when no Uri was built, so this returns null.
                return fileUrl;
            }
        }
        return null;
    }

    // Appends a counter to the title until no file with that name exists.
    private static String uniqueFileUrl(String fileDirUrl, String fileTitle, String fileExtn) {
        int i = 0;
        String fileName = fileTitle + fileExtn;
        File fileUrl = new File(fileDirUrl, fileName);
        // With wallpaper.jpg and wallpaper1.jpg present, the loop tests wallpaper.jpg, then
        // wallpaper1.jpg, and settles on wallpaper2.jpg.
        while (fileUrl.exists()) {
            i++;
            fileName = fileTitle + i + fileExtn;
            fileUrl = new File(fileDirUrl, fileName);
        }
        return "file://" + fileDirUrl + File.separator + fileName;
    }

    /**
     * If write permission is already held, the wallpaper is set at once for the current page.
     * Otherwise the user is asked, first through a rationale dialog when the system says one
     * should be shown, and onRequestPermissionsResult continues with code 2 once it is granted.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String requestText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // The positive button requests the permission; the negative button
                        // drops the request.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery180106_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery180106_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                builder.setMessage(requestText).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
                return;
            }
            // The literal 2 equals the permissionRequestCode set above, which
            // onRequestPermissionsResult expects.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        setAsWallpaper(this.viewPager.getCurrentItem());
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page at position and the next one can be on screen, so both get
        // the caption state.
        updateFragmentCaptions(position, this.captionsVisible, false);
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    /**
     * Gets the fragment through instantiateItem, which may create it. Positions out of range, such
     * as position + 1 on the last page, are ignored. resetAnimation is true only when the menu
     * toggle calls this for the current page.
     */
    private void updateFragmentCaptions(int position, boolean captionsVisible, boolean resetAnimation) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, resetAnimation);
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Closing the output flushes its buffer, so the
     * file is complete only once the finally block has run. Errors are logged and rethrown so the
     * caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAsset, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(srcAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Wraps a SEND intent for image/jpeg in a chooser. The stream is a content Uri under the app's
     * provider authority, with the asset path appended. It returns null when sharing is off or the
     * position has no asset.
     */
    private Intent createShareIntent(int position) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent shareIntent = null;
        if (this.shareEnabled) {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("image/jpeg");
            String imageAssetPath = getPhotoPath(position);
            if (imageAssetPath != "") {
                sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev750372.app874458.provider.FileAssetProvider/" + imageAssetPath));
                shareIntent = sendIntent;
            } else {
                shareIntent = null;
            }
        }
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" for positions outside the file array, such as -1, and for empty entries. Callers
     * check for "" before using the path.
     */
    private String getPhotoPath(int position) {
        Resources res = getResources();
        String[] pinnedImageFilenames = res.getStringArray(R.array.Gallery180106_photo_files);
        if (position < 0 || position >= pinnedImageFilenames.length) {
            return "";
        }
        String pinnedImagePath = pinnedImageFilenames[position];
        if (pinnedImagePath == "") {
            return "";
        }
        return "Gallery180106/gallery_874458_750372_180106/" + pinnedImagePath;
    }

    /**
     * Takes one of two routes. On SDKs below Gingerbread, when WallpaperSupport.requiresChooser()
     * is false, it writes the asset straight to WallpaperManager. Otherwise it copies the asset
     * out, gets a media store Uri for the copy and starts a "set as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (!this.wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.requiresChooser()) {
            String imageAssetPath = getPhotoPath(position);
            if (imageAssetPath != "") {
                try (InputStream inStream = getResources().getAssets().open(imageAssetPath)) {
                    // The flag is set before the write so the receiver shows its toast for the
                    // WALLPAPER_CHANGED broadcast that follows.
                    this.wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(inStream);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (this.wallpaperEnabled) {
            String imageAssetPath = getPhotoPath(position);
            if (imageAssetPath == "") {
                return;
            }
            // A null result covers both a missing asset and a failed copy; both show the same
            // failure toast.
            Uri wallpaperFileUrl = copyAssetToPictures(position, this.wallpaperEnabled);
            if (wallpaperFileUrl == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File wallpaperFile = new File(wallpaperFileUrl.getPath());
            Uri uri = wallpaperFileUrl;
            String absolutePath = wallpaperFile.getAbsolutePath();
            // Looks for an existing media store row whose _data column equals the copied file's
            // path, so that its _id can be used.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
            // When there is no row, for example because the scan has not finished, one is inserted
            // for the file. uri stays null if the file is missing, and then nothing is launched.
            if (cursor == null || !cursor.moveToFirst()) {
                uri = null;
                if (wallpaperFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", absolutePath);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } else {
                // An _id of 42, for example, gives EXTERNAL_CONTENT_URI with "/42" appended.
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ane) {
                    // With no activity for the chooser, the fallback handler is tried first.
                    // Without one, the asset is written directly, as on the old-SDK route.
                    if (WallpaperSupport.hasFallbackHandler()) {
                        WallpaperSupport.launchFallbackHandler(this);
                        return;
                    }
                    try {
                        if (imageAssetPath != "") {
                            try (InputStream inStream = getResources().getAssets().open(imageAssetPath)) {
                                this.wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(inStream);
                                getActivityTitleForAnalytics();
                            } catch (IOException e2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e3) {
                    }
                }
            }
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery180106_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and leaves any other
     * style unchanged.
     */
    protected int getDetailOverridesResId() {
        int ret = super.getDetailOverridesResId();
        if (ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (ret == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return ret;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Parent navigation is offered only when the theme check reports "material" as enabled.
     */
    protected boolean isParentReachable() {
        return themeHelper.isEnabled(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while
     * group 2 is consumed with no action. Groups 1 to 3 return true even when nothing was started.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int positionIndex = this.viewPager.getCurrentItem();
        if (positionIndex == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    ensureStoragePermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent intent = createShareIntent(positionIndex);
                    if (intent != null) {
                        startActivity(intent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * The caption state and preferences are set before the adapter is attached, so the first pages
     * are built with them. The receiver registered here is unregistered in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        int initialPosition;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery180106_activity_title);
        if (savedInstanceState != null) {
            // Saved state overrides captionsDefault, and a bundle without the key gives true.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }
        this.preferences = PreferenceStore.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // The 16 dp margin becomes, for example, 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A missing extra or -1 leaves the pager on page 0. Otherwise it jumps to that page
        // without animation.
        if (this.restoreInitialPosition) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                initialPosition = extra.getInt("index_position", -1);
            } else {
                initialPosition = -1;
            }
            if (initialPosition != -1) {
                this.viewPager.setCurrentItem(initialPosition, false);
            }
        }
        // Loads a banner into contentAdLayout; onDelayedAdLoad loads it again.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are the ones onContextItemSelected dispatches on.
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem actionShareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions item is dropped when captions start hidden by default, and the
            // wallpaper item when the device cannot set wallpaper.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The share item is added in code rather than inflated; SHOW_AS_ACTION_ALWAYS keeps it
            // on the toolbar.
            actionShareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (actionShareItem != null) {
                actionShareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                actionShareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Flips the state, updates the current page with its animation reset, then updates
            // every other live page through the weak map without a reset. Pages that are not alive
            // get the new state from getItem when they are built.
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                updateFragmentCaptions(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> wr = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment f = (PhotoViewerFragment) (wr != null ? wr.get() : null);
                    if (!(i == currentItem || f == null)) {
                        f.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one ensureStoragePermission uses. An empty grantResults means the
            // request was cancelled.
            case 2:
                // grantResults is empty when the request was cancelled; nothing happens unless the
                // permission was given.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // "CaptionState" is read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout must provide R.id.pager and R.id.contentAdLayout, which onCreate and the ad loads
     * look up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
