/*
 * Builds a CurrentStateWidget from a context and tag, either through create or by calling the
 * object itself.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.hudong.state.CurrentStateWidget

internal object HudongAltWidgetCreator : (Context, String) -> BaseWidget2 {
    fun create(c: Context, tag: String): BaseWidget2 {
        return CurrentStateWidget(c, tag)
    }

    /**
     * Entry point for function-type callers; it delegates to create, so both paths return the same
     * kind of widget.
     */
    override fun invoke(c: Context, tag: String): BaseWidget2 {
        return create(c, tag)
    }
}
