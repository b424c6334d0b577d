/*
 * Shows one to-do row made of a checkbox image and a text label, inflated from one of two layouts
 * chosen by an XML attribute. The two-argument constructor reads styled attributes into the
 * fields, inflates the layout, then pushes text, color, size, padding and ems into the TextView
 * and a bitmap into the checkbox. Callers later change state through setData, updateText,
 * setBitmaps and setSelectState, which keep the stored fields and the views in step. A selected
 * row dims its text to 30% alpha.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

class TodoItemView : RelativeLayout {
    private lateinit var textView: TextView
    private lateinit var checkBox: ImageView
    //默认选中与不选中的图标
    private var selectedBitmap: Bitmap? = null
    private var unselectedBitmap: Bitmap? = null

    //是否使用图标局左对齐,否则内容左对齐
    private var useAltLayout = false
    /**
     * Tint for the checkbox, taken from the text color passed to updateText; null means no tint is
     * applied.
     */
    private var colorFilter: Int? = null
    private var text = ""
    /**
     * Stored in pixels, so initViews applies it with COMPLEX_UNIT_PX; the 16sp default is
     * converted once here.
     */
    private var textSize = DensityUtils2.spToPx(16f)//默认为16sp
    private var textColor = Color.BLACK

    //checkbox的宽高
    var checkBoxSize = DensityUtils2.dpToPx(16f)
        private set

    //checkbox与text的间距
    private var textPaddingLeft = DensityUtils2.dpToPx(9f)
    private var emsCount = 30
    private var selected = false
    private lateinit var root: View

    /**
     * Attributes are read and the layout inflated here, after the three-argument super call has
     * built the RelativeLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun refreshCheckBox() {
        // A null bitmap clears the image. Once a tint is set, it is applied again on every
        // refresh.
        checkBox.setImageBitmap(if (selected) selectedBitmap else unselectedBitmap)
        colorFilter?.let {
            checkBox.setColorFilter(it)
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews(attrs: AttributeSet?) {
        // Must run before inflation, because useAltLayout decides which layout file is inflated.
        readAttributes(attrs)
        root =
            if (useAltLayout) LayoutInflater.from(context)
                .inflate(R.layout.todo_item_view_layout1, this, true) else LayoutInflater.from(
                context
            )
                .inflate(R.layout.todo_item_view_layout, this, true)

        checkBox = root.findViewById(R.id.todo_item_checkbox)
        textView = root.findViewById(R.id.todo_item_text)
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.alpha = if (selected) 0.3f else 1f
        if (!useAltLayout) {
            textView.setPadding(textPaddingLeft, 0, 0, 0)
        }
        textView.setEms(emsCount)
        refreshCheckBox()
    }

    /**
     * 读取Xml中设置ui参数
     */
    private fun readAttributes(attr: AttributeSet?) {
        // With null attrs every field keeps its default. A missing text attribute becomes an empty
        // string.
        attr?.let {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(it, R.styleable.TodoItemView)
            textSize = typedArray.getDimension(7, textSize)
            text = typedArray.getString(4) ?: ""
            checkBoxSize = typedArray.getDimension(0, checkBoxSize.toFloat()).toInt()
            textPaddingLeft =
                typedArray.getDimension(2, textPaddingLeft.toFloat()).toInt()
            textColor = typedArray.getColor(5, textColor)
            selected = typedArray.getBoolean(1, selected)
            emsCount = typedArray.getInt(6, emsCount)
            useAltLayout = typedArray.getBoolean(3, false)
        }

    }

    /**
     * 对外暴露的方法，修改默认的选中与不选中图标
     */
    fun setBitmaps(seleted: Bitmap?, unseleted: Bitmap?) {
        // A null argument keeps the previous bitmap instead of clearing it.
        seleted?.let {
            this.selectedBitmap = seleted
        }
        unseleted?.let {
            this.unselectedBitmap = it
        }
        refreshCheckBox()
    }

    /**
     * 对外暴露的方法，修改默认的text，以及 字体颜色
     */
    fun updateText(text: String?, textColor: Int?, typeface: Typeface) {
        text?.let {
            this.text = it
            textView.text = it
        }
        textColor?.let {
            // The checkbox tint is only stored here. It shows on the next refreshCheckBox call.
            this.colorFilter = it
            textView.setTextColor(it)
        }
        textView.setTypeface(typeface)
    }

    /**
     * 对外暴露的方法，修改默认的text
     */
    fun setData(
        text: String,
        isSeleted: Boolean,
        textColor: Int?,
        typeface: Typeface,
        seleted: Bitmap?,
        unseleted: Bitmap?
    ) {
        this.selected = isSeleted
        updateText(text, textColor, typeface)
        textView.alpha = if (selected) 0.3f else 1f
        // Called after updateText so the new tint and selection reach the checkbox in one refresh.
        setBitmaps(seleted, unseleted)
    }

    fun setSelectState(isSeleted: Boolean) {
        this.selected = isSeleted
        textView.alpha = if (selected) 0.3f else 1f
        refreshCheckBox()
    }


}
