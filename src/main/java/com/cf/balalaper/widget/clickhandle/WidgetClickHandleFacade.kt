/*
 * Handles a widget click by reading a handler class name from an intent extra and running a new
 * instance of that class.
 */
package com.cf.balalaper.widget.clickhandle

import android.content.Context
import android.content.Intent

object WidgetClickHandleFacade : IWidgetClickHandle {

    override fun handle(context: Context, intent: Intent) {
        val className = intent.getStringExtra("key_handle_class") ?: return
        // The handler class is instantiated reflectively; any failure is ignored
        try {
            val handlerType = IWidgetClickHandle::class.java
            val clazz = Class.forName(className, false, handlerType.classLoader)
            // Classes that do not implement IWidgetClickHandle are skipped, so an unrelated name
            // in the extra does nothing.
            if (!handlerType.isAssignableFrom(clazz)) return
            val instance = clazz.newInstance() as IWidgetClickHandle
            // The handler gets the application context, not the caller's context.
            instance.handle(context.applicationContext, intent)
        } catch (e: Exception) {
        }
    }
}
