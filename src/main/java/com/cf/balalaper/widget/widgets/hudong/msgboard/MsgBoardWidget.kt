/*
 * Renders a medium message-board widget that shows the partner's emoji image, a formatted board
 * name and the partner's message text. Image loading extends the base requests with
 * config.taMsgEmoji. renderLayers later looks up that same string in the loaded bitmap map, so
 * both places must use the same key. The widget's size comes from the shared middle-widget
 * dimensions, and its layout is fixed.
 */
package com.cf.balalaper.widget.widgets.hudong.msgboard

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class MsgBoardWidget(context: Context, tag: String) :
    HuDongWidget(context, tag) {

    /**
     * 统一创建组件需要的图片元素
     */
    fun createElements(config: HuDongConfig): MutableList<ImageInfo> {
        // Calls the base implementation explicitly, because an unqualified buildImageRequests call
        // would dispatch back to the override below and recurse.
        val elements = super.buildImageRequests(config)
        elements.add(ImageInfo(config.taMsgEmoji))
        return elements
    }

    override fun buildImageRequests(config: HuDongConfig): MutableList<ImageInfo> {
        return createElements(config)
    }

    override fun renderLayers(config: HuDongConfig, layout: View, resources: Map<String, Bitmap>) {
        val avatarView = layout.findViewById<ImageView>(R.id.hu_msg_avatar)
        // The map is keyed by the string added in createElements. A key that was not loaded yields
        // null, which is passed on unchanged.
        val msg = resources[config.taMsgEmoji]
        setImageBitmapWithTint(avatarView, msg)
        setImageTint(avatarView, getFontColor())
        setTextView(
            layout.findViewById(R.id.hu_msg_board_name),
            getFormattedString(R.string.hd_msg_board_name), getFontColor(), getFont()
        )
        setTextView(layout.findViewById(R.id.hu_msg_board_text), config.taMsg, getFontColor(), getFont())
    }


    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_hd_msg_board_medium
    }

    override fun getWidgetStyle() = "interfaction_msg_board"


}
