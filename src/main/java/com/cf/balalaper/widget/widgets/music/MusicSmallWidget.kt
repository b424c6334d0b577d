/*
 * Small music widget that keeps all base behaviour and only supplies its own layout.
 */
package com.cf.balalaper.widget.widgets.music

import android.content.Context
import com.cmcm.cfwallpaper.R

class MusicSmallWidget(context: Context, tag: String) :
    BaseMusicWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_music_small_type1
}
