/*
 * Renders a digital clock with seconds, a weekday and a date into a bitmap for a home-screen
 * widget. renderJson parses the JSON into TextClockConfig, takes an inflated layout from ViewCache
 * and passes it to applyStyle. applyStyle loads the typeface and the background and border images,
 * fills the views, then calls back. The view is captured to a bitmap and placed in a RemoteViews
 * container only inside that callback, so the capture always sees the finished styling. Subclasses
 * change size or layout through the open getWidgetWidth, getWidgetHeight, getLayoutId and
 * getDateText.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.config.TextClockConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

/**
 * 数字时钟类型2小组件
 */
open class TextClockType2Widget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Little-widget size used only as the ViewCache inflate key in renderJson. Overriding
     * getWidgetWidth or getWidgetHeight does not change it; those affect only image loading and
     * the captured bitmap size.
     */
    private val height =
        context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    private val width =
        context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    open fun getWidgetWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    open fun getWidgetHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open fun getLayoutId() = R.layout.cf_wallpaper_little_text_clock_type2_widget_layout

    /**
     * The hour argument only picks the pattern: 24 gives the 24-hour "HH" and any other value
     * gives the 12-hour "hh". The hour itself is read from the current time, so at 15:07 a config
     * of 24 gives "15" and a config of 12 gives "03".
     */
    private fun formatHour(hour: Int): String {
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    // 获取当前日期文本
    open fun getDateText(): String {
        val currentTime = DateUtils.currentTime()
        // Month and day are zero-padded to two digits, so a fifth day shows as "05"; the year is
        // printed as returned.
        return "${currentTime.getYear()}-${"%02d".format(currentTime.getMonth())}-${"%02d".format(currentTime.getMonthDay())}"
    }

    // 应用样式到视图
    private fun applyStyle(
        timeWidgetConfig: TextClockConfig?,
        view: View,
        onComplete: () -> Unit
    ){
        // When the JSON does not parse into a config, nothing is styled, but onComplete is still
        // called, so renderJson reports the view as it stands.
        if (timeWidgetConfig != null) {
            val textColor: Int = timeWidgetConfig.getTextColorInt()
            val typeface: Typeface? = WidgetTypefaceLoader.loadTypeface(getContext(), timeWidgetConfig.fontFamilyPath)
            val assets = listOf(
                ImageInfo(timeWidgetConfig.backgroundImage, getWidgetWidth(), getWidgetHeight(),radius),
                ImageInfo(timeWidgetConfig.borderImage, getWidgetWidth(), getWidgetHeight())
            )

            // The callback receives the loaded bitmaps, which are looked up below by their image
            // path for the background and the border.
            com.cf.balalaper.widget.loader.WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),assets){
                //背景图片
                val ivBg = view.findViewById<ImageView?>(R.id.iv_bg)
                if (ivBg != null) {
                    //根据配置是否有背景图片
                    if (!TextUtils.isEmpty(timeWidgetConfig.backgroundImage)) {
                        val backgroundBitmap:Bitmap? = it[timeWidgetConfig.backgroundImage];
                        ivBg.setImageBitmap(backgroundBitmap)

                        // Clearing the background here, and the bitmap in the other branch, leaves
                        // only one of image or color drawn, whatever the view showed before.
                        ivBg.setBackground(null)
                    } else {
                        val paintDrawable = PaintDrawable(timeWidgetConfig.getBackgroundColorInt())
                        paintDrawable.setCornerRadius(radius.toFloat())
                        ivBg.setImageBitmap(null)

                        ivBg.setBackground(paintDrawable)
                    }

                    //边框图片
                    val ivBorder = view.findViewById<ImageView>(R.id.iv_frame)
                    // The border is set only inside the iv_bg check, so a layout without iv_bg
                    // gets no border either.
                    if (ivBorder != null) {
                        val borderBitmap = it[timeWidgetConfig.borderImage]
                        ivBorder.setImageBitmap(borderBitmap)
                    }
                }

                // 更新时间
                val dateTime = DateUtils.currentTime()
                val tvTime = view.findViewById<TextView?>(R.id.tv_time)
                if (tvTime != null) {
                    // Produces hour:minute:second, e.g. "03:07:09" with a 12-hour config. Only
                    // this view gets the loaded typeface; the week and date keep their layout
                    // font.
                    tvTime.text =
                        formatHour(timeWidgetConfig.dayOfHours) + ":" + "%02d:%02d".format(
                            dateTime.getMinute(), dateTime.getSecond()
                        )
                    tvTime.typeface = typeface
                    tvTime.setTextColor(textColor)
                }

                //设置星期
                val tvWeek = view.findViewById<TextView?>(R.id.tv_week)
                if (tvWeek != null) {
                    tvWeek.text = dateTime.getChineseWeekday()
                    tvWeek.setTextColor(textColor)
                }

                //设置日期
                val tvDate = view.findViewById<TextView?>(R.id.tv_date)
                if (tvDate != null) {
                    tvDate.text = getDateText()
                    tvDate.setTextColor(textColor)
                }
                // Called only after every view is filled, so the capture in renderJson includes
                // all of it.
                onComplete();
            }


        } else {
            onComplete()
        }

    }

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        //解析时钟实体类
        val timeWidgetConfig = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)

        val layoutId = getLayoutId()
        val contentView = ViewCache.getView(getContext(), InflaterKey(layoutId, width, height))
        val bitmapRemoteViews = RemoteViews(getContext().packageName,
            R.layout.cf_wallpaper_common_widget_bitmap_container)
        applyStyle(timeWidgetConfig,contentView){
            val bitmap = BitmapUtils.captureView(
                getWidgetWidth(), getWidgetHeight(), contentView,getTag())
            // If the capture returns null, the container is still returned, with no image set on
            // iv_widget.
            if (bitmap != null) {
                bitmapRemoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Reports the root id, 1000 ms from TimeUnit and the container, whether or not styling
            // ran.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1L),bitmapRemoteViews)
        }

    }


}
