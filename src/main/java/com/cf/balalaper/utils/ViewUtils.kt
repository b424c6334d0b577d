package com.cf.balalaper.utils

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** Takes the view out of its parent, if it has one. */
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun detach(view: View?) = removeFromParent(view)
}
