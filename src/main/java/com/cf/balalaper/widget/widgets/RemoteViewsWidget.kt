/*
 * Renders a widget straight into RemoteViews built from getLayoutId instead of capturing an
 * inflated View. renderJsonWithType parses or keeps the config as BaseWidget does. renderConfig
 * then loads images, sets background and border on the RemoteViews and lets the subclass's
 * renderRemoteLayers fill in the rest. Unlike BaseWidget, onConfigReady runs after drawing, just
 * before the completion callback.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.provider.WidgetType
import com.cmcm.cfwallpaper.R

abstract class RemoteViewsWidget<T : WidgetStyleConfig>(context: Context, tag: String) : BaseWidget<T>(context, tag) {
    abstract fun renderRemoteLayers(config: T, remoteViews: RemoteViews, data: Map<String, Bitmap>)
    private var remoteViews: RemoteViews? = null
    fun setRemoteViews(views: RemoteViews?) {
        remoteViews = views
    }

    /**
     * Empty because drawing happens on RemoteViews in renderRemoteLayers.
     */
    override fun renderLayers(config: T, layout: View, data: Map<String, Bitmap>) {

    }

    override fun renderJsonWithType(
        jsonString: String,
        flag: Boolean,
        extra: Int?,
        type: WidgetType?,
        onComplete: (viewId: Int, intervalMillis: Long, view: RemoteViews?) -> Unit
    ) {
        if (getConfig() == null || !isPendingUpdate()) {
            setConfig(parseConfig(jsonString))
        }
        onPrepare()
        // A new RemoteViews is built on every call and replaces the kept one returned by
        // getRemoteViews.
        remoteViews = RemoteViews(getContext().packageName, getLayoutId())
        renderConfig(getConfig(), remoteViews!!) {
            onComplete(
                R.id.widget_root, getRefreshInterval(), getRemoteViews()
            )
        }
    }

    override fun usesRemoteRendering(): Boolean {
        return true
    }

    fun getRemoteViews(): RemoteViews? {
        return remoteViews
    }

    private fun renderConfig(
        config: T?, views: RemoteViews, onFinish: () -> Unit
    ) {
        config ?: return
        val render = {
            setRemoteImageBitmapOrGenerated(
                views,
                R.id.iv_bg,
                getBitmaps()!![config.backgroundImage],
                getWidth(),
                getHeight(),
                config.bgColor,
                getRadius().toFloat()
            )
            views.setImageViewBitmap(R.id.iv_frame, getBitmaps()!![config.borderImage])
            renderRemoteLayers(config, views, getBitmaps()!!)
            onConfigReady(config) {
                onFinish()
            }
        }
        // Same reuse rule as BaseWidget: cached bitmaps plus a pending update skip loading.
        if (getBitmaps() != null && isPendingUpdate()) {
            render()
        } else {
            // Font and color are set before loading so renderRemoteLayers can read them through
            // getFont and getFontColor.
            setFontColor(config.fontColorOrNull)
            setFont(config.font)
            val imageInfo = buildImageRequests(config)
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfo) {
                setBitmaps(it)
                render()
            }
        }
    }
}
