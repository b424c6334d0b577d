package com.cf.balalaper.modules.common

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** Title of a home category tab: bold and dark when selected, grey otherwise. */
class PagerTitleView(context: Context) : SimplePagerTitleView(context) {
    init {
        normalColor = context.resources.getColor(R.color.home_tablayout_textcolor_normal)
        selectedColor = context.resources.getColor(R.color.home_tablayout_textcolor_select)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        typeface = Typeface.DEFAULT
    }
}
