/*
 * A sized widget that asks WidgetFactory for small (LITTE) child widgets and inherits all of its
 * rendering.
 */
package com.cf.balalaper.widget.widgets.sized

import android.content.Context
import com.cf.balalaper.widget.provider.WidgetType

class SmallWidget(
    context: Context,
    tag: String
) : BaseSizedWidget(context, tag) {

    override fun getWidgetType(): WidgetType {
        return WidgetType.LITTE
    }
}
