/*
 * Read-only content provider that serves files from the app's assets, taking the URI path without
 * its leading slash as the asset name. The two open methods return descriptors from
 * AssetManager.openFd, and query returns a single row with name, size when known, MIME type and
 * data. Every file is reported as image/jpeg, and insert, delete, update and openFile change
 * nothing. onCreate must run before any open or query call, since it sets the asset manager they
 * use.
 */
package com.mivorio.dev750372.app874458;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; the open and query methods depend on it.
     */
    private AssetManager assets;

    /**
     * Builds the error text from a string resource with the URI filled in.
     */
    private static String fileNotFoundMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Same type for every URI, whatever the file.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: path "/img/a.jpg" becomes asset name "img/a.jpg".
        String file = uri.getPath().substring(1);
        if (file != null) {
            try {
                // openFd only works for assets stored uncompressed; others fail with an
                // IOException.
                return assets.openFd(file);
            } catch (IOException e) {
                // Failures are reported as FileNotFoundException, the only checked exception this
                // method may throw.
                throw new FileNotFoundException(fileNotFoundMessage(uri));
            }
        }

        throw new FileNotFoundException(fileNotFoundMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the requested MIME type and options are ignored.
        String file = uri.getPath().substring(1);
        if (file != null) {
            try {
                return assets.openFd(file);
            } catch (IOException e) {
                throw new FileNotFoundException(fileNotFoundMessage(uri));
            }
        }

        throw new FileNotFoundException(fileNotFoundMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened.
        long fileSize = 0;
        String file = uri.getPath().substring(1);
        if (file != null) {
            AssetFileDescriptor fd;
            try {
                // The descriptor is opened only to read its length and is closed right away.
                fd = assets.openFd(file);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }

        // A size of 0, whether unreadable or truly empty, drops the SIZE column.
        String[] cols = fileSize == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(cols);
        // Values follow the column order above; display name and DATA both hold the last path
        // segment, for example "a.jpg".
        Object[] row = fileSize == 0? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] {uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
        cursor.addRow(row);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
