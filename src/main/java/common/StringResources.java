package common;

import android.content.Context;
import android.content.res.Resources;

import com.elbetec.praxis_app.MyApplication;

/**
 * The app's texts and settings, read by key from its string resources (res/values/strings.xml).
 * A key without a resource answers the key itself: callers compare the answer (.equals("true"),
 * .equals("kin")), split it or show it, so they never get null, and a missing text shows its key.
 */
public class StringResources {

    public static String get(String key) {
        Context context = MyApplication.getAppContext();
        Resources res = context.getResources();
        // a number is no resource name (getIdentifier would take "1" for the id 1)
        int id = key == null || key.isEmpty() || Character.isDigit(key.charAt(0)) ? 0 : res.getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : res.getString(id);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String translate(String key) {
        return get(key);
    }

    /** The text under key with its %1$s, %2$s ... (or %s) filled from args. */
    public static String getFormatted(String key, String[] args) {
        return String.format(get(key), (Object[]) args);
    }

    public static String format(String key, String[] args) {
        return getFormatted(key, args);
    }
}
