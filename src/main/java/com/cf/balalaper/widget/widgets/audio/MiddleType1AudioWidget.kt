/*
 * Middle-size audio widget that supplies only the type1 middle layout and the common middle width
 * and height. It shares layout and size with AnimatedAudioWidget but has no GIF frames, so it
 * keeps the base backoff refresh schedule.
 */
package com.cf.balalaper.widget.widgets.audio

import android.content.Context
import com.cmcm.cfwallpaper.R

class MiddleType1AudioWidget(context: Context, tag: String) : BaseAudioWidget(context, tag){

    override fun getLayoutId() = R.layout.cf_wallpaper_audio_middle_type1
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
}
