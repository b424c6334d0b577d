package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

/**
 * 印花气泡-图文列表   中尺寸
 */
class PhotoPinWidget(context: Context, tag: String) : TodoListSmallType2Widget(context, tag) {
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type4

    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun hasNumberedPrefix(): Boolean = true

    override fun buildItems(config: TodoListConfig): MutableList<ImageInfo> {
        val result = super.buildItems(config)
        // Each photo is requested at its own pixel size, converted from widthDP and heightDP, so
        // its bitmap is in the map when bindExtraViews looks up photoPath.
        config.photoItemList?.onEach {
            result.add(
                ImageInfo(
                    it.photoPath,
                    DensityUtils2.dpToPx(it.widthDP),
                    DensityUtils2.dpToPx(it.heightDP)
                )
            )
        }
        return result
    }

    /**
     * Unlike the other subclasses here, this does not call super.bindExtraViews.
     */
    override fun bindExtraViews(
        config: TodoListConfig,
        view: View,
        bitmapMap: Map<String, Bitmap?>
    ) {
        setTextView(view.findViewById(R.id.tv_today), config.titleDesc, backgroundColor, typeface)
        val pinList = config.pinnedPhotoList
        // Pins fill slots by position. One entry sets only iv_pin_img1, and entries past the third
        // are ignored.
        if (!pinList.isNullOrEmpty()) {
            var img = view.findViewById<ImageView>(R.id.iv_pin_img1)
            setImageBitmapWithTint(img, bitmapMap[pinList[0].photoPath])
            if (pinList.size > 1) {
                img = view.findViewById(R.id.iv_pin_img2)
                setImageBitmapWithTint(img, bitmapMap[pinList[1].photoPath])
            }
            if (pinList.size > 2) {
                img = view.findViewById(R.id.iv_pin_img3)
                setImageBitmapWithTint(img, bitmapMap[pinList[2].photoPath])
            }
        }

        val photoList = config.photoItemList
        // Only the first photo is shown, although every photo item was queued for loading.
        if (!photoList.isNullOrEmpty()) {
            val img = view.findViewById<ImageView>(R.id.iv_photo1)
            setImageBitmapWithTint(img, bitmapMap[photoList[0].photoPath])
        }
    }
}
