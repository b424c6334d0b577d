package com.cf.cfflutterplugin.cf_flutter_plugin.storage

import android.content.Context

/**
 * Keeps the path of the chosen local skin where the Flutter side reads it (shared_preferences
 * stores its values in "FlutterSharedPreferences" under keys prefixed with "flutter.").
 */
object SkinPathStore {
    private const val PREFS_NAME = "FlutterSharedPreferences"
    private const val KEY_SKIN_PATH = "flutter.skin_path"

    fun save(context: Context, path: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SKIN_PATH, path).apply()
    }

    fun get(context: Context): String? =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SKIN_PATH, null)
}
