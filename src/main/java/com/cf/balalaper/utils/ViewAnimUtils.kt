/*
 * Property-animation helpers for views: two endless scale pulses, an alpha fade, and vertical
 * slides in and out by 180 pixels. Each call builds and starts a new animator and returns nothing,
 * so callers cannot stop these animations through this object. The fade and slide helpers set the
 * view VISIBLE when they start. slideOut, and any fade whose end alpha is not above its start
 * alpha, set the view GONE when they end.
 */
package com.cf.balalaper.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator

object ViewAnimUtils {
    @JvmStatic
    fun pulseScale(animView: View) {
        val sx = ObjectAnimator.ofFloat(animView, "scaleX", 0.8f, 1f, 0.8f).apply {
            // The infinite repeat is set on each child animator, so each child repeats 0.8 to 1 to
            // 0.8 forever, even though the set itself runs once.
            repeatCount = ObjectAnimator.INFINITE
        }
        val sy = ObjectAnimator.ofFloat(animView, "scaleY", 0.8f, 1f, 0.8f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
        AnimatorSet().apply {
            playTogether(sx, sy)
            // The set's duration overrides each child's own duration, so one pulse cycle lasts 1.5
            // s.
            duration = 1500
            interpolator = LinearInterpolator()
            start()
        }
    }

    @JvmStatic
    fun fadeAlpha(target: View, fromAlpha: Float, toAlpha: Float, duration: Long) {
        ObjectAnimator.ofFloat(target, View.ALPHA, fromAlpha, toAlpha).apply {
            this.duration = duration
            // Ends GONE unless toAlpha is above fromAlpha, so a fade-in leaves the view visible.
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        target.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // For example, a fade from 0 to 1 leaves the view visible, while a fade
                        // from 1 to 0.5 ends GONE even though the alpha is 0.5.
                        if (toAlpha <= fromAlpha) target.visibility = View.GONE
                    }
                }
            )
        }.start()
    }

    @JvmStatic
    fun slideIn(target: View, duration: Long) {
        // translationY is in pixels, so the view starts 180 px below its laid-out position and
        // rises to it.
        ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 180f, 0f).apply {
            this.duration = duration
            // Accelerates throughout, so the motion is slowest at the start and fastest as the
            // view arrives.
            interpolator = AccelerateInterpolator()
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        target.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}
                }
            )
        }.start()
    }

    @JvmStatic
    fun heartbeatScale(animView: View) {
        // Each beat enlarges the view by 6% and returns it to normal size.
        val sx = ObjectAnimator.ofFloat(animView, "scaleX", 1f, 1.06f, 1f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
        val sy = ObjectAnimator.ofFloat(animView, "scaleY", 1f, 1.06f, 1f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
        AnimatorSet().apply {
            playTogether(sx, sy)
            // The delay applies once before the set starts; the children repeat without it.
            startDelay = 500
            duration = 1500
            interpolator = LinearInterpolator()
            start()
        }
    }

    @JvmStatic
    fun slideOut(target: View, duration: Long) {
        // Ends 180 px below the resting position and then GONE; translationY stays at 180 until
        // something such as slideIn resets it.
        ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, 180f).apply {
            this.duration = duration
            interpolator = AccelerateInterpolator()
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        target.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        target.visibility = View.GONE
                    }
                }
            )
        }.start()
    }
}
