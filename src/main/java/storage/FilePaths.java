package storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the app keeps a downloaded file: in its external files folder, under the last path
 * segment of a URL, or under the given relative path (e.g. a chat folder plus a name).
 */
public class FilePaths {

    /** The local path for the URL or relative path, whether the file exists or not; null for null. */
    public static String localPath(String urlOrPath, Context context) {
        if (urlOrPath == null) return null;
        String name = urlOrPath.contains("://") ? Uri.parse(urlOrPath).getLastPathSegment() : urlOrPath;
        return new File(context.getExternalFilesDir(null), name == null ? "" : name).getAbsolutePath();
    }

    /** The local path when that file exists, else null. */
    public static String findFile(String urlOrPath, Context context) {
        String path = localPath(urlOrPath, context);
        return path != null && new File(path).isFile() ? path : null;
    }
}
