/*
 * Abstract RelativeLayout base for the floating switch views, offering the three standard view
 * constructors through @JvmOverloads.
 */
package com.cf.cffloat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class BaseSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr)
