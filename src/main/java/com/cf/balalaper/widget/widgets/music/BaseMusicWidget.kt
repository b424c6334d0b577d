/*
 * Shared base for music widgets drawn through RemoteViews. buildImageRequests lists the images to
 * load from a MusicWidgetConfig, and renderRemoteLayers places the loaded bitmaps and wires the
 * four playback buttons to MyNotificationListenerService. Both methods cast the config to
 * MusicWidgetConfig, so any other WidgetStyleConfig throws ClassCastException. Subclasses pick the
 * layout and may extend buildLayers or bindImages.
 */
package com.cf.balalaper.widget.widgets.music

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.RemoteViewsWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.music2.MusicWidgetConfig
import com.cmcm.cfwallpaper.R

abstract class BaseMusicWidget(context: Context, tag: String) :
    RemoteViewsWidget<WidgetStyleConfig>(context, tag) {



    private fun createControlIntent(
        context: Context,
        widgetId: Int?,
        action: String?,
        requestCode: Int,
    ): PendingIntent? {
        // A null widgetId gives no intent, and bindControlButton then leaves that button without a
        // click handler.
        if (widgetId == null) return null
        val intent = Intent(context, MyNotificationListenerService::class.java)
        intent.action = action
        // 按小组件区分请求码，避免不同小组件的 PendingIntent 互相覆盖
        val requestCodeEx = requestCode + (widgetId shl 8)
        return PendingIntent.getService(
            context,
            requestCodeEx,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun bindControlButton(
        context: Context,
        views: RemoteViews,
        viewId: Int,
        widgetId: Int?,
        action: String?,
        requestCode: Int,
    ) {
        val pendingIntent = createControlIntent(context, widgetId, action, requestCode)
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(viewId, pendingIntent)
        }
    }

    override fun buildImageRequests(config: WidgetStyleConfig): MutableList<ImageInfo> {
        config as MusicWidgetConfig
        return buildLayers(config)
    }

    override fun usesRemoteRendering(): Boolean = true

    override fun renderRemoteLayers(
        config: WidgetStyleConfig,
        views: RemoteViews,
        bitmaps: Map<String, Bitmap>,
    ) {
        config as MusicWidgetConfig
        bindImages(config, views, bitmaps)
    }

    override fun parseConfig(jsonString: String): MusicWidgetConfig {
        // The !! turns a failed parse into a NullPointerException instead of a null config.
        val config = JsonUtils.parseClass(jsonString, MusicWidgetConfig::class.java)!!
        return config
    }

    open fun buildLayers(config: MusicWidgetConfig): MutableList<ImageInfo> {
        // The background is requested at the widget's own size; the panel uses ImageInfo's
        // remaining defaults.
        val imageInfoList = mutableListOf(
            ImageInfo(config.musicBg, getWidth(), getHeight()),
            ImageInfo(config.musicPanel)
        )
        for (photoItem in config.photoItemList) {
            // Each photo is sized by converting its dp width and height to pixels, and gets a
            // fixed 6 dp value converted to pixels as well.
            imageInfoList.add(
                ImageInfo(
                    photoItem.photoPath,
                    DensityUtils2.dpToPx(photoItem.widthDP),
                    DensityUtils2.dpToPx(photoItem.heightDP),
                    DensityUtils2.dpToPx(6.0f),
                    true,
                )
            )
        }
        return imageInfoList
    }

    open fun bindImages(
        config: MusicWidgetConfig,
        remoteViews: RemoteViews,
        data: Map<String, Bitmap>,
    ) {
        // 设置图片
        remoteViews.setImageViewBitmap(R.id.iv_bg, getBitmaps()!![config.musicBg])
        remoteViews.setImageViewBitmap(R.id.iv_panel, getBitmaps()!![config.musicPanel])

        // A disabled widget still shows its images but gets no button handlers.
        if (!isEnabled()) {
            return
        }

        // 设置事件
        val widgetId = getWidgetId()
        // Each button gets its own action and a requestCode from 0 to 3, which createControlIntent
        // combines with the widget id.
        bindControlButton(getContext(), remoteViews, R.id.menu, widgetId, "music_menu", 0)
        bindControlButton(getContext(), remoteViews, R.id.next, widgetId, "play_next_music", 1)
        bindControlButton(getContext(), remoteViews, R.id.prev, widgetId, "play_prev_music", 2)
        bindControlButton(getContext(), remoteViews, R.id.play_pause, widgetId, "play_or_pause_music", 3)
    }
}
