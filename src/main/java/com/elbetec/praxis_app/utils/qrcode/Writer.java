package com.elbetec.praxis_app.utils.qrcode;

import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Writes a key as a QR code (of its Base64 text), one matrix module per pixel.
 */
public class Writer {

    public BitMatrix encode(byte[] key) throws WriterException {
        return new QRCodeWriter().encode(Base64.encodeToString(key, Base64.NO_WRAP), BarcodeFormat.QR_CODE, 0, 0);
    }
}
