/*
 * Drives a music card from media-session data: onResult sets the title, album art and tap action,
 * then starts or stops two looping animations based on playback state. The bar animation lives in
 * one AnimatorSet reused across calls, and the avatar spin lives in a nullable animator created on
 * start and dropped on stop. execute stops both animations and removes the tap handler before
 * calling the finish callback.
 */
package com.cf.balalaper.modules.island.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.session.PlaybackState
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.cf.balalaper.binding.MusicCardBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.island.server.MediaControllerData

class MediaControllerHolder(val binding: MusicCardBinding) : IslandListener {
    /**
     * Non-null exactly while the avatar spin is running, so startRotation and stopRotation use it
     * as the on/off flag.
     */
    private var rotationAnimator: ObjectAnimator? = null

    private val animatorSet = AnimatorSet()

    private fun startScaleAnimation(viewGroup: ViewGroup) {
        // The set is built only once: later calls just restart it, so children added to the group
        // after the first call are never animated.
        if (animatorSet.childAnimations.isNotEmpty()) {
            if (!animatorSet.isStarted) animatorSet.start()
            return
        }
        val animatorList = ArrayList<Animator>()
        for (i in 0 until viewGroup.childCount) {
            val animator = ObjectAnimator.ofFloat(
                viewGroup.getChildAt(i),
                View.SCALE_Y,
                1.0f,
                if (i % 2 == 0) 1.6f else 0.5f
            ).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }
            animatorList.add(animator)
        }
        animatorSet.duration = 500
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(animatorList)
        animatorSet.start()
    }

    private fun onIntentClick(data: MediaControllerData, view: View) {
        val intent = data.contentIntent
        intent?.send()
    }

    private fun applyMarquee() {
        binding.tvTitle.apply {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSingleLine = true
            isSelected = true
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    private fun stopAnimations(viewGroup: ViewGroup) {
        // Cancelling the set leaves isStarted false, so the next playing state restarts it through
        // the early branch of startScaleAnimation.
        animatorSet.childAnimations.forEach { it.cancel() }
        animatorSet.cancel()
        for (i in 0 until viewGroup.childCount) {
            viewGroup.getChildAt(i).clearAnimation()
        }
    }

    private fun startRotation() {
        if (rotationAnimator != null) return
        rotationAnimator = ObjectAnimator.ofFloat(binding.ivAvatar, View.ROTATION, 0f, 360f).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 3000
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun stopRotation() {
        rotationAnimator ?: return
        rotationAnimator!!.cancel()
        binding.ivAvatar.clearAnimation()
        rotationAnimator = null
    }

    override fun onResult(data: Any?) {
        if (data == null) return
        // Non-null data of any other type throws ClassCastException here.
        data as MediaControllerData
        binding.root.setOnClickListener { v -> onIntentClick(data, v) }
        // Example: artist "A" with a null title gives "A-无名"; an empty artist with title "T" gives
        // just "T".
        val artist = if (data.artist.isNullOrEmpty()) "" else "${data.artist}-"
        val title = data.title
        binding.tvTitle.text = "$artist${title ?: "无名"}"
        // Without album art, the previous image stays in place.
        data.albumArt?.run {
            val app: Drawable = BitmapDrawable(this)
            ImageLoader.loadWithSizeAndTransforms(app, binding.ivAvatar)
        }

        // Only STATE_PLAYING animates; paused, stopped, buffering and every other state stop both
        // animations.
        when (data.playbackState) {
            PlaybackState.STATE_PLAYING -> {
                startScaleAnimation(binding.llSoundPlayAnimRoot)
                startRotation()
                applyMarquee()
            }
            else -> {
                stopAnimations(binding.llSoundPlayAnimRoot)
                stopRotation()
            }
        }
    }

    override fun execute(animated: Boolean, animFinishCallback: () -> Unit) {
        stopAnimations(binding.llSoundPlayAnimRoot)
        stopRotation()
        binding.root.setOnClickListener(null)
        animFinishCallback.invoke()
    }
}
