/*
 * Wraps one RecorderPresenter and mirrors its progress in the observable recordState. The state
 * goes from READY to RECORDING on start, to COMPLETE on stop, and back to READY on reset.
 */
package com.cf.balalaper.modules.charge.sound

import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity

class SoundRecordManager {

    val recordState = ObservableField<RecordState>(RecordState.READY)

    private val recorder = RecorderPresenter()

    suspend fun requestPermission(activity: FragmentActivity): Boolean {
        return recorder.requestRecordPermission(activity)
    }

    fun startRecording(activity: FragmentActivity, path: String?) {
        recordState.set(RecordState.RECORDING)
        recorder.startRecordAudio(activity, path)
    }

    fun stopRecording(onComplete: ((String) -> Unit)?) {
        recordState.set(RecordState.COMPLETE)
        // Observers see COMPLETE before the recorded path reaches onComplete.
        val path: String = recorder.stopRecordAudio()
        onComplete?.invoke(path)
    }

    fun reset() {
        recordState.set(RecordState.READY)
    }
}
