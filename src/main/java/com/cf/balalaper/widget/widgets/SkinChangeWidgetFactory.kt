/*
 * Callable factory that builds a ChangeSkinWidget from the given context and tag and is registered
 * under "change_skin".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.superwidget.ChangeSkinWidget

object SkinChangeWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(
        context: Context,
        tag: String,
    ): BaseWidget2 =
        ChangeSkinWidget(
            context,
            tag,
        )
}
