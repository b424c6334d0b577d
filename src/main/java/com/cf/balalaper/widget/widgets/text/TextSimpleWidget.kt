package com.cf.balalaper.widget.widgets.text

import android.content.Context
import com.cf.balalaper.widget.widgets.gallery.LittleWidget

class TextSimpleWidget(context: Context, tag: String) : LittleWidget(context, tag)
