/*
 * Shows the activity's photos as a grid of square thumbnails and offers two actions on each photo:
 * set it as wallpaper or share it. The photos are asset files whose names come from string arrays.
 * The adapter reads one array to draw the thumbnails. The activity resolves adapter positions
 * against a second array when it builds wallpaper and share requests. Clicking a tile opens a
 * detail screen. A long press opens a context menu whose item id is the position and whose group
 * id is the action. Choosing the wallpaper action may first ask for storage permission. The chosen
 * position is kept in a field, so the permission result can resume the request.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery180106 extends MivorioActivity implements PhotoIndexItemClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means no colour has been read yet; onCreate then loads it from ThemeColors.
     */
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * Set just before a stream is handed to WallpaperManager. The receiver then knows that a
     * wallpaper change came from this screen and shows a success toast once.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a single-column list and 1 a grid with spacing. Any other value falls back to the
     * list.
     */
    private int layoutMode = 1;
    /**
     * The request code that the rationale dialog passes back. It is set to 2, which is the case
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * The adapter position saved while storage permission is requested, so the later callback can
     * set the same photo.
     */
    private int selectedPosition;
    /**
     * Both flags are static and read by the view holder as well, so they decide which context menu
     * entries exist.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static boolean shareEnabled = true;
    private static MivorioActivity.ThemeChecker navigationHelper = new MivorioActivity.ThemeChecker();

    /**
     * Sizes the thumbnails from the display, picks the layout manager, attaches the adapter and
     * loads the banner. Each step needs the recycler view except the banner, which is loaded even
     * when the layout has no recycler.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));

        if(this.themeColor == -1) {
            this.themeColor = ThemeColors.getThemeColor(this);
        }

        this.setToolbarTitle(R.string.Gallery180106_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            // The display's width and height are used here without regard to orientation.
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails fill the screen width with at least three per row
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Example: on a 1000 by 1700 display the start size is min(333, 566) = 333. That gives
            // 1000 / 333 = 3 columns.
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // If the integer division dropped a remainder, one column is added. In the example 3 <
            // 1000 / 333.0 ≈ 3.003, so there are 4 columns. A 1080 by 1920 display gives exactly
            // 3, and nothing is added.
            if((double)this.columnCount < (double)display.getWidth() / (double)this.thumbnailSize) {
                ++this.columnCount;
            }

            // The tile size is then recomputed so the columns fill the width: 1000 / 4 = 250 in
            // the example, and 1080 / 3 = 360 for the exact case.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new ColumnGridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // The activity is passed as the click listener, so tile clicks reach openPhotoDetail.
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if(this.layoutMode == 1) {
                // The spacing is added only in grid mode. The list layout gets no decoration.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // The same banner load runs again from onDelayedAdLoad.
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDestroy() {
        super.onDestroy();
        // This must match the registerReceiver call in onCreate. If the receiver is left
        // registered, it leaks the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Maps a position to an asset path under the gallery folder. An empty array entry returns "",
     * which callers treat as "no photo". An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String photoFile = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery180106_photo_files);
        if(!"".equals(photoFiles[index])) {
            photoFile = photoFile + "Gallery180106/gallery_874458_750372_180106/";
            photoFile = photoFile + photoFiles[index];
        }

        return photoFile;
    }

    /**
     * Sets a photo as wallpaper in one of two ways. The first writes the asset stream straight
     * into WallpaperManager. The second exports the photo to shared storage, gets a MediaStore URI
     * for the exported file and asks another app to apply it through an ATTACH_DATA chooser. If no
     * app answers, it uses a fallback handler or a direct write.
     */
    private void setAsWallpaper(int index) {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.requiresChooser()) {
                String contentPath = this.getPhotoPath(index);
                if(contentPath != "") {
                    try (InputStream fileStream = this.getResources().getAssets().open(contentPath)) {
                        // The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
                        // finds it set. An IOException lowers it again, so a later change from
                        // elsewhere shows no success toast.
                        this.wallpaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(fileStream);
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if(wallpaperEnabled) {
                // This path needs a file on external storage. That is why onContextItemSelected
                // asks for the write permission before it calls this method.
                String photoFile = this.getPhotoPath(index);
                if(photoFile != "") {
                    // silent = true makes the exported file be named "wallpaper" plus the asset's
                    // extension. A null result means the export or the copy failed.
                    Uri exportedUri = this.exportPhoto(index, true);
                    if(exportedUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File imageFile = new File(exportedUri.getPath());
                    String absoluteImagePath = imageFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose _data column equals the exported
                    // file's absolute path, and builds its content URI from the _id.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},"_data=? ",new String[]{absoluteImagePath},null);
                    Uri target= null;
                    if(cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        target = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(imageFile.exists()) {
                        // If no row exists yet, a new one is inserted for the file, and its URI is
                        // used. If the file is missing, target stays null and nothing is launched.
                        ContentValues value = new ContentValues();
                        value.put("_data", absoluteImagePath);
                        target = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                    }

                    if(cursor != null) {
                        cursor.close();
                    }

                    if(target != null) {
                        // ATTACH_DATA with an image type lets the user pick the app that applies
                        // the image, for example the system wallpaper setter.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(target, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent wrapped = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser so the chosen app starts in its own
                        // task.
                        wrapped.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(wrapped);
                        } catch (ActivityNotFoundException notFound) {
                            // Without a matching activity, an app-level fallback handler is
                            // preferred when WallpaperSupport reports one. Only otherwise is the
                            // asset written directly.
                            if(WallpaperSupport.hasFallbackHandler()) {
                                WallpaperSupport.launchFallbackHandler(this);
                            } else {
                                try {
                                    if (photoFile != "") {
                                        // The direct write reads the asset and not the exported
                                        // copy. The pending flag is managed as in the first
                                        // branch.
                                        try (InputStream stream = this.getResources().getAssets().open(photoFile)) {
                                            this.wallpaperPending = true;
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(stream);
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private Uri exportPhoto(int index, boolean silent) {
        Uri returnUri = null;
        File file = null;
        String contentPath = this.getPhotoPath(index);
        String extension = "";
        String baseName = "image";
        if(contentPath != "") {
            Uri assetUri = Uri.parse(contentPath);
            if(assetUri != null) {
                baseName = assetUri.getLastPathSegment();
                extension = baseName.substring(baseName.lastIndexOf("."));
                // With silent set, the base name becomes "wallpaper" and keeps the asset's
                // extension. Example: "x/photo_07.png" is saved as "wallpaper.png", or
                // "wallpaper1.png" if that name is already taken.
                if(silent) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        baseName = "wallpaper";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    extension = ".jpg";
                    baseName = "image";
                }

                File imageDir;
                // The public Pictures directory is used where the platform provides it. Older
                // levels build the same folder under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Sheep - Funny Wallpapers");
                } else {
                    imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Sheep - Funny Wallpapers");
                }

                // mkdirs creates any missing parent folders. Its result is not checked; a failure
                // shows up as an IOException during the copy.
                if(!imageDir.exists()) {
                    imageDir.mkdirs();
                }

                String buildUri = imageDir.getAbsolutePath();
                if(buildUri != null) {
                    buildUri = uniqueFileUri(buildUri, baseName, extension);
                }

                if(buildUri != null) {
                    returnUri = Uri.parse(buildUri);
                    if(returnUri != null) {
                        file = new File(returnUri.getPath());
                    }
                }

                // openFd needs the asset to be stored uncompressed in the package. Otherwise it
                // throws an IOException, which leads to the delete below.
                if(file != null) {
                    try {
                        AssetManager assetManager = this.getResources().getAssets();
                        AssetFileDescriptor asset = assetManager.openFd(contentPath);
                        copyAssetToFile(asset, file);
                        // Asks the media scanner to index the new file, so it can show up in
                        // MediaStore and in gallery apps.
                        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", returnUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed or partial copy is removed and not offered as the photo.
                        file.delete();
                        returnUri = null;
                    }
                }
            }
        }

        return returnUri;
    }

    // Appends a counter to the base name until no file of that name exists
    private static String uniqueFileUri(String path, String base, String suffix) {
        // idx counts up from 0. The first name tried has no number, and the next ones are base1,
        // base2 and so on.
        String fileName = base + suffix;
        String finalPath = path;
        int idx = 0;
        File f = new File(path, fileName);

        while(true) {
            // Each exists() check hits the file system. The name that is returned is the first one
            // with no file at that moment.
            while(f.exists()) {
                ++idx;
                fileName = base + idx + suffix;
                f = new File(path, fileName);
            }

            Uri returnUri = Uri.parse("file://" + finalPath + File.separator + fileName);
            return returnUri.toString();
        }
    }

    /**
     * Streams the asset into the output file through an 8 KB buffer. Errors are printed and then
     * rethrown, so the caller can delete the partial file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File outfile) throws IOException {
        BufferedInputStream istream = null;
        BufferedOutputStream ostream = null;

        try {
            byte[] bytes = new byte[8192];
            istream = new BufferedInputStream(asset.createInputStream());
            ostream = new BufferedOutputStream(new FileOutputStream(outfile));

            int length;
            while((length = istream.read(bytes)) != -1) {
                ostream.write(bytes, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or not. A close failure is also
            // rethrown to the caller.
            try {
                if(istream != null) {
                    istream.close();
                }

                if(ostream != null) {
                    ostream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    /**
     * Repeats the banner load from onCreate when the base activity signals a delayed ad load.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Handles the menu items built in PhotoViewHolder.onCreateContextMenu. Group 1 sets a
     * wallpaper and group 3 shares. Group 2 is consumed and does nothing. Any other group goes to
     * the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // The item id is the adapter position and the group id the action; NO_POSITION is a
        // holder no longer bound.
        if(index != RecyclerView.NO_POSITION) {
            switch(item.getGroupId()) {
                case 1:
                    if(wallpaperEnabled) {
                        // Storing the position here is what lets onRequestPermissionsResult set
                        // the same photo after the user grants access.
                        this.permissionRequestCode = 2;
                        this.selectedPosition = index;
                        // The export writes to external storage, so the wallpaper path needs
                        // this permission first.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // If the system advises explaining the request, a dialog does so
                            // first. Only its OK button triggers the actual request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonOnClickListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch(which) {
                                            // Any other button dismisses without requesting.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery180106.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery180106.this.permissionRequestCode);
                                        }

                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonOnClickListener).setNegativeButton(android.R.string.cancel, buttonOnClickListener).create().show();
                                return true;
                            }

                            // The request is made directly without an explanation, using the same
                            // code 2 that the result handler checks.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            return true;
                        }

                        // With permission already held, the wallpaper is set at once and no
                        // callback is involved.
                        this.setAsWallpaper(this.selectedPosition);
                    }

                    return true;
                case 2:
                    return true;
                // Sharing sends a content URI built from the provider authority plus the asset
                // path, so the receiving app reads the photo through that provider. An empty path
                // leaves share null, and nothing starts.
                case 3:
                    if(shareEnabled) {
                        Intent share = null;
                        if(shareEnabled) {
                            share = new Intent("android.intent.action.SEND");
                            share.setType("image/jpeg");
                            String contentPath = this.getPhotoPath(index);
                            if(contentPath != "") {
                                // The MIME type is fixed to image/jpeg whatever the asset's
                                // extension is.
                                share.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev750372.app874458.provider.FileAssetProvider/" + contentPath));
                                share = Intent.createChooser(share, this.getString(R.string.share_using));
                            } else {
                                share = null;
                            }
                        }

                        if(share != null) {
                            this.startActivity(share);
                            return true;
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Opens the detail activity for a tapped tile. The class is looked up by name at runtime, and
     * if it is absent the tap is silently ignored. CLEAR_TOP reuses a detail screen that is
     * already on the back stack and closes the activities above it. The detail screen reads the
     * position from the "index_position" extra.
     */
    @Override
    public final void openPhotoDetail(int index) {
        try {
            Class detailClass = Class.forName("com.mivorio.dev750372.app874458.Gallery180106_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            // The launch goes through ActivityLauncher and not through startActivity directly.
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ignored) {
        }

    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Supplies the layout that must contain the recycler, and the ad container that onCreate looks
     * up.
     */
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery180106_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Whether the parent screen is reachable depends on the shared helper's check for "material".
     */
    protected boolean isParentReachable() {
        return navigationHelper.isEnabled(this, "material");
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Only code 2, the storage request, is handled here. Other codes are passed to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty result array means the request was interrupted; index 0 holds the
                // single storage permission.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper request for the position saved before the request was
                    // made. A denial just does nothing.
                    this.setAsWallpaper(this.selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Listens for WALLPAPER_CHANGED and reports success only when this screen started the change.
     * It then lowers the flag, so the toast appears once per request.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if(Gallery180106.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery180106.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Binds one square thumbnail per entry of the index array and wires each tile to the click
     * listener and the context menu. It draws a cached image at once when PreferenceStore returns
     * one.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private PreferenceStore imageLoader = null;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private PhotoIndexItemClickListener listener;
        /**
         * Thumbnails come from this array. The activity's actions use the photo_files array, and
         * both are indexed by the same position.
         */
        int photoArrayId = R.array.Gallery180106_photo_index_files;

        public PhotoAdapter(Context context, int thumbSize, PhotoIndexItemClickListener photoIndexItemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = PreferenceStore.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);
            this.thumbSize = thumbSize;
            this.listener = photoIndexItemClickListener;
        }

        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * Builds the asset path for the position and asks the store for a drawable, passing along
         * a load task for the same view and path.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if(photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String path = "Gallery180106/gallery_874458_750372_180106/" + this.photoFiles[index];
                ThumbnailLoadTask task = new ThumbnailLoadTask(photoViewHolder.thumbnail, path);
                // While no drawable is applied, the tag records which path the view is waiting
                // for. It is cleared below once a cached drawable is set.
                photoViewHolder.thumbnail.setTag(path);
                BitmapDrawable result = this.imageLoader.getDrawable(path, task);
                if(result != null) {
                    photoViewHolder.thumbnail.setImageDrawable(result);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }

        }

        /**
         * Every tile uses the same layout, and the view type is ignored.
         */
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(rowView, this.thumbSize, this.listener);
        }

        /**
         * Forwards clicks to the listener and builds the context menu for its tile. Both use the
         * current adapter position, not the one it had at creation.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoIndexItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoIndexItemClickListener photoIndexItemClickListener) {
                super(itemView);
                this.listener = photoIndexItemClickListener;
                itemView.setOnClickListener(this);
                // When both actions are off, no context menu listener is set, so a long press
                // shows no menu.
                if(Gallery180106.wallpaperEnabled || Gallery180106.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Forces the thumbnail to a square of the size computed in onCreate. Example:
                    // 250 by 250 on a 1000-pixel-wide display.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }

            }

            public final void onClick(View v) {
                if(this.listener != null) {
                    // getAdapterPosition is NO_POSITION (-1) when the holder is not bound, and
                    // that value is passed on unchanged.
                    int position = this.getAdapterPosition();
                    this.listener.openPhotoDetail(position);
                }

            }

            /**
             * The item id carries the position and the group id the action (1 wallpaper, 3 share),
             * matching the switch in onContextItemSelected.
             */
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery180106.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery180106.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
