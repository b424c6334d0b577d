/*
 * Concrete downloader with no local source, so every miss in BaseDownloader goes to
 * OkHttpDownloader. DownloadListenerAdapter turns OkHttp listener events into DownloadCallback
 * calls keyed by the temporary path, which BaseDownloader's listener then maps to the final save
 * path.
 */
package com.cf.balalaper.modules.previewlist.download

import java.io.File

class DefaultDownloader(
    private val dir: String? = null
) : BaseDownloader(dir) {

    override fun localFileFor(url: String): File? = null

    override fun fetchRemote(
        url: String,
        tempSavePath: String,
        outerCallback: DownloadCallback?
    ) {
        OkHttpDownloader().download(url, tempSavePath, DownloadListenerAdapter(outerCallback, tempSavePath))
    }

    private class DownloadListenerAdapter(
        private val outerCallback: DownloadCallback?,
        private val tempSavePath: String
    ) : DownloadProgressListener {

        override fun onChunk(bytes: ByteArray, offset: Long) {
            // Called for each chunk before OkHttpDownloader writes it, so whatever XorCipher.xor
            // leaves in the buffer is what ends up in the file.
            XorCipher.xor(bytes, offset)
        }

        override fun onProgress(progress: Int) {
            outerCallback?.onProgress(tempSavePath, progress)
        }

        override fun onComplete(file: File?, length: Long) {
            outerCallback?.onSuccess(tempSavePath, null)
        }

        override fun onFailure(exception: Exception?, length: Long, tag: String?) {
            outerCallback?.onError(tempSavePath, exception?.message)
        }
    }
}
