/*
 * Runs a bottom dialog for recording a sound clip while the record button is held, then lets the
 * user play back, re-record or hand the recorded file path to resultCallback. Touch events on the
 * record button drive SoundRecordManager, and every change of its observable recordState is
 * mirrored into the layout by updateRecordUi, which also starts and stops the pulse animation and,
 * in mode 1, a 60-second countdown. Playback and recording animations share one AnimatorSet.
 * Permission is requested when the view is created and asked for again on a press if it was
 * missing.
 */
package com.cf.balalaper.modules.sound

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.databinding.Observable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.binding.ChargeSoundRecordDialogBinding
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.charge.sound.RecordState
import com.cf.balalaper.modules.charge.sound.SoundRecordManager
import com.cf.balalaper.utils.Logger
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * mode selects whether recording is time-limited, and resultCallback receives recordedPath only
 * when the use button is tapped.
 */
class SoundRecordDialog(
    private val activity: FragmentActivity,
    private val soundKey: String? = null,
    private val mode: Int = 0,
    private val resultCallback: ((String) -> Unit)? = null
) : BottomDialogBase(activity) {

    private val binding by lazy { ChargeSoundRecordDialogBinding.inflate(LayoutInflater.from(activity)) }

    /**
     * Set only from the result of requestPermission, so it stays false until that coroutine
     * finishes.
     */
    private var hasPermission = false
    private val recorder = SoundRecordManager()
    /**
     * Stays empty until the recorder's stop callback delivers a path, so play and use act on an
     * empty path before the first finished recording.
     */
    private var recordedPath: String = ""
    /**
     * Guards stopRecording against running twice for one press, such as when the timer finishes
     * and the finger is lifted afterwards; ACTION_DOWN clears it.
     */
    private var isProcessing = false

    private val countDownTimer by lazy {
        object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,500 ms left shows 59 seconds.
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.recordText.text = context.getString(R.string.recording_count_down, seconds)
            }

            /**
             * Reaching 60 seconds stops the recording as if the button were released.
             */
            override fun onFinish() {
                stopRecording()
            }
        }
    }

    override fun onContentCreated() {
        setCanceledOnTouchOutside(false)
        EventBus.post("event_detail_data_report", 1111)
    }

    override fun createView(): View {
        bindEvents()
        loadRecordState()
        return binding.root
    }

    private fun bindEvents() {
        binding.closeBtn.setOnClickListener {
            dismiss()
        }

        // Returning true consumes every event, so the button receives the up and cancel events
        // that end a press.
        binding.btnRecord.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A press without permission only asks for it and records nothing; the user
                    // must press again once it is granted.
                    if (!hasPermission) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            hasPermission = recorder.requestPermission(activity)
                        }
                    } else {
                        recorder.startRecording(activity, soundKey)
                    }
                    isProcessing = false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Skips stopping when the press did not start a recording because permission
                    // was missing.
                    if (!hasPermission) return@setOnTouchListener true
                    stopRecording()
                }
            }
            true
        }

        // Resetting changes recordState, and the state callback switches the layout back to the
        // ready view.
        binding.soundReRecord.setOnClickListener {
            recorder.reset()
        }

        binding.useRecordSound.setOnClickListener {
            resultCallback?.invoke(recordedPath)
            dismiss()
        }

        binding.recordedSoundLayout.setOnClickListener {
            binding.recordedSoundLogo.isSelected = true
            playChildScaleAnimation(binding.recordedSoundPlayLayout)
            // The completion callback deselects the logo and cancels the bar animation once
            // playback ends.
            SoundPlayer.get().play(recordedPath) {
                binding.recordedSoundLogo.isSelected = false
                clearChildAnimations(binding.recordedSoundPlayLayout)
            }
        }

        // Every state change is routed to updateRecordUi, so the layout is never set directly by
        // the button handlers.
        recorder.recordState.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                Logger.logDebug("ChargeSoundRecordDialog", recorder.recordState.get()?.name.toString())
                updateRecordUi()
            }

        })
    }

    /**
     * The permission request runs in a coroutine, so reset runs before the request returns.
     * createView calls bindEvents first, so the state callback is already registered by this
     * point.
     */
    private fun loadRecordState() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            hasPermission = recorder.requestPermission(activity)
            // The base dialog's show handling runs only once the permission is known
            super@SoundRecordDialog.onShow(this@SoundRecordDialog)
        }
        recorder.reset()
    }

    /**
     * States other than the three handled, including null, leave the layout unchanged.
     */
    private fun updateRecordUi() {
        when (recorder.recordState.get()) {
            RecordState.READY -> {
                binding.recordStateLayout.visibility = View.VISIBLE
                binding.recordFinishHeaderLayout.visibility = View.GONE

                binding.recordReady.visibility = View.VISIBLE
                binding.recordingAnimLayout.visibility = View.GONE
                binding.recordingAnimLevel1.visibility = View.GONE
                binding.recordText.setText(R.string.long_press_record)

                stopRecordingAnimation()
            }

            RecordState.RECORDING -> {
                binding.recordStateLayout.visibility = View.VISIBLE
                binding.recordFinishHeaderLayout.visibility = View.GONE

                binding.recordReady.visibility = View.GONE
                binding.recordingAnimLayout.visibility = View.VISIBLE
                binding.recordingAnimLevel1.visibility = View.VISIBLE
                binding.recordText.setText(R.string.recording)

                startRecordingAnimation()
                startCountdown()
            }

            // The finished view only swaps the header and stops activity; the recorded path
            // arrives through the stop callback.
            RecordState.COMPLETE -> {
                binding.recordStateLayout.visibility = View.GONE
                binding.recordFinishHeaderLayout.visibility = View.VISIBLE

                stopRecordingAnimation()
                cancelCountdown()
            }

            else -> {}
        }
    }

    // Mode 1 limits the recording time with a countdown
    private fun isTimedMode() = mode == 1

    /**
     * Outside mode 1 the recording has no time limit from this dialog.
     */
    private fun startCountdown() {
        if (isTimedMode()) {
            countDownTimer.start()
        }
    }

    private fun cancelCountdown() {
        countDownTimer.cancel()
    }

    /**
     * Releases the shared player and stops animations and the timer so none outlive the dialog.
     */
    override fun onDismiss(di: DialogInterface?) {
        SoundPlayer.get().release()
        stopRecordingAnimation()
        cancelCountdown()
    }


    /**
     * Left empty so the base show handling runs only from loadRecordState, after the permission
     * result.
     */
    override fun onShow(di: DialogInterface?) {

    }

    private fun stopRecording() {
        if (isProcessing) {
            return
        }
        isProcessing = true
        // recordedPath is updated only when the recorder invokes this callback.
        recorder.stopRecording { recordPath ->
            recordedPath = recordPath
        }
    }

    private fun startRecordingAnimation() {
        startRecordPulse()
        playChildScaleAnimation(binding.recordingAnimLayout)
    }


    /**
     * Scales the level view between 1.0 and 1.3 on both axes, reversing forever until cancelled.
     */
    private fun startRecordPulse() {
        val scaleX = ObjectAnimator.ofFloat(
            binding.recordingAnimLevel1, View.SCALE_X, 1.0f, 1.3f
        )
        val scaleY = ObjectAnimator.ofFloat(
            binding.recordingAnimLevel1, View.SCALE_Y, 1.0f, 1.3f
        )

        scaleX.repeatCount = ObjectAnimator.INFINITE
        scaleX.repeatMode = ObjectAnimator.REVERSE


        scaleY.repeatCount = ObjectAnimator.INFINITE
        scaleY.repeatMode = ObjectAnimator.REVERSE

        // The set's 500 ms duration overrides each child's, so one grow or shrink phase takes 500
        // ms.
        animatorSet.apply {
            duration = 500
            interpolator = LinearInterpolator()
            playTogether(scaleX, scaleY)
            start()
        }

    }

    private fun stopRecordingAnimation() {
        cancelRecordBgAnim()
        clearChildAnimations(binding.recordingAnimLayout)
    }

    private fun cancelRecordBgAnim() {
        recordBgAnimSet.childAnimations.forEach {
            it.cancel()
        }
    }

    /**
     * Animates each child's height so alternating bars move in opposite directions, like an
     * equalizer.
     */
    private fun playChildScaleAnimation(group: ViewGroup) {
        val scaleList = ArrayList<Animator>()
        val count = group.childCount
        for (index in 0 until count) {
            val item = group.getChildAt(index)
            // Even children grow to 1.5333 times their height and odd children shrink to 0.65,
            // e.g. with four bars, indices 0 and 2 rise while 1 and 3 fall.
            val scale = if (index % 2 == 0) {
                1.5333f
            } else {
                0.6500f
            }
            val animator = ObjectAnimator.ofFloat(item, View.SCALE_Y, 1f, scale)
                .apply {
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                }
            scaleList.add(animator)
        }


        // playTogether adds these animators to the shared set, which the pulse also uses.
        animatorSet.apply {
            duration = 500
            interpolator = LinearInterpolator()
            playTogether(scaleList)
            start()
        }

    }

    /**
     * Cancels every animator in the shared set, not only this group's, then clears view animations
     * on the group's children.
     */
    private fun clearChildAnimations(group: ViewGroup) {
        animatorSet.childAnimations.forEach {
            it.cancel()
        }
        for (index in 0 until group.childCount) {
            val child = group.getChildAt(index)
            child.clearAnimation()
        }
    }


    /**
     * Shared by the pulse, the recording bars and the playback bars, so cancelling it stops all
     * three.
     */
    private val animatorSet = AnimatorSet()
    private val recordBgAnimSet = AnimatorSet()
}
