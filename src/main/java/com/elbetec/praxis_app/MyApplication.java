/*
 * Sets up the app process. onCreate stores the Application in a static field so that code without
 * a Context can reach it through getAppContext. It then registers one instance of each app service
 * in the ServiceLocator under its class and starts loading the account. Other code looks these
 * services up by class, as ChatFragment and ChatService do with AccountSource, so those lookups
 * work only after onCreate has run. isChatVisible is shared state that the chat screen writes
 * while it is shown.
 */
package com.elbetec.praxis_app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.elbetec.praxis_app.account.AccountPropertiesSource;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.chat.ChatService;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.core.services.AuthTokenService;
import com.elbetec.praxis_app.core.services.CheckFileTypeService;
import com.elbetec.praxis_app.core.services.CryptoService;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.studies.StudiesService;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;
import com.elbetec.praxis_app.utils.FirebaseService;

import com.elbetec.praxis_app.logbook.LogbookSource;
import com.elbetec.praxis_app.utils.KeystoreService;
import com.elbetec.praxis_app.utils.PasswordStorageHelper;

import common.ServiceLocator;
import network.ConnectivityService;

/**
 * The app: keeps itself reachable for code without a Context and registers the app services.
 */
public class MyApplication extends Application {

    /**
     * This is null until onCreate runs, and getAppContext dereferences it, so a call made before
     * then throws a NullPointerException.
     */
    public static MyApplication instance;

    /** Set while the chat screen is shown. */
    public boolean isChatVisible = false;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before any service is constructed, so a constructor that calls getAppContext
        // finds the instance already in place.
        instance = this;
        ServiceLocator.getInstance().register(AppMessageService.class, new AppMessageService());
        FirebaseService firebaseService = new FirebaseService(this);
        // init runs before registration, so a lookup of FirebaseService always gets an initialised
        // object.
        firebaseService.init(this);
        ServiceLocator.getInstance().register(FirebaseService.class, firebaseService);
        ServiceLocator.getInstance().register(NetworkingService.class, new NetworkingService());
        ServiceLocator.getInstance().register(AuthTokenService.class, new AuthTokenService());
        ServiceLocator.getInstance().register(AccountPropertiesSource.class, new AccountPropertiesSource());
        ServiceLocator.getInstance().register(PasswordStorageHelper.class, new PasswordStorageHelper(this));
        ServiceLocator.getInstance().register(ConnectivityService.class, new ConnectivityService(this));
        ServiceLocator.getInstance().register(KeystoreService.class, new KeystoreService());
        ServiceLocator.getInstance().register(LogbookSource.class, new LogbookSource());
        // The account source is kept in a local so that reload can be called only after every
        // service is registered. reload runs in the background and looks up AuthTokenService,
        // NetworkingService and AppMessageService, which are all registered above.
        AccountSource accountSource = new AccountSource();
        ServiceLocator.getInstance().register(AccountSource.class, accountSource);
        ServiceLocator.getInstance().register(StudiesService.class, new StudiesService());
        ServiceLocator.getInstance().register(ChatService.class, new ChatService());
        ServiceLocator.getInstance().register(CryptoService.class, new CryptoService());
        ServiceLocator.getInstance().register(CheckFileTypeService.class, new CheckFileTypeService());
        ServiceLocator.getInstance().register(TherapyFeed.class, new TherapyFeed());
        // the account loads at start; the screens get it from AccountSource
        accountSource.reload();
    }

    /** True when every one of the permissions is granted. */
    public boolean isPermitted(String[] permissions) {
        // The loop returns false at the first permission that is not granted. An empty array
        // returns true, because no check can fail.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
