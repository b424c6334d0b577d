package com.cf.balalaper.modules.previewlist.download

/** Outcome of a wallpaper download, each event naming the file it is about. */
interface DownloadCallback {
    fun onProgress(filePath: String, progress: Int)
    fun onSuccess(filePath: String, message: String?)
    fun onError(filePath: String, errorMessage: String?)
}
