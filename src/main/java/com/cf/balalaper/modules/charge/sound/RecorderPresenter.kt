/*
 * Records microphone audio to a file with MediaRecorder. startRecordAudio launches a
 * main-dispatcher coroutine that first waits for audio permission, then configures and starts the
 * shared recorder, writing to the given path or to a new file from createAudioFile.
 * stopRecordAudio then stops and releases that recorder and returns outputPath. Because start runs
 * asynchronously, a stop that comes before the coroutine has created the recorder finds it null
 * and returns an empty string.
 */
package com.cf.balalaper.modules.charge.sound

import android.app.Activity
import android.media.MediaRecorder
import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * 录音presenter
 */
class RecorderPresenter {

    var recorder: MediaRecorder? = null
    var outputPath: String = ""

    /**
     * mp3文件的存放位置
     */
    private fun createAudioFile(): String {
        // getExternalFilesDir can return null when external storage is unavailable, so the app
        // cache dir is the fallback, which the !! below relies on.
        var files = MainApplication.context.getExternalFilesDir("/audio")
        if (files == null) {
            files = MainApplication.context.cacheDir
        }
        val filesPath = files!!
        if (!filesPath.exists()) {
            filesPath.mkdirs()
        }

        // Names are the current time in milliseconds, so two calls within the same millisecond
        // give the same path and reuse the file.
        val fileName = System.currentTimeMillis().toString()
        val audioFile = File(filesPath.absolutePath, "$fileName.mp3")
        if (!audioFile.exists()) {
            audioFile.createNewFile()
        }
        return audioFile.absolutePath
    }

    /**
     * 录音权限
     */
    suspend fun requestRecordPermission(activity: Activity): Boolean {
        // Used as a one-shot latch: whichever permission callback runs sets the flag and completes
        // the job, and join suspends until then.
        val permissionApplicationFinish = Job()
        var hasPermission = false
        PermissionHelper.requestAudioPermission(
            activity, {
                hasPermission = true
                permissionApplicationFinish.complete()
            }, {
                hasPermission = false
                permissionApplicationFinish.complete()
            }
        )

        permissionApplicationFinish.join()
        return hasPermission
    }

    /**
     * 开始语音录制
     */
    fun startRecordAudio(activity: Activity, outPath: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            val hasPermission = requestRecordPermission(activity)
            if (!hasPermission) {
                ToastUtils.show(R.string.audio_permission_fail)
                return@launch
            }

            if (recorder == null) {
                recorder = MediaRecorder()
            }
            try {
                recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                recorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                // A null or empty outPath means a fresh file; outputPath is set before prepare, so
                // it keeps the new value even when setup fails.
                outputPath = if (outPath.isNullOrEmpty()) createAudioFile() else outPath
                recorder?.setOutputFile(outputPath)
                recorder?.prepare()
                recorder?.start()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Clearing the reference makes a later stopRecordAudio return an empty string.
                recorder = null
            }
        }
    }

    /**
     * 结束语音录制 返回结果
     */
    fun stopRecordAudio(): String {
        if (recorder == null) {
            return ""
        }
        try {
            // If stop throws, reset is skipped but the recorder is still released. The reference is
            // still cleared and outputPath is still returned.
            recorder?.stop()
            recorder?.reset()
            recorder?.release()
            recorder = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            recorder?.release()
            recorder = null
        }
        return outputPath
    }
}
