/*
 * Stores bytes under a file name with InMemoryFileProvider and reads them back through the
 * application's ContentResolver via the returned content URI. A name that was never stored under
 * the same authority must raise FileNotFoundException.
 */
package com.elbetec.praxis_app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMemoryFileProviderTest {

    @Test
    public void servesStoredBytesThroughItsRegisteredAuthority() throws Exception {
        byte[] data = "Befund".getBytes(StandardCharsets.UTF_8);
        Uri uri = InMemoryFileProvider.storeFile("befund.txt", data);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // try-with-resources closes the stream even when the assertion fails.
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(data, in.readAllBytes());
        }
        // The same authority and file path form as a stored file, but with a name that was never
        // stored.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse("content://com.elbetec.praxis_app.activitys.inmemoryfileprovider/file/missing.txt")));
    }
}
