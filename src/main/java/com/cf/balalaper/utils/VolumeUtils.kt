/*
 * Snapshots the current and maximum volume of five audio streams from AudioManager into a fresh
 * VolumeState, and treats a system volume of 2 steps or fewer as low.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.media.AudioManager

object VolumeUtils {

    class VolumeState {
        var voiceCallMax: Int = 0
        var voiceCallVolume: Int = 0

        var systemMax: Int = 0
        var systemVolume: Int = 0
        /**
         * System volume as a whole percentage of its maximum.
         */
        var volumePercent: Int = 0


        var ringMax: Int = 0
        var ringVolume: Int = 0

        var musicMax: Int = 0
        var musicVolume: Int = 0

        var alarmMax: Int = 0
        var alarmVolume: Int = 0
    }

    fun getVolumeState(context: Context): VolumeState {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = VolumeState()
        result.voiceCallMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        result.voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)

        result.systemMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
        result.systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
        // Float division avoids integer truncation to 0; e.g. 5 of 7 gives 71.4, which is
        // truncated to 71.
        result.volumePercent = (result.systemVolume * 1.0f / result.systemMax * 100).toInt()

        result.ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
        result.ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)

        result.musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        result.musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        result.alarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        result.alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)

        return result
    }

    fun isLowVolume(context: Context): Boolean {
        val volume = getVolumeState(context)
        // Compares raw steps, not volumePercent, so what counts as low depends on the device's
        // step count: 2 of 7 is 28 %, while 2 of 15 is 13 %.
        return volume.systemVolume <= 2
    }
}
