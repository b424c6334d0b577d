/*
 * Shows one day's step count as a vertical bar, with the count and a date label above it. The
 * two-argument constructor reads styled attributes into the size and color fields, then inflates
 * the layout and applies those values to the text views and the bar. bindData later turns a
 * StepRecord and a step goal into a capped percent, a relative date label and one color. That
 * color is shared by both labels and by the CustomProgressBar.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.stepcount.b.StepRecord
import com.cmcm.cfwallpaper.R
import kotlin.math.ceil
import kotlin.math.min

class StepVerticalProgressBar : RelativeLayout {

    private lateinit var rootView: View
    private lateinit var stepCountView: TextView
    private lateinit var dateView: TextView
    private lateinit var progressBar: CustomProgressBar

    /**
     * Percent shown by the bar, from 0 to 100 after bindData; the styled attribute or this default
     * only seeds it.
     */
    private var progress = 30

    /**
     * Defaults used when the matching styled attribute is absent; textSize stays a float, while
     * the two bar sizes are whole pixels.
     */
    private var textSize = DensityUtils2.spToPx(9f)
    private var progressHeight = DensityUtils2.dpToPx(60f)
    private var progressWidth = DensityUtils2.dpToPx(8f)
    private var textColor = Color.WHITE

    private val DATE_PATTERN = "MM-dd"

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0) {
        initViews(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * Rounds up and caps the percent at 100, e.g. 2345 of 10000 gives 23.45, which becomes 24, and
     * 12000 of 10000 gives 100. With a goal of 0, a positive count gives Infinity, which converts
     * to Int.MAX_VALUE and is capped to 100, while 0 of 0 gives NaN, which converts to 0.
     */
    private fun calculatePercent(
        count: Long,
        goal: Long
    ): Int {
        return min(ceil(count / goal.toDouble() * 100).toInt(), 100)
    }

    private fun initViews(attrs: AttributeSet?) {
        // Attributes are read first so the setters below apply the styled values rather than the
        // defaults.
        readAttributes(attrs)
        // With attachToRoot true the call returns this layout, so the lookups below search the
        // inflated children of this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.step_count_vertical_progress_bar, this, true)
        stepCountView = rootView.findViewById(R.id.step_progress_count)
        dateView = rootView.findViewById<TextView>(R.id.step_progress_date)
        progressBar = rootView.findViewById<CustomProgressBar>(R.id.step_progress_bar)

        stepCountView.setTextColor(textColor)
        stepCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        dateView.setTextColor(textColor)
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        // Overrides the size given in the layout file with the styled pixel sizes.
        val layoutParams = progressBar.layoutParams
        layoutParams.height = progressHeight
        layoutParams.width = progressWidth
    }


    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // The numeric indices are positions in R.styleable.StepProgressBar, and each read
            // falls back to the field's current value; recycle returns the array after use.
            val array = context.obtainStyledAttributes(attrs, R.styleable.StepProgressBar)
            textSize =
                array.getDimension(4, textSize)
            progressHeight = array.getDimensionPixelOffset(
                1,
                progressHeight
            )
            progressWidth = array.getDimensionPixelOffset(
                2,
                progressWidth
            )
            textColor = array.getColor(3, textColor)
            progress = array.getInt(0, progress)
            array.recycle()
        }
    }


    fun bindData(
        data: StepRecord,
        fontColor: Int?,
        font: Typeface,
        stepTarget: Long
    ) {
        // Replaces any styled progress with the percent computed from this record.
        progress = calculatePercent((data.step), stepTarget)
        stepCountView.text = (data.step).toString()
        var dateText = DateUtils.getTime(
            (data.timeStamp),
            DATE_PATTERN
        )
        // Compares MM-dd strings, so a record formatted like today gets today's label and one
        // matching the time 24 hours ago gets yesterday's; any other date keeps its MM-dd text.
        if (dateText == DateUtils.getStringNow(
                DATE_PATTERN
            )
        ) {
            dateText = "今日"
        } else if (dateText == DateUtils.getTime(
                (System.currentTimeMillis() - 24 * 60 * 60 * 1000),
                DATE_PATTERN
            )
        ) {
            dateText = "昨天"
        }
        dateView.text = dateText
        // At or above the goal, the text and bar use a fixed color, and a given fontColor is saved
        // into textColor. Later calls below the goal without a fontColor then fall back to that
        // saved color.
        val color = if (progress >= 100) {
            fontColor?.let {
                textColor = it
            }
            -9703425
        } else (fontColor ?: textColor)

        dateView.setTextColor(color)
        stepCountView.setTextColor(color)
        dateView.typeface = font
        stepCountView.typeface = font

        // The bar is drawn in the same color as the labels.
        progressBar.setProgressAndColors(progress, color)
    }
}
