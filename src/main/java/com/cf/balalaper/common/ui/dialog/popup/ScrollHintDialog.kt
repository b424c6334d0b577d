/*
 * Full-screen hint shown on first preview. It animates a finger moving upward and closes on an
 * upward fling, a tap, or after 7 seconds. onContentCreated calls startAnimations, which starts
 * the animation, schedules the timed close, and assigns the lateinit detector fields. onTouch
 * depends on those fields already being set. Every gesture path dismisses the dialog first and
 * then calls the caller's callback.
 */
package com.cf.balalaper.common.ui.dialog.popup

import android.animation.ObjectAnimator
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.binding.DialogPreviewFirstGuideBinding
import com.cf.balalaper.common.ui.dialog.FullScreenDialog
import com.cf.balalaper.utils.ThreadUtils

class ScrollHintDialog(
    val ctx: AppCompatActivity,
    private val onScrollCb: () -> Unit,
    private val onClickCb: () -> Unit
) : FullScreenDialog(ctx), View.OnTouchListener {

    private val binding: DialogPreviewFirstGuideBinding by lazy {
        DialogPreviewFirstGuideBinding.inflate((LayoutInflater.from(ctx)))
    }

    override fun onContentCreated() {
        setContentView(binding.root)
        startAnimations()
    }

    private fun startAnimations() {
        var y =  binding.fingerImage.translationY
        // Moves from the current offset to 250 px higher, for example from 0 to -250.
        var objectAnimator = ObjectAnimator.ofFloat(binding.fingerImage, "translationY", y, y-250)

        objectAnimator.startDelay = 800L
        objectAnimator.duration = 900L
        // Each 900 ms pass jumps back to the start. The 800 ms delay applies before the first
        // pass.
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.repeatMode = ObjectAnimator.RESTART
        objectAnimator.start()

        ThreadUtils.postDelayedAction(7000L) {
            // Skips the timed close if the activity has already been destroyed.
            if (ctx.isDestroyed) {
                return@postDelayedAction
            }
            dismissIfShowing()
        }

        simpleGesture = GestureCallbacks(
            onScrollCb = {
                dismissIfShowing()
                this.onScrollCb()
            },
            onClickCb = {
                dismissIfShowing()
                this.onClickCb()
            }
        )
        // Being clickable lets the root consume ACTION_DOWN when the detector returns false, so
        // later move and up events still reach onTouch.
        binding.root.isClickable = true
        gesture = GestureDetector(ctx, simpleGesture)
        binding.root.setOnTouchListener(this)
    }

    /**
     * Both the timer and the gestures call this, and the check stops the second caller from
     * dismissing an already closed dialog.
     */
    private fun dismissIfShowing() {
        if (isShowing) {
            dismiss()
        }
    }

    override fun createView(): View {
        return binding.root
    }

    lateinit var gesture: GestureDetector
    lateinit var simpleGesture: GestureCallbacks

    /**
     * When the detector returns false, the view's own touch handling runs next.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return this.gesture.onTouchEvent(event)
    }
}
