package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.sized.MediumWidget
import com.cf.balalaper.widget.widgets.sized.SmallWidget

// "time_change": the size-picked widget that shows the item whose time window is current.
object TimeChangeFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallWidget(c, t)
}

object TimeChangeWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MediumWidget(c, t)
}
