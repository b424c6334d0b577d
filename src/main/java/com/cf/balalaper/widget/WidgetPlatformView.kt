/*
 * Shows a native widget preview as a Flutter platform view inside a FrameLayout. On creation it
 * reads widgetConfig from the creation params, picks a renderer from WidgetFactory by size and
 * type, and renders JSON built from that config into the container. A channel named after viewId
 * lets Dart re-render with new data or save a bitmap of the container. If any step of the initial
 * load fails, renderer stays null and later updates answer false.
 */
package com.cf.balalaper.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import com.cf.balalaper.modules.widget.WidgetEditActivity
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.google.gson.Gson
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import org.json.JSONObject

class WidgetPlatformView(
    private val messenger: BinaryMessenger,
    private val context: Context,
    private val viewId: Int,
    private val creationParams: JSONObject?
) : MethodChannel.MethodCallHandler, PlatformView {

    private val viewType: String
    /**
     * Lazy, but first touched in init, so the channel is created and bound as soon as the view is
     * constructed.
     */
    private val channel: MethodChannel by lazy {
        MethodChannel(messenger, "com.cf.widget_android.id_$viewId")
    }
    private var renderer: BaseWidget2? = null
    private val container = FrameLayout(context)

    init {
        channel.setMethodCallHandler(this)
        viewType = creationParams?.optString("viewType") ?: ""
        loadWidget()
    }

    /**
     * Parses the "data" string into a map, then adds the flag and the size and name, which default
     * to "small" and "". For example, data {"title":"x"} with no size or name gives
     * {"title":"x","widget_flutter":1,"widget_size":"small","widget_name":""}. Returns null when
     * "data" is absent.
     */
    private fun buildWidgetJson(params: Map<String, Any?>, widgetFlutter: Int): String? {
        val dataStr = params["data"] as String? ?: return null
        val map = Gson().fromJson<Map<String, Any>>(dataStr, MapTypeToken().type).toMutableMap()
        map["widget_flutter"] = widgetFlutter
        map["widget_size"] = params["size"] ?: "small"
        map["widget_name"] = params["name"] ?: ""
        return Gson().toJson(map)
    }

    /**
     * Answers null when no widgetId is given or no snapshot directory is available. Otherwise the
     * container is drawn at its current size into a bitmap, and the result of saveSnapshot is
     * returned.
     */
    private fun takeViewSnapshot(call: MethodCall, result: MethodChannel.Result) {
        val widgetId = call.argument<String>("widgetId") ?: run {
            result.success(null)
            return
        }
        val screenshotFile = PaperAppWidgetEventHandler.getSnapshotDir() ?: run {
            result.success(null)
            return
        }
        val bitmap = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
        container.draw(Canvas(bitmap))
        result.success(
            WidgetEditActivity.saveSnapshot(
                widgetId,
                screenshotFile,
                bitmap
            )
        )
    }

    /**
     * Each missing or unparsable value ends the load quietly, and viewId is passed to the factory
     * as the widget id.
     */
    private fun loadWidget() {
        val params = creationParams ?: return
        val config = params.optString("widgetConfig") ?: return
        val widgetConfig = with(JsonUtils) { config.parseMap() } as Map<String, Any?>? ?: return
        val sizeName = widgetConfig["size"] as String? ?: return
        val widgetType = with(WidgetProvider) { sizeName.parseWidgetType() } ?: return
        val type = widgetConfig["type"] as String? ?: return
        val json = buildWidgetJson(widgetConfig, 1) ?: return
        renderer = WidgetFactory.getWidget(
            context,
            widgetType,
            type,
            viewId.toString()
        )
        // A null rendered view keeps whatever the container already shows, while a non-null one
        // replaces all its children.
        renderer?.renderJsonInto(json, container) {
            if (it != null) {
                view
                container.removeAllViews()
                container.addView(it)
            }
        }
    }

    override fun getView(): View = container

    /**
     * Only detaches the channel handler; the container and renderer are left as they are.
     */
    override fun dispose() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "updateViewJsonData" -> {
                val config = call.argument<Map<String, Any?>>("widgetConfig")
                if (config == null) {
                    result.success(false)
                    return
                }
                val json = buildWidgetJson(config, 1)
                if (json == null) {
                    result.success(false)
                    return
                }
                val r = renderer ?: run {
                    result.success(false)
                    return
                }
                r.renderJsonInto(json, container) {
                    if (it != null) {
                        container.removeAllViews()
                        container.addView(it)
                    }
                }
                // True is sent once rendering has been requested, whether or not the callback
                // later gets a view.
                result.success(true)
            }

            "takeViewSnapshot" -> takeViewSnapshot(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Subclassed so that Gson can read the generic map type at runtime.
     */
    class MapTypeToken : com.google.gson.reflect.TypeToken<Map<String, Any>>()
}
