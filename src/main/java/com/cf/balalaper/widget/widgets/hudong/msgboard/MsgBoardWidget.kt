package com.cf.balalaper.widget.widgets.hudong.msgboard

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.WidgetConfig2
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class MsgBoardWidget(context: Context, tag: String) :
    HuDongWidget(context, tag) {

    /**
     * 统一创建组件需要的图片元素
     */
    fun createElements(config: HuDongConfig): MutableList<ImageInfo> {
        val elements = super.buildElements(config)
        elements.add(ImageInfo(config.taMsgEmoji))
        return elements
    }

    override fun buildElements(config: WidgetConfig2): MutableList<ImageInfo> {
        config as HuDongConfig
        return createElements(config)
    }

    override fun bindViews(config: HuDongConfig, layout: View, resources: Map<String, Bitmap>) {
        val avatarView = layout.findViewById<ImageView>(R.id.hu_msg_avatar)
        val msg = resources[config.taMsgEmoji]
        setImageBitmapWithTint(avatarView, msg)
        setImageTint(avatarView, fontColor)
        setTextView(
            layout.findViewById(R.id.hu_msg_board_name),
            getFormattedString(R.string.hd_msg_board_name), fontColor, font
        )
        setTextView(layout.findViewById(R.id.hu_msg_board_text), config.taMsg, fontColor, font)
    }


    override fun getWidth2(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight2(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutName2(): Int {
        return R.layout.cf_wallpaper_hd_msg_board_medium
    }

    override fun getSize() = "interfaction_msg_board"


}
