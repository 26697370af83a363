package com.elbetec.praxis_app.core.services;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attachment types the chat opens: the allowed extensions with their MIME types, and a check of a
 * file's first bytes against the signature of its type (text types: no NUL byte).
 */
public class CheckFileTypeService {
    private final Map<String, String> extensionMime = new LinkedHashMap<>();
    private final Map<String, byte[][]> magicBytes = new HashMap<>();

    public CheckFileTypeService() {
        extensionMime.put("pdf", "application/pdf");
        extensionMime.put("jpg", "image/jpeg");
        extensionMime.put("jpeg", "image/jpeg");
        extensionMime.put("png", "image/png");
        extensionMime.put("gif", "image/gif");
        extensionMime.put("mp3", "audio/mpeg");
        extensionMime.put("csv", "text/csv");
        extensionMime.put("txt", "text/plain");
        magicBytes.put("application/pdf", new byte[][]{ascii("%PDF-")});
        magicBytes.put("image/jpeg", new byte[][]{{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}});
        magicBytes.put("image/png", new byte[][]{{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}});
        magicBytes.put("image/gif", new byte[][]{ascii("GIF87a"), ascii("GIF89a")});
        magicBytes.put("audio/mpeg", new byte[][]{ascii("ID3"), {(byte) 0xFF, (byte) 0xFB}, {(byte) 0xFF, (byte) 0xF3}, {(byte) 0xFF, (byte) 0xF2}});
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** Lower-case extensions without the dot. */
    public Collection<String> getAllowedExtensions() {
        return extensionMime.keySet();
    }

    public Map<String, String> getExtensionMimeMap() {
        return extensionMime;
    }

    /** The MIME types a doctor may send; the chat opens files of these types. */
    public Collection<String> allowedDoctorMimeTypes() {
        return extensionMime.values();
    }

    /** Whether the stream's first bytes fit the MIME type; false for a type it knows no check for. */
    public boolean matchTypeWithMagicBytes(String mimeType, InputStream in, boolean closeStream) throws IOException {
        try {
            byte[] head = new byte[512];
            int n = 0;
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
            if (mimeType.startsWith("text/")) {
                for (int i = 0; i < n; i++) if (head[i] == 0) return false;
                return true;
            }
            byte[][] signatures = magicBytes.get(mimeType);
            if (signatures == null) return false;
            for (byte[] signature : signatures) {
                boolean match = n >= signature.length;
                for (int i = 0; match && i < signature.length; i++) match = head[i] == signature[i];
                if (match) return true;
            }
            return false;
        } finally {
            if (closeStream) in.close();
        }
    }
}
