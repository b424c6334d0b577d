/*
 * Plays one sound at a time through a single MediaPlayer owned by the process-wide instance
 * returned from get. Each play call resets the player and picks the source: for http sources it
 * uses a cached local copy when one exists, and otherwise it streams the URL while a background
 * download caches it. Playback starts once preparation finishes.
 */
package com.cf.balalaper.common.sound

import android.media.MediaPlayer
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger

class SoundPlayer {
    private var player: MediaPlayer? = null

    companion object {
        private var instance: SoundPlayer? = null

        fun get(): SoundPlayer {
            instance = instance ?: SoundPlayer()
            return instance!!
        }
    }

    fun release() {
        player?.stop()
        player?.release()
        // Clearing the field makes the next play create a fresh MediaPlayer.
        player = null
    }

    /**
      音频文件：请使用本地音频或指向音频文件的 http(s) URL。
     */
    private fun resolveSource(path: String): String {
        if (!path.startsWith("http")) return path

        val downloader = SoundDownloader()
        val localPath = downloader.defaultSavePath(path)
        // A file already saved at the downloader's default path is played instead of the network
        // copy.
        if (FileUtils.isFile(localPath)) return localPath

        // 本地未命中时触发后台下载，下次可直接使用本地文件
        downloader.download(path, object : DownloadCallback {
            override fun onSuccess(filePath: String, uri: String?) {
                Logger.logDebug("SoundPlayer", "download success filePath=$filePath")
            }

            override fun onError(filePath: String, error: String?) {
                Logger.logError("SoundPlayer", "download fail filePath=$filePath error=$error")
            }

            override fun onProgress(filePath: String, progress: Int) {}
        })

        return path
    }

    fun play(url: String, onCompletion: (() -> Unit)? = null) {
        try {
            player = player ?: MediaPlayer()
            // reset returns a reused player to its idle state, which setDataSource requires.
            player?.reset()
            val source = resolveSource(url)
            player?.setDataSource(source)
            player?.prepareAsync()
            player?.setOnPreparedListener { player?.start() }
            player?.setOnCompletionListener { onCompletion?.invoke() }
        } catch (e: Exception) {
            // When setup fails the error is only printed, and onCompletion is never called.
            e.printStackTrace()
            println("SoundPlayer SoundPlayer prepare fail e=$e")
        }
    }

    val isPlaying: Boolean
        get() = player?.isPlaying?:false
}
