/*
 * Animates a ProgressBar's progress linearly between two values as interpolated time runs from 0
 * to 1; each frame truncates the value, so 0 to 100 at time 0.505 sets 50.
 */
package com.cf.balalaper.common.ui

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressBarAnimation(
    private val progressBar: ProgressBar,
    private val from: Int,
    private val to: Int
) :
    Animation() {
    override fun applyTransformation(
        interpolatedTime: Float,
        transformation: Transformation?
    ) {
        super.applyTransformation(interpolatedTime, transformation)
        val value = from + (to - from) * interpolatedTime
        progressBar.progress = value.toInt()
    }


}
