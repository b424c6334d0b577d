/*
 * Adapts an Ease value into an Android Interpolator by delegating each input to Easings.ease.
 */
package com.cf.balalaper.common.ui

import android.view.animation.Interpolator

class EaseInterpolator(private val ease: Ease) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        return Easings.ease(ease, input)
    }
}
