package com.cf.balalaper.modules.previewlist.download

import java.io.File

/** Events of one OkHttpDownloader transfer; onChunk sees each block before it is written. */
interface DownloadProgressListener {
    fun onChunk(bytes: ByteArray, offset: Long)
    fun onProgress(progress: Int)
    fun onComplete(file: File?, length: Long)
    fun onFailure(exception: Exception?, length: Long, tag: String?)
}
