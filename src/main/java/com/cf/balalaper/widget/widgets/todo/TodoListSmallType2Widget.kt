package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

// todo 小尺寸小组件，带2张图
open class TodoListSmallType2Widget(context: Context, tag: String) :
    AbstractTodoWidget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_small_type2
    
    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    
    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    
    /**
     * Every pinned photo is requested, even past the two that bindExtraViews shows.
     */
    override fun buildItems(config: TodoListConfig): MutableList<ImageInfo> {
        return super.buildItems(config).also { configList ->
            config.pinnedPhotoList?.forEach {
                configList.add(
                    ImageInfo(
                        it.photoPath,
                        DensityUtils2.dpToPx(it.widthDP),
                        DensityUtils2.dpToPx(it.heightDP)
                    )
                )
            }
        }
    }
    
    override fun bindExtraViews(config: TodoListConfig, layout: View, data: Map<String, Bitmap?>) {
        val todayTextView = layout.findViewById<TextView>(R.id.tv_today)
        setTextView(todayTextView, config.titleDesc, backgroundColor, typeface)
        val pinnedPhotoList = config.pinnedPhotoList
        // A null or empty list leaves both pin image views as the layout defines them.
        if (!pinnedPhotoList.isNullOrEmpty()) {
            // The view is declared non-null, so a layout lacking iv_pin_img1 throws here once a
            // photo is pinned.
            val pinImageView1: ImageView = layout.findViewById(R.id.iv_pin_img1)
            // A photo whose bitmap is absent from the map is passed on as null.
            setImageBitmapWithTint(pinImageView1, data[pinnedPhotoList[0].photoPath])
            // Only the first pin is tinted with backgroundColor; the second gets just its bitmap.
            setImageTint(pinImageView1, backgroundColor)
            if (pinnedPhotoList.size > 1) {
                val pinImageView2: ImageView = layout.findViewById(R.id.iv_pin_img2)
                setImageBitmapWithTint(pinImageView2, data[pinnedPhotoList[1].photoPath])
            }
        }
    }
    
}
