/*
 * Fetches upload credentials from an access URL, then passes them with the file paths to a native
 * upload. The native library loads on the object's first use.
 */
package com.cf.xlogstore

object Uploader {

    init {
        System.loadLibrary("uploader")
    }

    private external fun upload(
        request: UploadRequest,
        files: Array<String>,
    ): Boolean

    fun upload(
        accessUrl: String, appId: String, collectType: String, files: Array<String>,
    ): Boolean {
        val uploadRequest = HttpRequestHelper.loadAccessConfig(
            AccessRequest(
                url = accessUrl,
                appId = appId,
                collectType = collectType,
                device = "Android"
            )
        ) ?: return false
        // Only reached when a config was obtained; the native result is returned unchanged.
        return upload(uploadRequest, files)
    }
}
