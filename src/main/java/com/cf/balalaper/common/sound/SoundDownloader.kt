/*
 * Downloads sound files into the app's files directory under balala/sound by supplying
 * BaseDownloader with the remote fetch, the default save path and the existence check. Progress,
 * completion and failure events from OkHttpDownloader are passed on to the caller's callback, each
 * keyed by the save path.
 */
package com.cf.balalaper.common.sound

import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.modules.previewlist.download.BaseDownloader
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.EmptyDownloadProgressListener
import com.cf.balalaper.modules.previewlist.download.OkHttpDownloader
import com.cf.balalaper.modules.previewlist.download.buildFileName
import java.io.File

class SoundDownloader : BaseDownloader() {

    /**
     * Returns null for every url, so no local file is offered here.
     */
    override fun localFileFor(url: String): File? = null

    override fun fetchRemote(url: String, savePath: String, callback: DownloadCallback?) {
        OkHttpDownloader().download(url, savePath, object : EmptyDownloadProgressListener() {
            override fun onProgress(progress: Int) {
                callback?.onProgress(savePath, progress)
            }

            override fun onComplete(file: File?, length: Long) {
                // The downloaded file and its length are not forwarded; success reports only the
                // save path, with a null uri.
                callback?.onSuccess(savePath, null)
            }

            override fun onFailure(e: Exception?, startPoint: Long, response: String?) {
                callback?.onError(savePath, e?.message)
            }
        })
    }

    override fun defaultSavePath(url: String): String {
        return MainApplication.context.filesDir.toString() + "/balala/sound/" + url.buildFileName()
    }

    override fun fileExists(filePath: String): Boolean {
        // 取第一个 "." 之前的部分作为实际文件路径
        val p = filePath.substringBefore(".")
        return File(p).exists()
    }

    companion object
}
