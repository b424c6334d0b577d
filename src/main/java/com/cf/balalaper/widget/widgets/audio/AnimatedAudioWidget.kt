/*
 * Renders a middle-size audio widget whose items may cycle through a list of GIF frame images
 * instead of showing one static image. Each bindRemoteViews pass first records whether any item is
 * GIF-only. It then lets the base class bind every item, and finally advances the shared frame
 * counter, so later refreshes show later frames. bindItem picks each GIF-only item's frame from
 * that counter, and getRefreshInterval uses the recorded flag to choose a fast frame delay or a
 * slow static one.
 */
package com.cf.balalaper.widget.widgets.audio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.RemoteViews
import com.cf.balalaper.widget.widgets.audio.config.AudioConfig
import com.cf.balalaper.widget.widgets.audio.config.AudioItem
import com.cmcm.cfwallpaper.R

class AnimatedAudioWidget(context: Context, tag: String) : BaseAudioWidget(context, tag){

    /**
     * Shared frame counter for all GIF-only items; it starts at 0 and is wrapped by the frame
     * count of the first GIF-only item in the config.
     */
    private var imageIndex = 0
    private var hasGif = false
    override fun bindRemoteViews(
        config: AudioConfig,
        remoteViews: RemoteViews,
        data: Map<String, Bitmap>,
    ) {
        val gif = config.items.find { it.image.isNullOrEmpty() && it.gifImages.isNotEmpty() }
        hasGif = gif!=null
        super.bindRemoteViews(config, remoteViews, data)
        // The counter only moves while the widget is enabled; otherwise GIF-only items keep
        // showing frame 0, which is the only frame buildAudioImageRequests loads in that state.
        if(isEnabled()&&gif!=null){
            advanceImageIndex(gif.gifImages.size)
        }
    }

    fun getStaticImageDelay(): Long {
        return 1000
    }
    private var gifityImageDelay:Long = 60
    private fun advanceImageIndex(size:Int) {
        imageIndex++
        if (imageIndex >= size) {
            imageIndex = 0
        }
    }
    override fun bindItem(i: Int, item: AudioItem, config: AudioConfig, data: Map<String, Bitmap>, gifFlag: Boolean) {
        val orginContent = data[item.image]
        // Every GIF-only item shows the frame at the shared imageIndex, wrapped to its own frame count.
        val content = if(gifFlag){
            data[item.gifImages[imageIndex % item.gifImages.size]]
        }else{
            orginContent
        }
        val views = getRemoteViews()
        setRemoteImageBitmapOrGenerated(
            views!!,
            getBgIds()[i],
            content,
            color = Color.WHITE,
            width = getItemWidth(config.items[i]),
            height = getItemHeight(config.items[i]),
            radiusDp = smallItemSize.toFloat()
        )
    }
    override fun getLayoutId() = R.layout.cf_wallpaper_audio_middle_type1
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
    override fun getRefreshInterval(): Long {
        // Uses 60 ms per frame while any item is GIF-only, otherwise 1000 ms; this replaces the
        // base class's growing delay schedule.
        return if(hasGif) gifityImageDelay else getStaticImageDelay()
    }
}
