/*
 * Stand-in for Firebase's app initialisation (Google's analytics and crash reporting service, which can't
 * be had here): it only logs that it was asked to start.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        Log.i("firebase-stand-in", "initializeApp");
        return new FirebaseApp();
    }
}
