/*
 * Callable factory that builds a SuperWidget from the given context and tag and is registered
 * under "panel25".
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.superwidget.SuperWidget

object Panel25WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(
        context: Context,
        tag: String,
    ): BaseWidget2 =
        SuperWidget(
            context,
            tag,
        )
}
