/*
 * Builds a path to a widget asset by appending the key unchanged to the balala/widget folder under
 * the Flutter files directory.
 */
package com.cf.balalaper.widget.loader

import android.content.Context
import io.flutter.util.PathUtils

data class WidgetAssetPath(private val assetKey: String) {
    fun resolve(context: Context): String {
        return PathUtils.getFilesDir(context) + "/balala/widget/" + assetKey
    }

    companion object
}
