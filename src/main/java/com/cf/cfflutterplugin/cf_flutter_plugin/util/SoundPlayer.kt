/*
 * Plays a sound from a path or URL through one reusable MediaPlayer, with a shared instance handed
 * out by getInstance. Each play call resets the player, so it stops whatever was playing before.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.media.MediaPlayer

class SoundPlayer {

    /**
     * Created on first play and kept afterwards.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Play the sound at [url]
     */
    fun play(url: String, onComplete: (() -> Unit)? = null) {
        try {
            if (mediaPlayer == null) {
                this.mediaPlayer = MediaPlayer()
            }
            // reset returns the player to the idle state, which setDataSource requires before it
            // is called again.
            mediaPlayer?.reset()
            // 设置声音文件
            mediaPlayer?.setDataSource(url)

            // 准备播放声音
            mediaPlayer?.prepareAsync()
            // Playback starts only after asynchronous preparation finishes.
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer?.start()
            }
            mediaPlayer?.setOnCompletionListener {
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            println("SoundPlayer SoundPlayer prepare fail e=$e")
        }
    }

    companion object InstanceHolder {
        private var INSTANCE: SoundPlayer? = null

        /**
         * Lazily creates the shared instance on first request.
         */
        private fun ensureInstance(): SoundPlayer {
            if (INSTANCE == null) {
                INSTANCE = SoundPlayer()
            }
            return INSTANCE!!
        }

        fun getInstance(): SoundPlayer {
            return ensureInstance()
        }
    }
}
