/*
 * Renders home-screen widgets: each update or resize takes the widget's config (passed in or read
 * as JSON from WidgetRepository), builds the matching widget through WidgetFactory, renders it
 * into RemoteViews and pushes them to AppWidgetManager. When no usable config or widget exists, a
 * placeholder settings layout is shown, and tapping it opens MainActivity on the widget tab. A
 * render that reports a positive delay is handed to PaperWidgetRenderManager for a later refresh.
 * On deletion each id is passed to WidgetRepository.bindWidget and dropped from
 * RenderedWidgetCache and PaperWidgetRenderManager. The companion functions let other code refresh
 * a widget with an explicit config.
 */
package com.cf.balalaper.widget.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.cf.balalaper.MainActivity
import com.cf.balalaper.TabName
import com.cf.balalaper.modules.widget.data.ThemeTabSwitchConfig
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.PaperWidgetRenderManager
import com.cf.balalaper.widget.loader.DebugLog
import com.cf.balalaper.widget.presister.WidgetConfig
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.RenderedWidgetCache
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cmcm.cfwallpaper.R
import java.io.Serializable

/**
 * Each subclass fixes widgetType, which only picks the placeholder layout when a real render
 * cannot be built.
 */
open class WidgetProvider(private val widgetType: WidgetType) : AppWidgetProvider() {
    companion object WidgetProviderCompanion {

        fun refreshWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            config: WidgetConfig? = null,
            type: WidgetType? = null,
            isAutoRender: Boolean? = false
        ) {
            // A null RemoteViews skips the push, but a positive delay still schedules a refresh;
            // for example, delay 5000 passes 5000 and the config to PaperWidgetRenderManager.
            val widget = renderWidget(appWidgetId, context, isAutoRender, config) { delay, remoteView, widgetConfig ->
                remoteView?.let { appWidgetManager.updateAppWidget(appWidgetId, remoteView) }
                if (delay > 0) {
                    PaperWidgetRenderManager.updateWidget(appWidgetId.toString(), delay, widgetConfig)
                }
            }
            // A null result means renderFinish was never called, so the placeholder is the only
            // thing drawn.
            if (widget == null) {
                updateWidgetViews(context, appWidgetManager, appWidgetId, type)
            }
        }

        fun String.parseWidgetType(): WidgetType {
            // This reverses toSizeName; an unknown string such as "xlarge" falls back to LITTE.
            return when (this) {
                "small" -> WidgetType.LITTE
                "medium" -> WidgetType.MEDIUM
                "large" -> WidgetType.LARGE
                "super46" -> WidgetType.SUPER_46
                else -> WidgetType.LITTE
            }
        }

