/*
 * Supplies a Type14 memorial-day widget with middle width and little height dimensions and a
 * type14 layout, and fills that layout with four time-progress rows. bindProgressViews reads each
 * DateUtils percentage. It sets a truncated whole number on the matching WaveLoadingView and a
 * one-decimal percentage label, then colours the row captions with fontColor.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.WaveLoadingView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

//基础的Type14
open class MemorialDayBaseWidget(context: Context, tag: String) :
    MemorialType14Widget(context, tag) {

    override fun getWidthPx(): Int {
        return getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeightPx(): Int {
        return getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type14_layout
    }

    override fun bindProgressViews(config: MemorialDayConfig, layout: View) {
        layout.findViewById<WaveLoadingView>(R.id.tv_today_progress)?.apply {
            // toInt truncates, so 37.86 gives 37 on the wave while the label below reads 37.9%.
            // Today uses the remaining-percent value, while week, month and year use the progress
            // values.
            setProcess(DateUtils.getDayRemainingPercent().toInt())
        }

        layout.findViewById<WaveLoadingView>(R.id.tv_week_progress)?.apply {
            setProcess(DateUtils.getWeekProgress().toInt())
        }

        layout.findViewById<WaveLoadingView>(R.id.tv_month_progress)?.apply {
            setProcess(DateUtils.getMonthProgress().toInt())
        }

        layout.findViewById<WaveLoadingView>(R.id.tv_year_progress)?.apply {
            setProcess(DateUtils.getYearProgress().toInt())
        }

        // String.format uses the default locale here, so the decimal separator follows the device
        // setting, for example 37,9% in a comma locale.
        setTextView(
            layout.findViewById<TextView>(R.id.tv_today_percent),
            "${
                String.format(
                    "%.1f",
                    DateUtils.getDayRemainingPercent()
                )
            }%", fontColor
        )
        setTextView(
            layout.findViewById<TextView>(R.id.tv_week_percent),
            "${
                String.format(
                    "%.1f",
                    DateUtils.getWeekProgress()
                )
            }%", fontColor
        )
        setTextView(
            layout.findViewById<TextView>(R.id.tv_month_percent),
            "${String.format("%.1f", DateUtils.getMonthProgress())}%", fontColor
        )
        setTextView(
            layout.findViewById<TextView>(R.id.tv_year_percent),
            "${String.format("%.1f", DateUtils.getYearProgress())}%", fontColor
        )
        // The fixed captions get no text from here, only the shared fontColor, so they match the
        // percentage labels.
        setTextView(layout.findViewById<TextView>(R.id.tv_today), null, fontColor)
        setTextView(layout.findViewById<TextView>(R.id.tv_week), null, fontColor)
        setTextView(layout.findViewById<TextView>(R.id.tv_month), null, fontColor)
        setTextView(layout.findViewById<TextView>(R.id.tv_year), null, fontColor)
    }
}
