/*
 * Sends analytics events and error reports to Firebase. The constructor gets the Analytics and
 * Crashlytics instances once and keeps them for the object's lifetime. Every event helper builds a
 * Bundle of string parameters and passes it to logEvent(String, Bundle), the only call into
 * Analytics. Errors and breadcrumb messages go to Crashlytics instead.
 */
package com.elbetec.praxis_app.utils;

import common.StringResources;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseService {

    @NonNull
    private final FirebaseAnalytics mFirebaseAnalytics;
    @NonNull
    private final FirebaseCrashlytics mFirebaseCrashlytics;
    private static final String TAG = "firebase:";

    /**
     * Sets up the default FirebaseApp for the given context. It is separate from the constructor,
     * which only gets the Analytics and Crashlytics instances.
     */
    public void init(Context context){
        FirebaseApp.initializeApp(context);
    }


    public void logEvent(String s, Bundle bundle) {
        mFirebaseAnalytics.logEvent(s, bundle);
    }

    /**
     * A null bundle logs the event with no parameters.
     */
    public void logEvent(String s) {
        logEvent(s, null);
    }

    /**
     * Wraps a single key/value pair; for example logEvent("open", "screen", "home") logs "open"
     * with the parameters {screen=home}.
     */
    public void logEvent(String s, String option, String val) {
        Bundle bundle = new Bundle();
        bundle.putString(option, val);
        logEvent(s, bundle);
    }

    /**
     * The caller's type and where become the appState and reason parameters, and the client id
     * from the string resources is added.
     */
    public void logLogoutAttempt(String type, String where) {
        Bundle bundle = new Bundle();
        bundle.putString("appState", type);
        bundle.putString("reason", where);
        bundle.putString("clientId", StringResources.getString("client_id"));
        bundle.putString("appVersion", "3.2.9121");
        logEvent("logout_attempt", bundle);
    }

    /**
     * Adds the client id, app version and device OS version, so these events can be grouped by
     * build and platform.
     */
    public void logEventWithVersion(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("clientId", StringResources.getString("client_id"));
        bundle.putString("appVersion", "3.2.9121");
        // RELEASE is the user-visible OS version (CODENAME is only "REL" on release builds).
        bundle.putString("osVersion", Build.VERSION.RELEASE);
        logEvent(event, bundle);
    }


    /**
     * Recorded as a non-fatal exception; the app keeps running.
     */
    public void logError(Throwable throwable) {
        mFirebaseCrashlytics.recordException(throwable);
    }

    /**
     * Adds the message to the Crashlytics log that goes with later crash or exception reports;
     * nothing is sent on its own.
     */
    public void logForError(String message){
        mFirebaseCrashlytics.log(message);
    }

    public FirebaseService(Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Firebase Crashlytics
        mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();

    }
}
