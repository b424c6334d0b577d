/*
 * Resolves a URL to a file on disk, preferring a copy already on disk and falling back to a remote
 * fetch that subclasses supply. download works out the save path and checks it, then the gallery
 * default path. It then asks localFileFor for a source to copy, and otherwise calls fetchRemote
 * with a RemoteDownloadListener. That listener has the body written to savePath plus ".download"
 * and renames it into place on success. Every result reaches the caller through
 * ThreadUtils.runOnMainThread, and the message "success_local" or "success_remote" tells a local
 * hit from a fetch.
 */
package com.cf.balalaper.modules.previewlist.download

import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.ThreadUtils
import java.io.File

/**
 * download 是所有 downloader 共同的流程，具体找不到本地文件时怎么从 url 下载，由子类具体实现
 */
abstract class BaseDownloader(
    private val dir: String? = null
) {

    /**
     * 子类负责提供本地源文件；
     * 找不到返回 null
     */
    protected abstract fun localFileFor(url: String): File?

    /**
     * 找不到本地文件时，从远端把 url 下载到 tempSavePath；
     * 进度、成功、失败通过 outerCallback 通知
     */
    protected abstract fun fetchRemote(
        url: String,
        tempSavePath: String,
        outerCallback: DownloadCallback?
    )

    open fun defaultSavePath(url: String): String {
        return buildGalleryFilePath(url)
    }

    open fun fileExists(filePath: String): Boolean {
        return File(filePath).exists()
    }

    /**
     * Lookup order: the save path, then the gallery default when a dir is given, then the
     * subclass's local file, and only then the remote fetch. Every result is posted through
     * ThreadUtils.runOnMainThread.
     */
    open fun download(url: String, callback: DownloadCallback?) {
        // With no dir the gallery path is used; otherwise the file goes in dir, e.g. dir "/x" and
        // a URL ending in "a.png" give "/x/<md5>.png".
        val savePath = if (dir.isNullOrEmpty()) defaultSavePath(url) else buildFilePath(dir, url)
        if (fileExists(savePath)) {
            ThreadUtils.runOnMainThread {
                callback?.onSuccess(savePath, "success_local")
            }
            return
        } else if (!dir.isNullOrBlank()) {
            // 指定目录中不存在时，再检查图库中的默认保存路径
            val tempPath = defaultSavePath(url)
            if (fileExists(tempPath)) {
                ThreadUtils.runOnMainThread {
                    callback?.onSuccess(tempPath, "success_local")
                }
                return
            }
        }

        // Any exception thrown by localFileFor or by the copy is swallowed, so the method falls
        // through to the remote fetch.
        try {
            val localFile = localFileFor(url)
            if (localFile != null && localFile.exists()) {
                FileUtils.copyFile(localFile, savePath)
                ThreadUtils.runOnMainThread {
                    callback?.onSuccess(savePath, "success_local")
                }
                return
            }
        } catch (e: Exception) {
        }
        // Fetching into a sibling ".download" file keeps savePath absent until the fetch succeeds,
        // so a partial file is not found by the fileExists check above on a later call.
        val tempPath = "$savePath.download"
        fetchRemote(url, tempPath, RemoteDownloadListener(tempPath, savePath, callback))
    }

    /**
     * 把子类 fetchRemote 的回调转发到外层：成功时先把临时文件重命名为 savePath，
     * 进度/成功/失败都经 ThreadUtils 转派
     */
    private class RemoteDownloadListener(
        private val tempSavePath: String,
        private val savePath: String,
        private val outerCallback: DownloadCallback?
    ) : DownloadCallback {

        override fun onProgress(filePath: String, progress: Int) {
            ThreadUtils.runOnMainThread {
                outerCallback?.onProgress(savePath, progress)
            }
        }

        override fun onSuccess(filePath: String, message: String?) {
            // The rename runs on whichever thread delivered the success, before the main-thread
            // post, so the outer callback already gets the final path.
            FileUtils.renameFile(tempSavePath, savePath)
            ThreadUtils.runOnMainThread {
                outerCallback?.onSuccess(savePath, "success_remote")
            }
        }

        override fun onError(filePath: String, errorMessage: String?) {
            ThreadUtils.runOnMainThread {
                outerCallback?.onError(savePath, errorMessage)
            }
        }
    }
}
