package com.cf.cfflutterplugin.cf_flutter_plugin.wallpaper

/**
 * Outcome of ResourceManager: onFailure carries an error code for Dart, onError means the image
 * could not be decoded.
 */
interface DownloadCallback {
    fun onSuccess()
    fun onFailure(errorInfo: String?)
    fun onError()
}
