/*
 * A sized widget that asks WidgetFactory for medium child widgets and inherits all of its
 * rendering.
 */
package com.cf.balalaper.widget.widgets.sized

import android.content.Context
import com.cf.balalaper.widget.provider.WidgetType

class MediumWidget(
    context: Context,
    tag: String
) : BaseSizedWidget(context, tag) {

    override fun getWidgetType(): WidgetType {
        return WidgetType.MEDIUM
    }
}