        private fun updateWidgetViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, widgetType: WidgetType?) {
            // With no type, nothing is pushed and the widget keeps its previous views.
            widgetType ?: return
            val remoteView = RemoteViews(context.packageName, getLayoutId(widgetType))
            // There is no BaseWidget2 here, so the intent carries no layout-name extra.
            val pendingIntent = buildWidgetEditIntent(context, appWidgetId, widgetType, null)
            remoteView.setOnClickPendingIntent(R.id.widget_setting_layout, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, remoteView)
        }

        private fun getLayoutId(widgetType: WidgetType?): Int {
            // A null type uses the small layout.
            return when (widgetType) {
                WidgetType.LITTE -> R.layout.widget_setting_layout
                WidgetType.MEDIUM -> R.layout.widget_setting_layout_medium
                WidgetType.LARGE -> R.layout.widget_setting_layout_large
                WidgetType.SUPER_46 -> R.layout.widget_setting_layout_super_46
                else -> R.layout.widget_setting_layout
            }
        }

        fun renderWidget(
            appWidgetId: Int,
            context: Context,
            isAutoRender: Boolean?,
            element: WidgetConfig? = null,
            renderFinish: (Long, RemoteViews?, WidgetConfig) -> Unit
        ): BaseWidget2? {
            // An explicit config wins; otherwise the JSON stored under the id string is parsed.
            val widgetElem = element ?: JsonUtils.parseClass(
                WidgetRepository.instance.getWidgetData(appWidgetId.toString()),
                WidgetConfig::class.java
            )
            widgetElem ?: return null
            // The size field holds a name like "medium", while the type field names the widget
            // kind for the factory.
            val type = widgetElem.size ?: return null
            val size = type.parseWidgetType()
            val widgetConfig = widgetElem.type ?: return null
            val data = widgetElem.data ?: return null
            // If config, size, type or data is missing, or the factory returns null, the function
            // returns null before renderData, so renderFinish never fires.
            val widget = WidgetFactory.getWidget(context, size, widgetConfig, appWidgetId.toString())
            widget ?: return null
            val isWidgetRemote = DeviceUtils.isRemoteWidget(context)
            val renderData = WidgetRenderData(data, isWidgetRemote, appWidgetId, size, isAutoRender)
            widget.renderData(renderData) { width, delay, remoteView ->
                remoteView?.let {
                    // A nonzero value is the view id that receives the click intent; zero leaves
                    // the render without a click target.
                    if (width != 0) {
                        // SUPER_46 taps open the theme tab, while other sizes open the widget
                        // editor with the widget's layout name.
                        if (size == WidgetType.SUPER_46) {
                            val pendingIntent = buildThemeEditIntent(context, appWidgetId)
                            it.setOnClickPendingIntent(width, pendingIntent)
                        } else {
                            val pendingIntent = buildWidgetEditIntent(context, appWidgetId, size, widget)
                            it.setOnClickPendingIntent(width, pendingIntent)
                        }
                    }
                }
                // This is called even when remoteView is null, and it receives the original config
                // object.
                renderFinish.invoke(delay, remoteView, widgetElem)
            }
            return widget
        }

        fun typeKey(type: WidgetType): String = type.toSizeName()

        /**
         * The when has no else branch, so any new WidgetType value needs a branch here.
         */
        fun WidgetType.toSizeName(): String {
            return when (this) {
                WidgetType.LITTE -> "small"
                WidgetType.MEDIUM -> "medium"
                WidgetType.LARGE -> "large"
                WidgetType.SUPER_46 -> "super46"
            }
        }

        private fun buildWidgetEditIntent(
            context: Context,
            appWidgetId: Int,
            widgetType: WidgetType?,
            baseWidget: BaseWidget2?
        ): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("com.cf.paper.extra_pending_app_widget_id", appWidgetId)
            // A null type yields "small".
            val sizeName = widgetType?.takeIf { true }?.let { it.toSizeName() } ?: "small"
            intent.putExtra("com.cf.paper.extra_pending_app_widget_size", sizeName)
            baseWidget?.let {
                intent.putExtra("com.cf.paper.extra_pending_app_widget_data", it.getLayoutName())
            }
            // The tab is sent as its enum ordinal, not its name.
            intent.putExtra("extra_tab_name", TabName.Widget.ordinal)
            val widgetIntent =
                PendingIntent.getActivity(context, appWidgetId + 20210316, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            return widgetIntent
        }

        private fun buildThemeEditIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("extra_tab_name", TabName.Theme.ordinal)
            val switchConfig = ThemeTabSwitchConfig()
            switchConfig.themeTabName = "超级组件"
            // The cast selects the Serializable overload of putExtra.
            intent.putExtra("extra_tab_data", switchConfig as Serializable)
            val widgetIntent =
                PendingIntent.getActivity(context, appWidgetId + 20210316, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            return widgetIntent
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        DebugLog.log("WidgetProvider onEnabled")
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        DebugLog.log("WidgetProvider onDisabled")
    }

    /**
     * This is a normal system update, so isAutoRender is false.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        DebugLog.log("WidgetProvider onUpdate appWidgetIds: $appWidgetIds type: ${widgetType.name}")
        update(context, appWidgetManager, appWidgetIds)
    }

    private fun update(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        // A null or empty id array does nothing.
        val widgetIds = appWidgetIds ?: return
        val widgetSize = widgetIds.size
        if (widgetSize <= 0) {
            return
        }
        for (i in 0 until widgetSize) {
            val id = widgetIds[i]
            refreshWidget(context, appWidgetManager, id, null, widgetType, false)
        }
    }

    /**
     * A resize re-renders from the stored config using the same path as onUpdate.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        DebugLog.log("WidgetProvider onAppWidgetOptionsChanged appWidgetId: $appWidgetId type: ${widgetType.name}")
        refreshWidget(context, appWidgetManager, appWidgetId, null, widgetType, false)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        DebugLog.log("WidgetProvider onDeleted appWidgetIds: $appWidgetIds type: ${widgetType.name}")
        // Repository handling runs first, then the in-memory render state for the same ids is
        // cleared.
        delete(context, appWidgetIds)
        clearWidgetState(appWidgetIds)
    }

    private fun delete(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach {
            val widgetId = it.toString()
            WidgetRepository.instance.bindWidget(widgetId)
        }
    }

    private fun clearWidgetState(appWidgetIds: IntArray?) {
        appWidgetIds?.forEach {
            val widgetId = it.toString()
            RenderedWidgetCache.remove(widgetId)
            // Removing the id here means no pending delayed refresh stays registered for a deleted
            // widget.
            PaperWidgetRenderManager.removeWidget(widgetId)
        }
    }
}
