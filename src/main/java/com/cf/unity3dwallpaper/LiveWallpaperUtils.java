package com.cf.unity3dwallpaper;

import android.util.Log;

/**
 * Log helpers of the Unity wallpaper module, under one tag.
 */
public final class LiveWallpaperUtils {
    private static final String TAG = "UnityLiveWallpaper";

    private LiveWallpaperUtils() {}

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
