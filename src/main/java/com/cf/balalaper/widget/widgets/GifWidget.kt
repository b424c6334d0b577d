/*
 * Animates a widget by showing its background gif frames one per refresh when the config has gif
 * frames but no static background image. Each render picks the frame at the current index. The
 * refresh interval is 60 ms in that mode and getDefaultDelay (1000 ms) otherwise.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

abstract class GifWidget<T : WidgetStyleConfig>(context: Context, tag: String) : BaseWidget<T>(context, tag) {
    private var index = 0
    private var useDefaultDelay = true

    fun getGifFrameIndex(): Int {
        return index
    }

    private var frameDelay = 60L
    open fun getDefaultDelay(): Long {
        return 1000L
    }

    /**
     * Depends on useDefaultDelay, which setImageWithRoundedFallback sets during each render.
     */
    override fun getRefreshInterval(): Long {
        return if (useDefaultDelay) frameDelay else getDefaultDelay()
    }

    override fun isRefreshable(): Boolean {
        return true
    }

    // Without a static background image, the gif frames are shown in turn
    override fun setImageWithRoundedFallback(view: ImageView?, bitmap: Bitmap?, fallbackColor: Int , radius: Float) {
        getConfig() ?: return
        view ?: return
        setUseDefaultDelay(getConfig()!!.backgroundImage.isEmpty() && !getConfig()!!.bgGifImages.isEmpty())
        if (isUseDefaultDelay()) {
            getBitmaps()?.let {
               // Resets an index left past the end, for example after a config with fewer frames.
               if (index >= getConfig()!!.bgGifImages.size) {
                   index = 0
               }
               val frame =  it.get(getConfig()!!.bgGifImages[getGifFrameIndex()])
                super.setImageWithRoundedFallback(view, frame , fallbackColor, radius)
                if (isEnabled()) {
                    // Advances only when isEnabled; with three frames, index 2 shows the last
                    // frame and then wraps to 0.
                    index++
                    if (index >= getConfig()!!.bgGifImages.size) {
                        index = 0
                    }
                }
            }
        } else {
            super.setImageWithRoundedFallback(view, bitmap, fallbackColor, radius)
        }
    }

    fun setUseDefaultDelay(useDefaultDelay: Boolean) {
        this.useDefaultDelay = useDefaultDelay
    }

    fun isUseDefaultDelay(): Boolean {
        return useDefaultDelay
    }
}
