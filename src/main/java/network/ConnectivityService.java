/*
 * Wraps ConnectivityManager in an Observable that emits one State and completes. Every
 * subscription reads the manager again, so a fresh answer needs a new subscription.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.rxjava3.core.Observable;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectivityService {

    public static class State {
        private final boolean connected;

        State(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    private final ConnectivityManager manager;

    public ConnectivityService(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The connection state, read when subscribed. */
    public Observable<State> observe() {
        return Observable.fromCallable(() -> {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network counts as not connected.
            return new State(info != null && info.isConnected());
        });
    }
}
