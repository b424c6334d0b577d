package com.cf.balalaper.modules.transparentwallpaper.floatwindow

import android.animation.ObjectAnimator
import android.view.View
import com.cf.cffloat.callback.FloatCallback

/** Fades a float window in and out. */
class FadeAnimator : FloatCallback {
    override fun enterAnim(view: View) = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300)
    override fun exitAnim(view: View) = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(300)
}
