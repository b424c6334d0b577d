/*
 * Holds the data for one popup menu row; a value of -1 in textRes or iconRes means the plain text
 * is used, or no icon is shown.
 */
package com.cf.balalaper.common.ui.popup

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class PopupItem(
    @field:StringRes val textRes: Int = -1,
    val text: String = "",
    @field:DrawableRes @param:DrawableRes val iconRes: Int = -1,
    val clickListener: ((View) -> Unit)? = null
)
