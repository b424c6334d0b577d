/*
 * Shared base for the audio widgets: it parses an AudioConfig, requests every image the items and
 * animation need, and binds up to three item slots into RemoteViews, each with a broadcast to
 * AudioWidgetReceiver while enabled. A selection index, falling back to the config's
 * defaultSelect, decides which border view is visible in a live view hierarchy once onViewCreated
 * has run. playAnim runs a self-rescheduling loop on the handler that shows one animation frame on
 * the chosen slot and frame 0 on the others, while onFrame resets every slot to frame 0. Refreshes
 * back off through a fixed delay list.
 */
package com.cf.balalaper.widget.widgets.audio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetAssetPath
import com.cf.balalaper.widget.widgets.AnimatedWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.audio.config.AudioConfig
import com.cf.balalaper.widget.widgets.audio.config.AudioItem
import com.cmcm.cfwallpaper.R

abstract class BaseAudioWidget(context: Context, tag: String) : AnimatedWidget<WidgetStyleConfig>(context, tag) {
    val smallItemSize by lazy { DensityUtils2.dpToPx(14f) }
    val bigItemSize by lazy { DensityUtils2.dpToPx(72f) }
    /**
     * Refresh delays in milliseconds, consumed in order by nextDelay; the last entry, one hour,
     * then repeats.
     */
    private val delays = listOf<Long>(3000, 3000, 5000, 60 * 60 * 1000L)
    private var delayIndex = 0

    // 选中框
    private var borderViews:List<View?>? = null

