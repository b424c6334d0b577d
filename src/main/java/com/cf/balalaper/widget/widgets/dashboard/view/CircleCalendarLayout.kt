/*
 * Shows yesterday's, today's and tomorrow's day of the month as three TextViews fanned around the
 * center of a FrameLayout. The constructor reads the ccl_ styled attributes first, because
 * addDayViews uses the item size, background, text size and color when it creates the children;
 * refreshDates then fills in the numbers. Every child is laid out at the same bottom-center spot,
 * and drawChild spreads them apart by rotating the canvas about the layout's center according to
 * the child index. The dates change only when refreshDates is called again.
 */
package com.cf.balalaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cf.balalaper.R
import com.cf.balalaper.utils.DensityUtils
import java.util.Calendar
import java.util.Date

class CircleCalendarLayout : FrameLayout {
    /**
     * Starts as 168dp in pixels, but the constructor overwrites it with ccl_itemSize, which
     * defaults to 0.
     */
    private var itemSize: Float = DensityUtils.dpToPx(context, 168f).toFloat()
    /**
     * Degrees between neighboring items in drawChild; with the default 0, all three items overlap
     * at 45°.
     */
    private var angleStep //每个点的角度
            = 0f
    private var itemWidth //Item的宽度
            = 0

    private var itemHeight //Item的高度
            = 0
    private var itemBackgroundRes //Item的背景Drawable
            = 0
    private var textSize //字体大小
            = 0f
    private var textColor //字体颜色
            = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleCalendarLayout)
        angleStep = ta.getFloat(R.styleable.CircleCalendarLayout_ccl_angleStep, 0f)
        // Item width and height are pixel offsets that default to 0, which gives zero-size
        // children unless the attributes are set.
        itemWidth = ta.getDimensionPixelOffset(R.styleable.CircleCalendarLayout_ccl_itemWidth, 0)
        itemHeight = ta.getDimensionPixelOffset(R.styleable.CircleCalendarLayout_ccl_itemHeight, 0)
        itemBackgroundRes =
            ta.getResourceId(R.styleable.CircleCalendarLayout_ccl_itemBackground, 0)
        itemSize = ta.getDimension(R.styleable.CircleCalendarLayout_ccl_itemSize, 0f)
        // Kept in pixels (7dp by default) and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        textSize = ta.getDimension(
            R.styleable.CircleCalendarLayout_ccl_textSize,
            DensityUtils.dpToPx(context, 7f).toFloat()
        )
        textColor = ta.getColor(R.styleable.CircleCalendarLayout_ccl_textColor, Color.WHITE)
        ta.recycle()
        // The children must exist before refreshDates, which addresses them by index 0 to 2.
        addDayViews()
        refreshDates()
    }

    private fun addDayViews() {
        var index = 0
        // Runs exactly three times (index 1, 2, 3), creating children 0, 1 and 2 for yesterday,
        // today and tomorrow.
        do {
            index++
            val dateText = TextView(context)
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            dateText.setBackgroundResource(itemBackgroundRes)
            dateText.setTextColor(textColor)
            dateText.gravity = Gravity.CENTER
            // A top padding of -1dp nudges the digits up by one dp inside the item background.
            dateText.setPadding(
                0, DensityUtils.dpToPx(
                    dateText.context, -1f
                ), 0, 0
            )

            val params = LayoutParams(itemWidth, itemHeight)
            // All items share one anchor; only the rotation in drawChild separates them.
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            this.addView(dateText, params)
        } while (index < 3)
    }

    fun refreshDates() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val todayday: Int = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar rolls the month over, so stepping +1 and then -2 from today gives tomorrow and
        // yesterday; on March 1 this yields 2 and 28 or 29.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrowday: Int = calendar.get(Calendar.DAY_OF_MONTH)
        calendar.add(Calendar.DAY_OF_MONTH, -2)
        val yesterdayday: Int = calendar.get(Calendar.DAY_OF_MONTH)

        /* 更改显示 */
        (getChildAt(0) as TextView?)?.isSelected = false
        (this.getChildAt(0) as TextView?)?.text = yesterdayday.toString()
        (getChildAt(1) as TextView?)?.isSelected = true
        (this.getChildAt(1) as TextView?)?.text = todayday.toString()
        (this.getChildAt(2) as TextView?)?.isSelected = false
        (this.getChildAt(2) as TextView?)?.text = tomorrowday.toString()
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val index: Int = this.indexOfChild(child)
        // Save and restore keep each child's rotation from adding up across children; the rotation
        // moves the drawing only, not the layout bounds or where touches land.
        canvas.save()
        canvas.rotate(
            45f + (3 - index - 2) * angleStep,
            width / 2f,
            height / 2f
        ) // 默认45°，根据index的索引计算偏移角度
        val more = super.drawChild(canvas, child, drawingTime)
        canvas.restore()
        return more
    }

    /**
     * 设置字体颜色
     */
    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        val count = this.childCount
        if (count > 0) {
            var index = 0
            do {
                // index is advanced before continue, so a null child cannot stall the loop;
                // children that are not TextViews are left alone.
                val child = this.getChildAt(index++) ?: continue
                if (child is TextView) {
                    child.setTextColor(textColor)
                }
            } while (index < count)
        }
    }
}
