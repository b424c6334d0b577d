// Stand-in for the Flutter embedding (io.flutter.util.PathUtils).
package io.flutter.util;

import android.content.Context;

public final class PathUtils {
    public static String getFilesDir(Context applicationContext) {
        return applicationContext.getFilesDir().getPath();
    }
}
