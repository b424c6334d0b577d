/*
 * Fetches a remote file with OkHttpDownloader into the given path and forwards progress, success
 * and error to the DownloadCallback under that path; localFileFor returns null, so no local copy
 * is offered.
 */
package com.cf.balalaper.modules.previewlist.download

import java.io.File

/**
 * cacheKey, null by default, is handed to BaseDownloader.
 */
class UncachedDownloader(private val cacheKey: String? = null) : BaseDownloader(cacheKey) {

    override fun localFileFor(url: String): File? = null // No local cache

    override fun fetchRemote(url: String, savePath: String, callback: DownloadCallback?) {
        OkHttpDownloader().download(url, savePath, object : EmptyDownloadProgressListener() {
            override fun onProgress(progress: Int) { callback?.onProgress(savePath, progress) }
            override fun onComplete(destFile: File?, fileSize: Long) { callback?.onSuccess(savePath, null) }
            override fun onFailure(ex: java.lang.Exception?, downFileTotalSize: Long, errorMsg: String?) {
                callback?.onError(savePath, ex?.message)
            }
        })
    }

}
