package com.cf.commonlibrary.base.anim

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/**
 * Makes a view grow and shrink back once per period, until stopped.
 */
class PulseAnimator(view: View, period: Long) {
    private val animator = ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f)).apply {
        duration = period
        repeatCount = ValueAnimator.INFINITE
    }

    fun start() = animator.start()

    fun stop() = animator.cancel()
}
