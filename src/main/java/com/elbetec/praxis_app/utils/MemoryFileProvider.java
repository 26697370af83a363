/*
 * Serves one in-memory byte array and its MIME type to other apps as a content provider, whatever
 * URI they ask for. Static setFileData stores the bytes and type, and every instance shares them.
 * getType reports the type, and openFile streams the bytes through a pipe. setFileData must run
 * before openFile, or openFile fails. Insert, delete, update and query do nothing.
 */
package com.elbetec.praxis_app.utils;

import common.ServiceLocator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MemoryFileProvider extends ContentProvider {

    /**
     * Null until setFileData runs, and while null openFile throws FileNotFoundException.
     */
    private static byte[] fileData;

    private static String mimeType;

    /**
     * Stores the caller's array reference without copying it, and sets both fields together.
     */
    public static void setFileData(byte[] data, String type) {
        fileData = data;
        mimeType = type;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // The uri is ignored, so every URI reports the same type, or null before setFileData.
        return mimeType;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, and returning true tells the system the provider loaded.
        return true;
    }


    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, String mode) throws FileNotFoundException {
        // Nothing was set yet, so readers get the usual missing-file error instead of an empty
        // stream. The bytes are taken now, so a later setFileData does not change this stream.
        byte[] data = fileData;
        if (data == null) {
            throw new FileNotFoundException("File data is null");
        }
        try {
            // pipe[0] is the read end handed back to the caller, and pipe[1] is the write end that
            // the thread below fills.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();

            // Stream the in-memory data into the write end of the pipe on a background thread
            new Thread(() -> {
                // The writing runs on its own thread because a pipe holds only a limited buffer,
                // so writes block until the reader drains it. Closing the write end gives the
                // reader end-of-stream. For example, 2500 bytes go out as 1024, 1024 and 452.
                try (OutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                    ByteArrayInputStream input = new ByteArrayInputStream(data);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                    input.close();
                } catch (IOException e) {
                    // openFile has already returned, so these errors cannot reach the caller and
                    // are only logged and reported through FirebaseService.
                    Log.e("MemoryFileProvider", "Error writing bitmap to pipe", e);
                    FirebaseService firebaseSvc = ServiceLocator.getInstance().get(FirebaseService.class);
                    firebaseSvc.logEvent("Error writing bitmap to pipe", "error", e.getMessage());
                }
            }).start();

            return pipe[0];
        } catch (IOException e) {
            Log.e("MemoryFileProvider", "Error writing bitmap to pipe", e);
            FirebaseService firebaseSvc = ServiceLocator.getInstance().get(FirebaseService.class);
            firebaseSvc.logEvent("Error writing bitmap to pipe", "error", e.getMessage());
            // Wrapped because openFile may only declare FileNotFoundException.
            throw new FileNotFoundException("Failed to create pipe");
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Data enters only through setFileData, so this write path and the others below do
        // nothing.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }
}
