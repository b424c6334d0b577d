package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.content.Context
import android.media.MediaScannerConnection

/**
 * Adds a saved file to the media store so galleries show it.
 */
object MediaScanner {
    fun scanFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
