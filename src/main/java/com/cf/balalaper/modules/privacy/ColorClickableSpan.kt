/*
 * A clickable text span drawn in the given colour with no underline or shadow; onClick does
 * nothing, so subclasses supply the behaviour.
 */
package com.cf.balalaper.modules.privacy

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class ColorClickableSpan(private val color: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

    override fun onClick(widget: View) {

    }
}
