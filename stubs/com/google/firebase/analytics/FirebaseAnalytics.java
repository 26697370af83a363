/*
 * Stand-in for Firebase Analytics (Google's service, which can't be had here): it logs each event it is
 * asked to send, with its parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i("firebase-stand-in", "event " + name + " " + params);
    }
}
