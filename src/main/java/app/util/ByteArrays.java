/*
 * Joins two byte arrays into a new one, first chunk then second.
 */
package app.util;

import java.io.ByteArrayOutputStream;

public abstract class ByteArrays {

    public static byte[] concat(byte[] chunk1, byte[] chunk2) {

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(chunk1);
            os.write(chunk2);
            return os.toByteArray();
        } catch (Throwable e) {
            // ignored
        }

        return null;
    }

}
