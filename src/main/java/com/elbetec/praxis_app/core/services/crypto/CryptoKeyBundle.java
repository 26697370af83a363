package com.elbetec.praxis_app.core.services.crypto;

/** A key that the practice encrypted files with (a key bundle of the practice server). */
public class CryptoKeyBundle {
    private final byte[] key;

    public CryptoKeyBundle(byte[] key) {
        this.key = key;
    }

    /** The AES key (256 bits). */
    public byte[] getKey() {
        return key;
    }
}
