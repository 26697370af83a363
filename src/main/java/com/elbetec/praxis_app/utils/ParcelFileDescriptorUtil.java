package com.elbetec.praxis_app.utils;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Wraps a byte array in a shared-memory file so it can be passed as a file descriptor.
 */
public class ParcelFileDescriptorUtil {
    public static ParcelFileDescriptor fromByteArray(byte[] data) throws IOException {
        // Create a MemoryFile to store the byte array
        MemoryFile memoryFile = new MemoryFile("temp", data.length);
        // Copies all of data from offset 0 into the memory file, which was sized to fit it
        // exactly.
        memoryFile.writeBytes(data, 0, 0, data.length);

        // Use reflection to access the non-public method getFileDescriptor
        try {
            Method getFileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            getFileDescriptorMethod.setAccessible(true);

            FileDescriptor fd = (FileDescriptor) getFileDescriptorMethod.invoke(memoryFile);
            // Returns a duplicate, so it stays open apart from the memory file, which is closed
            // below; the caller must close it.
            return ParcelFileDescriptor.dup(fd);
        } catch (Exception e) {
            throw new IOException("Failed to get file descriptor from MemoryFile", e);
        } finally {
            memoryFile.close();
        }
    }
}
