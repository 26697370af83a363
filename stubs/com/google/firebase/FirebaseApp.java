/*
 * Stand-in for Firebase's app object (Google's Firebase SDK is not on a registry this build uses):
 * initializing only logs that it was asked to.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        Log.d("firebase", "initializeApp");
        return new FirebaseApp();
    }
}
