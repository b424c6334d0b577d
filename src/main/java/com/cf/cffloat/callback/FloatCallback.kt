package com.cf.cffloat.callback

import android.animation.Animator
import android.view.View

/** Animates a float window in and out; a null animator shows or removes it at once. */
interface FloatCallback {
    fun enterAnim(view: View): Animator?
    fun exitAnim(view: View): Animator?
}
