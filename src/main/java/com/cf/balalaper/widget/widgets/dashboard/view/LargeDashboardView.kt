/*
 * Dashboard container that looks up its clock, gauge bars, calendar and text views by id once
 * inflated, and forwards each setter's data to them. The child references stay null until
 * onFinishInflate binds them, so any setter called earlier changes nothing. After binding, it
 * calls refresh once to show the current time, dates and weekday. Percent setters update a bar and
 * its matching text together, while setTextColor and setTypeface restyle a fixed subset of
 * children.
 */
package com.cf.balalaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.widget.widgets.clock.dialclock.AnalogClock
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class LargeDashboardView : RelativeLayout {

    /**
     * Every use goes through a safe call, so an id missing from the layout leaves only that part
     * blank.
     */
    private var clock: AnalogClock? = null
    private var temperatureBar: GradientProgressBar? = null
    private var temperatureText: TextView? = null
    private var temperatureIcon: ImageView? = null
    private var humidityBar: IncompleteProgressBar? = null
    private var humidityText: TextView? = null
    private var diskBar: IncompleteProgressBar? = null
    private var diskText: TextView? = null
    private var volumeBar: IncompleteProgressBar? = null
    private var brightnessBar: IncompleteProgressBar? = null
    private var electricityBar: IncompleteProgressBar? = null
    private var electricityText: TextView? = null
    private var calendarLayout: CircleCalendarLayout? = null
    private var weekText: TextView? = null
    private var internetSpeedText: TextView? = null
    private var internetSpeedUnitText: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Resyncs the clock, redraws the calendar dates and picks the weekday name; it runs after
     * inflation and can run again to update the shown day.
     */
    fun refresh() {
        clock?.syncTime()

        calendarLayout?.refreshDates()
        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        // Calendar numbers days 1 (Sunday) to 7, so subtracting 1 gives a zero-based index into
        // the weekday names.
        weekText?.let { it.text = CalendarStrings.StringArrays.weekdayNames()[dayOfWeek - 1] }
    }

    fun setTemperature(temp: Int) {
        temperatureBar?.setCurValue(temp.toFloat().toFloat())
        temperatureText?.text = "$temp°C"
    }

    fun setTemperatureIcon(bitmap: Bitmap?) {
        temperatureIcon?.setImageBitmap(bitmap)
    }

    fun setTypeface(typeface: Typeface) {
        weekText?.typeface = typeface
        electricityText?.typeface = typeface
    }

    fun setClockImages(
        dialBitmap: Bitmap?, hourBitmap: Bitmap?, minuteBitmap: Bitmap?,
        dialW: Int, handW: Int, handH: Int
    ) {
        // Only the last clock call redraws, so the bitmaps and size are all applied before the
        // face repaints once.
        clock?.setDialBitmap(dialBitmap, redraw = false)
        clock?.setHourBitmap(hourBitmap, redraw = false)
        clock?.setMinuteBitmap(minuteBitmap, redraw = false)
        clock?.setDialSize(dialW, handW, handH)
        clock?.setBackgroundFace(null, null, redraw = true)
    }

    fun setBorderImage(bitmap: Bitmap?) {
        findViewById<ImageView>(R.id.border).setImageBitmap(bitmap)
    }

    fun setBackgroundImage(bgColor: Int?, bitmap: Bitmap?, cornerRadius: Int, blur: Boolean) {
        val ivBg = findViewById<ImageView>(R.id.iv_bg)
        ivBg?.let {
            // A bitmap takes precedence and clears the background; otherwise a rounded color
            // drawable is shown with no image, and a null color becomes 0, fully transparent.
            if (bitmap != null) {
                it.setImageBitmap(bitmap)
                it.background = null
            } else {
                val paintDrawable = PaintDrawable(bgColor ?: 0)
                paintDrawable.setCornerRadius(cornerRadius.toFloat())
                it.background = paintDrawable
                it.setImageBitmap(null)
            }
        }
    }

    fun setInternetSpeed(speed: String, unit: String) {
        internetSpeedText?.text = speed
        internetSpeedUnitText?.text = unit
    }

    fun setInfoVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden views give up their space in the RelativeLayout.
        val v = if (visible) View.VISIBLE else View.GONE
        weekText?.visibility = v
        electricityText?.visibility = v

        volumeBar?.visibility = v
        findViewById<View>(R.id.brightness_tag)?.visibility = v
        brightnessBar?.visibility = v
        volumeBar?.visibility = v
        findViewById<View>(R.id.volume_tag)?.visibility = v
        electricityBar?.visibility = v
        electricityText?.visibility = v

        calendarLayout?.visibility = v
    }

    fun setDiskRemaining(remain: Int) {
        // Passing no color keeps the bar's current arc colors; the text shows the same whole
        // number with a percent sign.
        diskBar?.setValue(remain.toFloat())
        diskText?.text = "$remain%"
    }

    fun setHumidity(humidity: Int) {
        humidityBar?.setValue(humidity.toFloat())
        humidityText?.text = "$humidity%"
    }

    fun setVolume(volume: Int) {
        volumeBar?.setValue(volume.toFloat())
        // The tag is enabled only above 0, so a volume of 0 shows its disabled state.
        val volumeEnabled: Boolean = if (volume > 0) {
            true
        } else {
            false
        }
        findViewById<View>(R.id.volume_tag)?.isEnabled = volumeEnabled
    }

    fun setBrightness(brightness: Int) {
        brightnessBar?.setValue(brightness.toFloat())
    }

    fun setElectricity(power: Int) {
        electricityBar?.setValue(power.toFloat())
        electricityText?.text = "$power%"
    }

    /**
     * Reaches the text views, the curved labels of the volume and brightness bars, the calendar
     * and the clock's dial and hands.
     */
    fun setTextColor(color: Int) {
        temperatureText?.setTextColor(color)
        humidityText?.setTextColor(color)
        diskText?.setTextColor(color)
        weekText?.setTextColor(color)
        internetSpeedText?.setTextColor(color)
        electricityText?.setTextColor(color)
        volumeBar?.setTextColor(color)
        brightnessBar?.setTextColor(color)

        calendarLayout?.setTextColor(color)

        clock?.setDialTint(color, false)
        clock?.setHourTint(color, false)
        clock?.setMinuteTint(color, false)
    }

    /**
     * Children exist only after inflation, so binding happens here; the clock's background face is
     * cleared without a redraw before it is stored.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<AnalogClock>(R.id.clock).let {
            it.setBackgroundFace(null, null, redraw = false)
            clock = it
        }

        temperatureBar = findViewById(R.id.temperature_pb)
        temperatureText = findViewById(R.id.temperature_tv)
        temperatureIcon = findViewById(R.id.temperature_iv)
        humidityBar = findViewById(R.id.humidity_pb)
        humidityText = findViewById(R.id.humidity_tv)
        diskBar = findViewById(R.id.disk_remaining_pb)
        diskText = findViewById(R.id.disk_remaining_tv)
        volumeBar = findViewById(R.id.volume_pb)
        brightnessBar = findViewById(R.id.brightness_pb)
        electricityBar = findViewById(R.id.electricity_pb)
        electricityText = findViewById(R.id.electricity_tv)
        calendarLayout = findViewById(R.id.calendar_layout)
        weekText = findViewById(R.id.week_tv)
        internetSpeedText = findViewById(R.id.internet_speed)
        internetSpeedUnitText = findViewById(R.id.internet_speed_unit)

        refresh()
    }
}
