/*
 * Downloads a remote file into a local path with OkHttpDownloader and reports progress, success or
 * failure to the DownloadCallback, always keyed by the save path. Default paths sit in a wp3d
 * folder under the app files directory, and existence is checked on the path with its extension
 * removed.
 */
package com.cf.balalaper.modules.previewlist.download

import com.cf.balalaper.application.MainApplication
import java.io.File

    class CachedDownloader : BaseDownloader() {
        override fun fetchRemote(url: String, savePath: String, callback: DownloadCallback?) {
            OkHttpDownloader().download(url, savePath, object : EmptyDownloadProgressListener() {
                override fun onProgress(progress: Int) { callback?.onProgress(savePath, progress) }
                override fun onComplete(destFile: File?, fileSize: Long) {
                    callback?.onSuccess(savePath, null)
                }
                override fun onFailure(ex: java.lang.Exception?, downFileTotalSize: Long, errorMsg: String?) {
                    callback?.onError(savePath, ex?.message)
                }
            })
        }

        // default save path uses files dir
        override fun defaultSavePath(url: String): String {
            val dir = MainApplication.context.filesDir.toString() + "/wp3d"
            return "$dir/${url.buildFileName()}"
        }

        override fun localFileFor(url: String): File? = null

        // checks the path with its extension cut off
        override fun fileExists(filePath: String): Boolean {
            // For "/data/wp3d/a.mp4" this checks "/data/wp3d/a"; a path with no dot is checked as
            // given.
            val f = File(filePath.substringBeforeLast("."))
            return f.exists()
        }
    }
