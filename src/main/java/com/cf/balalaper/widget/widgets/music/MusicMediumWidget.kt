/*
 * Medium music widget that shows the playing track's cover, a blurred backdrop, the title and the
 * artist, and updates itself from LiveEventBus events. onPrepare registers two forever-observers,
 * once per instance, when the widget is enabled. Track events write into the current RemoteViews
 * and push them through AppWidgetManager, while removal events bring back the placeholder.
 * musicLoaded records which of the two happened last, so a full rebind draws the placeholder only
 * when no track has arrived.
 */
package com.cf.balalaper.widget.widgets.music

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.lifecycle.Observer
import com.cf.balalaper.modules.island.server.MediaControllerData
import com.cf.balalaper.utils.BitmapRoundUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.widgets.music2.MusicWidgetConfig
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit
import kotlin.Pair

class MusicMediumWidget(context: Context, tag: String) :
    BaseMusicWidget(context, tag) {
    companion object {
        private const val TAG = "MusicWidget"
    }

    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)

    var musicLoaded = false

    /**
     * Stops the same observers from being added twice when onPrepare runs again.
     */
    private var observersRegistered = false

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_music_medium_type1
    override fun isRefreshable(): Boolean = true

    override fun getRefreshInterval(): Long {
        // One day, 86,400,000 ms.
        return TimeUnit.DAYS.toMillis(1)
    }

    override fun onPrepare() {
        super.onPrepare()
        if (isEnabled() && !observersRegistered) {
            registerObservers()
        }
    }

    private val mediaObserver = Observer<MediaControllerData> { album ->
        val views = getRemoteViews() ?: return@Observer
        applyCover(views, album.albumArt)
        setRemoteTextView(views, R.id.music_name, album.title)
        setRemoteTextView(views, R.id.music_author, album.artist)
        Logger.logDebug(TAG, "widgetId=${getWidgetId()} musicName=${album.title}")
        appWidgetManager.updateAppWidget(getWidgetId(), views)
        musicLoaded = true
    }
    private val removeObserver = Observer<Pair<String, String>> {
        val views = getRemoteViews() ?: return@Observer
        showPlaceholder(views)
        appWidgetManager.updateAppWidget(getWidgetId(), views)
        musicLoaded = false
    }

    override fun bindImages(
        config: MusicWidgetConfig,
        remoteViews: RemoteViews,
        data: Map<String, Bitmap>,
    ) {
        super.bindImages(config, remoteViews, data)
        // The placeholder is drawn after the parent's images, so it replaces cover and text only
        // while no track has been received.
        if (!musicLoaded) {
            showPlaceholder(remoteViews)
        }
    }

    private fun showPlaceholder(views: RemoteViews) {
        // getBitmaps()!! throws if no bitmaps are loaded.
        val bitmaps = getBitmaps()!!
        // An empty photoItemList or a null config gives a null path and bitmap,
        // so the cover is left unchanged.
        val config = getConfig() as MusicWidgetConfig?
        applyCover(views, bitmaps[config?.photoItemList?.firstOrNull()?.photoPath])
        // Placeholder title and artist texts shown until a track event arrives.
        setRemoteTextView(views, R.id.music_name, "未获取")
        setRemoteTextView(views, R.id.music_author, "未知歌手")
    }

    private fun applyCover(views: RemoteViews, bitmap: Bitmap?) {
        // A null bitmap leaves both the cover and its blurred backdrop as they were.
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.iv_photo, bitmap)
            views.setImageViewBitmap(
                R.id.iv_photo_bg, BitmapRoundUtils.blurBitmap(
                    getContext(),
                    bitmap,
                    25f
                )
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun registerObservers() {
        // Set before subscribing, so a later onPrepare skips this method.
        observersRegistered = true
        LiveEventBus.get("update_music_notify", MediaControllerData::class.java)
            .observeForever(mediaObserver)
        // The unchecked cast only retypes the raw Pair class so it matches the observer's generic
        // type.
        LiveEventBus.get("music_notify_remove", Pair::class.java as Class<Pair<String, String>>)
            .observeForever(removeObserver)
    }
}
