package com.drarivik.cloudconfig.util;

import android.content.Context;

public class AppUtils {
    /** The package of the app that hosts the cloud config (broadcasts are limited to it). */
    public static String getHostPackageName(Context context) {
        return context.getPackageName();
    }
}
