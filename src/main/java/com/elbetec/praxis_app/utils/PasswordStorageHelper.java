package com.elbetec.praxis_app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps secrets of the app (the secure key of the logbooks and keystore) by name, in preferences private to
 * the app.
 */
public class PasswordStorageHelper {

    private final SharedPreferences store;

    public PasswordStorageHelper(Context context) {
        store = context.getSharedPreferences("password_storage", Context.MODE_PRIVATE);
    }

    /** The secret stored under the name, or null. */
    public byte[] getData(String name) {
        String value = store.getString(name, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public void setData(String name, byte[] data) {
        store.edit().putString(name, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
    }

    public void remove(String name) {
        store.edit().remove(name).commit();
    }
}
