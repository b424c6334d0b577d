/*
 * Renders a digital clock with seconds, a date, a seven-day weekday row and hour/minute/second
 * titles into a bitmap for a widget. renderJson parses the JSON into TextClockConfig, takes the
 * layout from ViewCache and runs applyStyle. The image-loading callback in applyStyle fills the
 * time and date, then applyWeekStyle highlights the current weekday and applyTitleColor tints the
 * titles before calling back. Only then is the view captured and put into a RemoteViews container.
 * The time uses the config's font path and the date uses the default font path, and the date and
 * week row both get a faint rounded white backdrop.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
 * 数字时钟类型4小组件
 */
open class TextClockType4Widget(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Little-widget size used only for the ViewCache inflate key; the open getWidgetWidth and
     * getWidgetHeight drive image loading and capture instead.
     */
    private val height =
        context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    private val width =
        context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    /**
     * 小组件样式的背景圆角 （大圆角）
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)


    /**
     * Smaller corner radius for the translucent backdrops from createBackground; it is protected
     * so subclasses can reuse it.
     */
    protected val innerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_inner_radius)


    open fun getWidgetWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    open fun getWidgetHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open fun getLayoutId() = R.layout.cf_wallpaper_little_text_clock_type4_widget_layout

    /**
     * As in the type-2 clock, a config hour of 24 selects "HH" and anything else selects "hh",
     * applied to the current time.
     */
    private fun formatHour(hour: Int):String{
        return if (hour == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh")
        }
    }

    /**
     * Color for the weekday labels that are not today: the config text color with alpha forced to
     * 0x7F, so 0xFF112233 becomes 0x7F112233, about half opacity.
     */
    open fun TextClockConfig.setProgressListener(): Int {
        // 先取颜色值（去掉高8位透明度，用新的7F替代）
        return (getTextColorInt() and 0x00FFFFFF) or 0x7F000000
    }
    /**
     * White at alpha 25 of 255, roughly 10% opacity, with innerRadius corners. A new drawable is
     * made per call, so the date and the week row each get their own instance.
     */
    open fun  createBackground():Drawable{
        val drawable = PaintDrawable(Color.WHITE)
        drawable.setCornerRadius(innerRadius.toFloat())
        drawable.alpha = 25
        return drawable
    }
    // 获取当前日期文本
    open fun getDateText(): String {
        val currentTime = DateUtils.currentTime()
        return "${currentTime.getYear()}-${"%02d".format(currentTime.getMonth())}-${"%02d".format(currentTime.getMonthDay())}"
    }


    /**
     * Must return 0 to 6, since applyWeekStyle uses it as an index into a seven-entry list; it is
     * open so subclasses can change the selection.
     */
    open fun getWeekDayIndex(): Int {
        return DateUtils.currentTime().getWeekDay()
    }

    /**
     * All three title views must exist in the layout, because the lookups are not null-checked.
     */
    private fun applyTitleColor(view: View, timeWidgetConfig: TextClockConfig){
        val ids = listOf<Int>(R.id.tv_hour_title,R.id.tv_min_title,R.id.tv_sec_title)
        for (id in ids){
            val view1 = view.findViewById<TextView>(id)
            view1.setTextColor(timeWidgetConfig.getTextColorInt())
        }
    }

    // 应用样式到视图
    private fun applyStyle(
        timeWidgetConfig: TextClockConfig?,
        view: View,
        onComplete: () -> Unit
    ){
        if (timeWidgetConfig != null) {
            val textColor: Int = timeWidgetConfig.getTextColorInt()
            val timeTypeface: Typeface? = WidgetTypefaceLoader.loadTypeface(getContext(), timeWidgetConfig.fontFamilyPath)
            // The date uses a separate font loaded from fontFamilyDefaultPath, while the time uses
            // fontFamilyPath.
            val dateTypeface: Typeface? = WidgetTypefaceLoader.loadTypeface(getContext(), timeWidgetConfig.fontFamilyDefaultPath)
            val assets = listOf(
                ImageInfo(timeWidgetConfig.backgroundImage, getWidgetWidth(), getWidgetHeight(),radius),
                ImageInfo(timeWidgetConfig.borderImage, getWidgetWidth(), getWidgetHeight())
            )

            com.cf.balalaper.widget.loader.WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),assets){
                //背景图片
                val ivBg = view.findViewById<ImageView?>(R.id.iv_bg)
                if (ivBg != null) {
                    //根据配置是否有背景图片
                    if (!TextUtils.isEmpty(timeWidgetConfig.backgroundImage)) {
                        val backgroundBitmap:Bitmap? = it[timeWidgetConfig.backgroundImage];
                        ivBg.setImageBitmap(backgroundBitmap)

                        ivBg.setBackground(null)
                    } else {
                        val paintDrawable = PaintDrawable(timeWidgetConfig.getBackgroundColorInt())
                        paintDrawable.setCornerRadius(radius.toFloat())
                        ivBg.setImageBitmap(null)

                        ivBg.setBackground(paintDrawable)
                    }

                    //边框图片
                    val ivBorder = view.findViewById<ImageView>(R.id.iv_frame)
                    if (ivBorder != null) {
                        val borderBitmap = it[timeWidgetConfig.borderImage]
                        ivBorder.setImageBitmap(borderBitmap)
                    }
                }

                // 更新时间
                val dateTime = DateUtils.currentTime()
                val tvTime = view.findViewById<TextView?>(R.id.tv_time)
                if (tvTime != null) {
                    tvTime.text =
                        formatHour(timeWidgetConfig.dayOfHours) + ":" + "%02d:%02d".format(
                            dateTime.getMinute(), dateTime.getSecond()
                        )
                    // Letter spacing is set in both branches, 0.1 em for the DS_Digital font and 0
                    // otherwise, so the result never depends on what the view held before.
                    if ((timeWidgetConfig.fontFamilyPath.contains("DS_Digital.ttf"))){
                        tvTime.letterSpacing = 0.1f;
                    }else{
                        tvTime.letterSpacing = 0.0f;
                    }
                    // Typeface.create with NORMAL style; when the load returned null, this falls
                    // back to the default family.
                    tvTime.typeface = Typeface.create(timeTypeface,Typeface.NORMAL)
                    tvTime.setTextColor(textColor)
                }

                //设置日期
                val tvDate = view.findViewById<TextView?>(R.id.tv_date)
                if (tvDate != null) {
                    tvDate.text = getDateText()
                    tvDate.typeface = dateTypeface
                    tvDate.setTextColor(textColor)
                    tvDate.background = createBackground()
                }

                // The week row and titles are styled before onComplete, so the captured bitmap
                // includes them.
                applyWeekStyle(view,timeWidgetConfig)

                applyTitleColor(view,timeWidgetConfig)
                onComplete();
            }


        } else {
            onComplete()
        }

    }

    private fun applyWeekStyle(view: View,timeWidgetConfig: TextClockConfig){
        val weekLayout = view.findViewById<LinearLayout>(R.id.layout_week)
        if (weekLayout != null){
            weekLayout.background = createBackground();
        }
        // The list is rotated by one: index 0 maps to tv_week_day_6 and index i maps to
        // tv_week_day_(i-1), so an index of 3 selects tv_week_day_2.
        val selectedDayId = mutableListOf<Int>(R.id.tv_week_day_6,R.id.tv_week_day_0,
            R.id.tv_week_day_1,
            R.id.tv_week_day_2,
            R.id.tv_week_day_3,
            R.id.tv_week_day_4,
            R.id.tv_week_day_5
            )
        val weekDayIndex = getWeekDayIndex()
        val id = selectedDayId.get(weekDayIndex)
        // Removing the selected id leaves the six other days, which all get the dimmed color
        // below.
        selectedDayId.removeAt(weekDayIndex)

        val viewList = mutableListOf<TextView>()
        for (dayId in selectedDayId){
            // Each of those six views must exist, since setTextColor is called on them without a
            // null check.
            val textView = view.findViewById<TextView>(dayId)
            viewList.add(textView)
        }
        for (tv in viewList){
            tv.setTextColor(timeWidgetConfig.setProgressListener())
        }
        val selectedDay = view.findViewById<TextView>(id)
        if (selectedDay != null){
            // Today's label is bold and in full text color, set against the half-transparent
            // others.
            selectedDay.typeface = Typeface.DEFAULT_BOLD
            selectedDay.setTextColor(timeWidgetConfig.getTextColorInt())
        }

    }
   // 主渲染方法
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
            if (bitmap != null) {
                bitmapRemoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // As in the type-2 clock, this sends the root id, 1000 ms and the container, with the
            // bitmap set only when the capture succeeded.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1L),bitmapRemoteViews)
        }

    }

}
