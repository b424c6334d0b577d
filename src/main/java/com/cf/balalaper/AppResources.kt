package com.cf.balalaper

import com.cmcm.cfwallpaper.R

/** Ids of views inside the shared cover layouts, looked up by the helpers that fill them. */
object AppResources {
    object Ids {
        val errorLayout = R.id.error_layout
        val serverErrorView = R.id.server_error_view
        val errorTips = R.id.error_tips
        val errorDesc = R.id.error_desc
        val errorImage = R.id.error_image
        val retryButton = R.id.retry_button
        val textSwitcher = R.id.text_switcher
        val imageView = R.id.image_view
        val coverContent = R.id.cover_content
        val coverAction = R.id.cover_action
    }
}
