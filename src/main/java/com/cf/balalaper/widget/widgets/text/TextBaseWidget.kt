/*
 * Open text widget base that adds nothing beyond StyledWidget's behavior.
 */
package com.cf.balalaper.widget.widgets.text

import android.content.Context
import com.cf.balalaper.widget.widgets.gallery.StyledWidget

open class TextBaseWidget(context: Context, tag: String) :
    StyledWidget(context, tag) {
}
