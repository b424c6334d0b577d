package com.cf.balalaper.widget.clickhandle

import android.content.Context
import android.content.Intent

/**
 * A custom widget click action, created by class name from the click intent's "key_handle_class".
 */
interface IWidgetClickHandle {
    fun handle(context: Context, intent: Intent)
}
