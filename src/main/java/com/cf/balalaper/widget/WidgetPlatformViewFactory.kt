/*
 * Builds a WidgetPlatformView for each Flutter platform view request, passing the application
 * context and the creation arguments, which JSONMessageCodec decodes to a JSONObject or null.
 */
package com.cf.balalaper.widget

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.json.JSONObject

class WidgetPlatformViewFactory(private val messager: BinaryMessenger) :
    PlatformViewFactory(JSONMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as JSONObject?
        return WidgetPlatformView(
            messager,
            context.applicationContext,
            viewId,
            creationParams
        )
    }
}
