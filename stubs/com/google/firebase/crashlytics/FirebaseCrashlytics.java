/*
 * Stand-in for Firebase Crashlytics (Google's crash reporting service, which can't be had here): it logs
 * the messages and exceptions it is asked to report.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    public void log(String message) {
        Log.i("firebase-stand-in", message);
    }

    public void recordException(Throwable throwable) {
        Log.w("firebase-stand-in", "exception", throwable);
    }
}
