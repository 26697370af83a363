/*
 * Stand-in for Firebase Crashlytics (not on a registry this build uses): logs each message and error.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i("crashlytics", message);
    }

    public void recordException(Throwable throwable) {
        Log.e("crashlytics", "recorded", throwable);
    }
}
