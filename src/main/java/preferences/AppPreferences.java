/*
 * Hands every caller the default SharedPreferences of the application context.
 */
package preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elbetec.praxis_app.MyApplication;

/**
 * The app's shared preferences.
 */
public class AppPreferences {

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }
}
