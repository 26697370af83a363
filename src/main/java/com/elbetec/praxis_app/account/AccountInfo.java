package com.elbetec.praxis_app.account;

import com.google.gson.Gson;

import preferences.AppPreferences;

/**
 * Keeps the user's credentials in the app's preferences, so that they outlive the app.
 */
public class AccountInfo {
    private static final String KEY = "user_credentials";
    private static final AccountInfo instance = new AccountInfo();

    public static AccountInfo getInstance() {
        return instance;
    }

    /** A copy of the stored credentials, empty ones before the first sign-in. */
    public UserCredentials getCredentials() {
        String json = AppPreferences.getPreferences().getString(KEY, null);
        return json == null ? new UserCredentials() : new Gson().fromJson(json, UserCredentials.class);
    }

    public void setCredentials(UserCredentials credentials) {
        AppPreferences.getPreferences().edit().putString(KEY, new Gson().toJson(credentials)).apply();
    }
}
