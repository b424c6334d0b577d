/*
 * No-op DownloadCallback, open so a subclass can override just the events it cares about.
 */
package com.cf.balalaper.modules.previewlist.download

open class EmptyRemoteDownloadListener : DownloadCallback {

    override fun onProgress(filePath: String, progress: Int) {}

    override fun onSuccess(filePath: String, message: String?) {}

    override fun onError(filePath: String, errorMessage: String?) {}
}
