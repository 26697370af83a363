package crypto;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encryption of keystores, logbook entries and attachments: AES-GCM with a 256-bit key.
 * An encrypted payload is the 12-byte IV followed by the ciphertext and its tag; as text it is Base64.
 */
public class Crypto {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static class DecryptResult {
        private final String text;

        DecryptResult(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String getJson() {
            return text;
        }

        public String getData() {
            return text;
        }
    }

    public static class EncryptResult {
        private final String data;

        EncryptResult(String data) {
            this.data = data;
        }

        /** The payload as Base64. */
        public String getData() {
            return data;
        }
    }

    public static byte[] generateKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** The text encrypted with the key, or null when it can't be (no key, a key of a wrong length). */
    public static EncryptResult encrypt(String text, byte[] key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] payload = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, payload, IV_LENGTH, cipherText.length);
            return new EncryptResult(Base64.encodeToString(payload, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    /** The decrypted text, or null when the payload is too short, damaged or made with another key. */
    public static DecryptResult decrypt(byte[] data, byte[] key) {
        if (data == null || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new DecryptResult(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static DecryptResult decrypt(String data, byte[] key) {
        try {
            return decrypt(decode(data), key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Decrypts the file in (IV, then ciphertext) into out, reading bufSize bytes at a time; false on failure. */
    public static boolean decryptFile(File in, File out, byte[] key, int bufSize) {
        try (InputStream is = new FileInputStream(in)) {
            byte[] iv = new byte[IV_LENGTH];
            if (is.read(iv) != IV_LENGTH) {
                return false;
            }
            try (OutputStream os = new CipherOutputStream(new FileOutputStream(out), cipher(Cipher.DECRYPT_MODE, key, iv))) {
                byte[] buf = new byte[bufSize];
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            out.delete();
            return false;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
