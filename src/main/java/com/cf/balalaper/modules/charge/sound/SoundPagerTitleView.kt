/*
 * A magicindicator tab title that switches to 19sp bold when selected and back to 18sp regular
 * when deselected. During scrolls, onEnter and onLeave blend the text colour between the normal
 * and selected resource colours. currentSize records the size last applied, so repeated selection
 * callbacks skip setting the same size and typeface again.
 */
package com.cf.balalaper.modules.charge.sound

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SoundPagerTitleView(
    context: Context
) : SimplePagerTitleView(context) {

    /**
     * Last size applied, in sp. It starts at 0, so the first onSelected or onDeselected call
     * always applies its size.
     */
    private var currentSize = 0

    init {
        // The normal and selected text colors inherited from SimplePagerTitleView
        mNormalColor = context.resources.getColor(R.color.sound_indicator_textcolor_normal)
        mSelectedColor = context.resources.getColor(R.color.sound_indicator_textcolor_select)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        if (currentSize != 19) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            setTypeface(Typeface.DEFAULT_BOLD)
            currentSize = 19
        }
    }

    override fun onLeave(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        // Colour is blended from the selected to the normal colour; onEnter below passes them in
        // reverse order.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mSelectedColor, mNormalColor))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        if (currentSize != 18) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setTypeface(Typeface.DEFAULT)
            currentSize = 18
        }
    }

    override fun onEnter(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // A leavePercent of 0 gives mNormalColor and 1 gives mSelectedColor, so the incoming tab
        // fades toward the selected colour.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mNormalColor, mSelectedColor))
    }

    companion object {
    }
}
