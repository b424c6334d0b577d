/*
 * Streams a URL's response body to a file with OkHttp and reports chunk, progress, completion and
 * failure events to a DownloadProgressListener. download enqueues an asynchronous call.
 * DownloadResponseCallback then rejects non-200 responses and creates the parent directory through
 * its owner. It copies the body in 1024-byte reads and reports progress only when the integer
 * percentage changes. Errors while streaming are reported with the byte count reached so far.
 */
package com.cf.balalaper.modules.previewlist.download

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class OkHttpDownloader {

    /**
     * Both timeouts are in seconds: 1000 to connect and 2000 per read.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(1000, TimeUnit.SECONDS)
        .readTimeout(2000, TimeUnit.SECONDS).build()

    init {
        client.retryOnConnectionFailure
    }

    fun download(url: String, saveFile: String, callback: DownloadProgressListener?) {
        val request = Request.Builder()
            .addHeader("Connection", "Keep-Alive")
            .addHeader("Accept-Encoding", "identity")
            .url(url)
            .build()
        // enqueue runs on OkHttp's dispatcher threads, so every DownloadProgressListener call arrives
        // there, not on the UI thread.
        client.newCall(request).enqueue(DownloadResponseCallback(callback, this, saveFile))
    }

    private fun ensureDirectory(path: String) {
        val dir = File(path)
        if (!dir.exists() && !dir.mkdirs()) {
            dir.createNewFile()
        }
    }

    private class DownloadResponseCallback(
        private val callback: DownloadProgressListener?,
        private val owner: OkHttpDownloader,
        private val saveFile: String
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            // Network-level failures report length -1, while a rejected status code reports 0.
            callback?.onFailure(e, -1, "onFailure => ERROR:${e.message}")
        }

        override fun onResponse(call: Call, response: Response) {
            // Only 200 counts as success; any other code, 206 included, goes to onFailure before
            // any file is created.
            if (response.code != 200) {
                Log.e("DownloadUtil", "onResponse: code= " + response.code)
                callback?.onFailure(
                    Exception(response.message),
                    0,
                    "onResponse => CODE:" + response.code
                )
                return
            }
            val dir = File(saveFile).parent
            owner.ensureDirectory(dir)
            val file = File(saveFile)
            var curOffset: Long = 0
            try {
                response.body!!.byteStream().use { ins ->
                    FileOutputStream(file).use { fos ->
                        val buf = ByteArray(1024)
                        var len: Int
                        val total = response.body!!.contentLength()
                        var lastProgress = -1
                        while ((ins.read(buf).also { len = it }) != -1) {
                            // 写入前先把该块数据交给回调处理
                            callback?.onChunk(buf, curOffset)
                            fos.write(buf, 0, len)
                            curOffset += len
                            // e.g. 51200 of 102400 bytes gives 50; lastProgress suppresses
                            // repeats, so several chunks inside the same percent trigger one
                            // onProgress call.
                            val progress = (100.0f * curOffset / total).toInt()
                            if (callback != null && lastProgress != progress) {
                                callback?.onProgress(progress)
                                lastProgress = progress
                            }
                        }
                        fos.flush()
                        // onComplete runs inside both use blocks, after flush but before the
                        // streams are closed.
                        callback?.onComplete(file, curOffset)
                    }
                }
            } catch (e: Exception) {
                // The catch also covers exceptions thrown by the listener itself, so a throwing
                // onChunk or onComplete is reported through onFailure.
                callback?.onFailure(e, curOffset, "onResponse => ERROR:${e.message}")
            }
        }
    }

    companion object
}
