/*
 * Large text widget that inherits MiddleWidget's rendering with no overrides.
 */
package com.cf.balalaper.widget.widgets.text

import android.content.Context
import com.cf.balalaper.widget.widgets.gallery.MiddleWidget

class TextLargeWidget(context: Context, tag: String) : MiddleWidget(context, tag)