    /**
     * Fallback selection used while selectedIndex is -1; it is overwritten by defaultSelect
     * whenever parseAudioConfig succeeds.
     */
    private var defaultIndex = 1
    // 选中的item
    private var selectedIndex = -1
    private fun getAnimSizePx(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.audio_widget_anim_size)
    }

    /**
     * Returns 3000, 3000, 5000 and then 3600000 on every later call, because the index is clamped
     * to the last entry before it is read.
     */
    private fun nextDelay(): Long {
        if(delayIndex>=delays.size){
           delayIndex = delays.size-1
        }
        val delay = delays[delayIndex]
        delayIndex++
        return delay
    }
    private fun createClickIntent(context: Context, widgetId: Int?, index: Int, item: AudioItem): PendingIntent? {
        if (widgetId == null) return null
        val intent = Intent(context, AudioWidgetReceiver::class.java).apply {
            action = "cf_action_audio_widget_broadcast"
            putExtra("audio_url", item.audioUrl)
            putExtra("notify_title", item.notifyTitle)
            putExtra("notify_content", item.notifyContent)
            putExtra("notify_icon", WidgetAssetPath(item.notifyIcon).resolve(context))
            putExtra("widget_id", widgetId)
            putExtra("item_index", index)
        }
        // The request code packs the widget id and item index, so each item of each widget gets
        // its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes only that one's extras. For
        // example, widget 5 and item 2 give 5*256+2 = 1282. Codes stay distinct only while the
        // index is below 256.
        return PendingIntent.getBroadcast(context, (widgetId shl 8) + index, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
    fun getItemHeight(item: AudioItem): Int {
        // A heightDP that converts to 0 px falls back to the whole widget height; in getItemWidth,
        // a zero width falls back to bigItemSize, which is 72 dp.
        return DensityUtils2.dpToPx(item.heightDP).takeIf { it != 0 } ?: getHeight()
    }
    fun getItemWidth(item: AudioItem): Int {
        return DensityUtils2.dpToPx(item.widthDP).takeIf { it != 0 } ?: bigItemSize
    }
    private fun setClickIntent(
        context: Context,
        views: RemoteViews,
        viewId: Int,
        index: Int,
        widgetId: Int?,
        item: AudioItem
    ) {
        val pending = this.createClickIntent(context, widgetId, index, item)
        if (pending != null) {
            views.setOnClickPendingIntent(viewId, pending)
        }
    }
    override fun parseConfig(s: String): WidgetStyleConfig {
        // Throws NullPointerException when the JSON cannot be parsed into an AudioConfig.
        return parseAudioConfig(s)!!
    }
    fun parseAudioConfig(jsonString: String): AudioConfig? {
        return JsonUtils.parseClass(jsonString, AudioConfig::class.java)?.also{
            defaultIndex = it.defaultSelect
        }
    }
    fun buildAudioImageRequests(config: AudioConfig):MutableList<ImageInfo>{
        return super.buildImageRequests(config).apply {
            config.items.forEach { item ->
                val width = getItemWidth(item)
                val height = getItemHeight(item)
                add(ImageInfo(item.image, width, height, smallItemSize, true))
                // Requests all GIF frames only while enabled, because frames advance only then;
                // when disabled, only frame 0 is ever drawn, so only it is requested.
                if (isEnabled()) {
                    item.gifImages?.let { gifImages ->
                        for (gifUrl in gifImages) {
                            add(ImageInfo(gifUrl, width, height, smallItemSize))
                        }
                    }
                } else {
                    if (!item.gifImages.isNullOrEmpty()) {
                        add(ImageInfo(item.gifImages[0], width, height, smallItemSize))
                    }
                }
            }
            // Animation frames come last, as squares sized by audio_widget_anim_size.
            val animSizePx = getAnimSizePx()
            for (animUrl in config.animImages) {
                add(ImageInfo(animUrl, animSizePx, animSizePx))
            }
        }
    }
    override fun buildImageRequests(config:WidgetStyleConfig): MutableList<ImageInfo> = buildAudioImageRequests(config as AudioConfig)
    fun findBorderViews(view: View): List<View?>{
        return listOf(
            view.findViewById<View>(R.id.widget_select_border),
            view.findViewById<View>(R.id.audio1_select_border),
            view.findViewById<View>(R.id.audio2_select_border),
            view.findViewById<View>(R.id.audio3_select_border)
        )
    }

    /**
     * Index 0 is the whole widget and 1 to 3 are the audio items, matching findBorderViews so that
     * a click on a view selects the border at the same index.
     */
    fun findItemViews(view: View): List<View?> = listOf(
        view.findViewById<View>(R.id.widget_root),
        view.findViewById<View>(R.id.audio1_item),
        view.findViewById<View>(R.id.audio2_item),
        view.findViewById<View>(R.id.audio3_item)
    )
    private fun onItemClicked(index:Int, view: View){
        onItemSelected(index)
    }

    // 播放动画
    override fun playAnim(widgetId: Int, itemIndex: Int, animIndex: Int, force: Boolean) {
        // Drops any pending frame post so only one loop runs. A non-forced call that finds the
        // running flag set clears the flag and ends the loop; onFrame is what sets that flag.
        getHandler().removeCallbacksAndMessages(null)
        if (!force && isRunning()) {
            setRunning(false)
            return
        }
        val config = getConfig() as AudioConfig? ?: return
        val bitmaps = getBitmaps() ?: return
        val anims = config.animImages
        if (anims.isEmpty()) return

        // Out-of-range frame indexes wrap to 0, so with 4 frames a request for frame 4 restarts at
        // frame 0; frame 0 also serves as the idle image for the other slots.
        val frame = if (animIndex >= anims.size) 0 else animIndex
        val animUrl = anims[frame]
        val bgUrl = anims[0]

        getItemAnimIds().forEachIndexed { index, viewId ->
            if (itemIndex == index) {
                setRemoteImageBitmap(getRemoteViews(), viewId, bitmaps[animUrl])
            } else {
                setRemoteImageBitmap(getRemoteViews(), viewId, bitmaps[bgUrl])
            }
        }
        getAppWidgetManager().updateAppWidget(widgetId, getRemoteViews())
        // The item and frame are stored so the delayed call below can read them back and ask for
        // the next frame.
        setFrameIndex(itemIndex)
        setFrameCount(frame)
        getHandler().postDelayed({ playAnim(widgetId, getFrameIndex(), getFrameCount() + 1, false) }, getFrameDelay())
    }

    override fun onFrame(widgetId:Int) {
        // Sets the running flag before anything else, so the next non-forced playAnim call stops
        // its loop even if this method returns early.
        setRunning(true)
        val config = getConfig() as AudioConfig? ?: return
        val bitmaps = getBitmaps() ?: return
        val anims = config.animImages
        if (anims.isEmpty()) return

        val bgUrl = anims[0]

        getItemAnimIds().forEach { viewId ->
            setRemoteImageBitmap(getRemoteViews(), viewId, bitmaps[bgUrl]) // idle
        }
        getAppWidgetManager().updateAppWidget(widgetId, getRemoteViews())
    }
    open fun bindItem(
        i: Int,
        item: AudioItem,
        config: AudioConfig,
        data: Map<String, Bitmap>,
        gifFlag: Boolean,
    ) {
        val views = getRemoteViews()
        setRemoteImageBitmapOrGenerated(
            views!!,
            getBgIds()[i],
            data[item.image],
            color = Color.WHITE,
            width = getItemWidth(config.items[i]),
            height = getItemHeight(config.items[i]),
            radiusDp = smallItemSize.toFloat()
        )
    }

    override fun renderRemoteLayers(config: WidgetStyleConfig, views: RemoteViews, imageMap: Map<String, Bitmap>) {
        bindRemoteViews(config as AudioConfig, views, imageMap)
    }
    open fun bindRemoteViews(config: AudioConfig, remoteViews: RemoteViews, data: Map<String, Bitmap>){
        // gifFlag marks items that have no static image but at least one GIF frame; the base
        // bindItem ignores it and draws item.image. Item i binds to slot i of getBgIds and
        // getItemIds, so at most three items fit.
        config.items.forEachIndexed { i, item ->
            val gifFlag = item.image.isNullOrEmpty()&&item.gifImages.isNotEmpty()
            bindItem(i, item, config, data, gifFlag)
            if(isEnabled()) {
                setClickIntent(
                    getContext(),
                    remoteViews,
                    getItemIds()[i],
                    i,
                    getWidgetId(),
                    item
                )
            }
        }
    }
    fun getItemAnimIds()= arrayOf<Int>(
        R.id.audio1_item_anim, R.id.audio2_item_anim, R.id.audio3_item_anim
    )

    fun getBgIds()= arrayOf<Int>(
        R.id.audio1_bg, R.id.audio2_bg, R.id.audio3_bg
    )

    fun getItemIds()= arrayOf<Int>(
        R.id.audio1_item, R.id.audio2_item, R.id.audio3_item
    )
    override fun getSelectedIndex(): Int {
        // A value of -1 means nothing has been selected yet.
        return if (selectedIndex == -1) defaultIndex else selectedIndex
    }

    override fun getRefreshInterval(): Long {
        return nextDelay()
    }
    private fun applyBigWidgetScale(view: View?) {
        if (view == null) return
        val targetHeight = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
        // The root is resized to the big-widget dimensions and drawn at 80% scale only when this
        // widget's height equals the big-widget height.
        if (this.getHeight() != targetHeight) return
        (view.findViewById<View>(R.id.widget_root) as ViewGroup?)?.apply {
            val valWidth = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
            layoutParams.height = targetHeight
            layoutParams.width = valWidth
            scaleX = 0.8f
            scaleY = 0.8f
        }
    }
    override fun onItemSelected(index: Int, triggerAnim: Boolean?) {
        // Does nothing, not even recording the index, until onViewCreated has found the border
        // views; after that, only the border at index stays visible.
        borderViews?.let {  views->
            selectedIndex = index
            views.forEach { it?.visibility = View.GONE }
            // 设置边框状态
            views[index]?.visibility = View.VISIBLE

            // notifyProgress runs only for an explicit true; null and false just move the border.
            if(triggerAnim==true){
                notifyProgress(index)
            }
        }
    }
    override fun onViewCreated(view: View?) {
        if (view == null) return
        // Border views must be found before the onItemSelected call below, which otherwise returns
        // without doing anything.
        applyBigWidgetScale(view)
        borderViews = findBorderViews(view = view)
        val itemViews = findItemViews(view = view)
        itemViews.forEachIndexed { index, itemView ->
            itemView?.setOnClickListener {
               onItemClicked(index, it)
            }
        }
        // Shows the border of the current or default selection without triggering animation.
        onItemSelected(getSelectedIndex(), false)
    }
}
