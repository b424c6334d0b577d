/*
 * Small audio widget using the type1 small layout. It is square, because both width and height
 * read the common middle widget height dimension, and all behaviour comes from BaseAudioWidget.
 */
package com.cf.balalaper.widget.widgets.audio

import android.content.Context
import com.cmcm.cfwallpaper.R

class SmallType1AudioWidget(context: Context, tag: String) : BaseAudioWidget(context, tag){

    override fun getLayoutId() = R.layout.cf_wallpaper_audio_small_type1
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
}
