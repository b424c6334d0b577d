/*
 * Photo variant of the medium calendar widget. Besides the background and border, it asks the
 * loader for each configured photo, but it only shows the first one. The caption is today's short
 * month name instead of the solar and lunar dates. applyExtras is overridden with an empty body.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cf.balalaper.widget.widgets.clock.config.AnalogClockConfig
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class CalendarPhotoWidget(context: Context, tag: String) : CalendarMediumWidget(context, tag) {

    override fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_calendar_medium_type_13
    }

    override fun buildImageInfos(config: AnalogClockConfig): List<ImageInfo> {
        val width = getMiddleWidth()
        val height = getMiddleHeight()
        val cityName = getCityName()
        val images = mutableListOf<ImageInfo>(
            ImageInfo(config.backgroundImage, width, height, radius),
            ImageInfo(config.borderImage, width, height),
        )
        // Items with an empty photoPath are skipped. The rest are loaded at their dp size
        // converted to pixels, passing getCityName() in the argument position where the background
        // entry passes radius.
        config.photoItemList?.forEach {
            if (it.photoPath.isNotEmpty()) {
                images.add(
                    ImageInfo(it.photoPath,
                        DensityUtils2.dpToPx(it.widthDP), DensityUtils2.dpToPx(it.heightDP), cityName, true),
                )
            }
        }
        return images
    }

    override fun applyCalendarStyle(
        config: AnalogClockConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        layout.findViewById<CalendarView?>(R.id.calendar_view)?.setTextStyle(
            textColor,
            font
        )
        val photoList = config.photoItemList
        // Only the first photo is bound. Its bitmap is looked up by photoPath, so a photo the
        // loader did not return gives a null bitmap.
        if (!photoList.isNullOrEmpty()) {
            setImageBitmapWithTint(
                layout.findViewById<ImageView>(R.id.iv_photo1), data[photoList[0].photoPath]
            )
        }
    }


    override fun getDatePattern(): String {
        // Calendar.MONTH is zero-based, so March gives index 2 into the short-name array.
        val month = Calendar.getInstance()[Calendar.MONTH]
        return CalendarStrings.StringArrays.monthShortNames()[month]
    }

    override fun applyExtras(
        config: AnalogClockConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {

    }

    open fun getCityName(): Int {
        return DensityUtils2.dpToPx(10f)
    }
}
