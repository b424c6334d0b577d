/*
 * Text view that parses every string passed to setText, including text set from layout XML, as
 * HTML in legacy mode and shows the resulting styled text.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

class HtmlTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // 将文本解析为 HTML，并生成 Spanned 对象
        val spanned: Spanned = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

        // 调用父类的 setText 方法，将 Spanned 对象设置到 TextView 中
        super.setText(spanned, type)
    }
}
