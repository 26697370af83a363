/*
 * Serves byte arrays held in process memory to other components through content URIs. A caller
 * stores bytes with storeFile and passes on the returned URI. When a reader opens that URI,
 * openFile checks it against the matcher, looks the name up in the shared map and returns a
 * descriptor over those bytes. Only openFile and getType answer requests; query, insert, update
 * and delete throw.
 */
package com.elbetec.praxis_app.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InMemoryFileProvider extends ContentProvider {
    /**
     * storeFile builds URIs under this authority and the matcher accepts only this authority, so
     * both change together.
     */
    private static final String AUTHORITY = "com.elbetec.praxis_app.activitys.inmemoryfileprovider";
    private static final int FILE = 1;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The * wildcard matches a single path segment, so a URI such as file/a/b is rejected as
        // invalid.
        uriMatcher.addURI(AUTHORITY, "file/*", FILE);
    }

    /**
     * Static and synchronised, as openFile runs on binder threads: entries stay for the process
     * lifetime and are never removed here, and a repeated filename replaces the earlier bytes.
     */
    private static final Map<String, byte[]> fileStorage = Collections.synchronizedMap(new HashMap<>());

    /**
     * Returns a URI whose last segment is the encoded filename, which openFile decodes and uses as
     * the lookup key.
     */
    public static Uri storeFile(String filename, byte[] data) {
        fileStorage.put(filename, data);
        return Uri.parse("content://" + AUTHORITY + "/file/" + Uri.encode(filename));
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because the storage is a static map initialised with the class.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is never checked; every matching open is served the same way from the
        // stored bytes.
        if (uriMatcher.match(uri) != FILE) {
            throw new FileNotFoundException("Invalid URI: " + uri);
        }

        String filename = uri.getLastPathSegment();
        byte[] data = fileStorage.get(filename);
        if (data == null) {
            throw new FileNotFoundException("File not found: " + filename);
        }

        try {
            return ParcelFileDescriptorUtil.fromByteArray(data);

        } catch (IOException e) {
            // openFile may throw only FileNotFoundException as a checked exception, so I/O errors
            // are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Not implemented
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) == FILE) {
            // Every stored file reports the generic binary type, whatever its filename.
            return "application/octet-stream";
        } else {
            return null;
        }
    }
}
