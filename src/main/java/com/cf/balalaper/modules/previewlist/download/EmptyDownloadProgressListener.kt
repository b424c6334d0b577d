/*
 * No-op DownloadProgressListener; it is open so callers can subclass it and override only the
 * events they need.
 */
package com.cf.balalaper.modules.previewlist.download

import java.io.File

open class EmptyDownloadProgressListener : DownloadProgressListener {

    override fun onProgress(progress: Int) {}

    override fun onComplete(file: File?, length: Long) {}

    override fun onFailure(exception: Exception?, length: Long, tag: String?) {}

    override fun onChunk(bytes: ByteArray, offset: Long) {}
}
