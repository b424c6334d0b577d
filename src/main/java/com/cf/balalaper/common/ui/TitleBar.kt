/*
 * Provides a title bar whose five inflated parts all start hidden and appear only when configured.
 * Each setter makes one part visible, fills in its text or icon and, where given, a click
 * listener, and returns this. A screen can therefore chain calls such as setTitle then
 * setLeftButton right after construction. Parts that are never set stay GONE and take no space.
 */
package com.cf.balalaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.balalaper.binding.CommonTitleBarBinding
import com.cmcm.cfwallpaper.R

class TitleBar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        // Init blocks run in textual order, but binding has no initializer, so the value set here
        // is not overwritten by the later declaration.
        inflateBinding()
    }

    private lateinit var binding: CommonTitleBarBinding

    private fun inflateBinding() {
        // Inflating with attachToRoot true adds the bar's views directly to this ConstraintLayout.
        binding = CommonTitleBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.commonTitleBarImgBack.visibility = View.GONE
        binding.commonTitleBarTxtTitle.visibility = View.GONE
        binding.commonTitleBarImgMore.visibility = View.GONE
        binding.commonTitleBarImgMore2.visibility = View.GONE
        binding.commonTitleBarTextMore.visibility = View.GONE
    }

    /**
     * Like setTitleResource, calling this again only replaces the text.
     */
    fun setTitle(title: String): TitleBar {
        binding.commonTitleBarTxtTitle.visibility = View.VISIBLE
        binding.commonTitleBarTxtTitle.text = title
        return this
    }


    fun setTitleResource(@StringRes title: Int): TitleBar {
        binding.commonTitleBarTxtTitle.visibility = View.VISIBLE
        binding.commonTitleBarTxtTitle.setText(title)
        return this
    }


    /**
     * Defaults to a white tint and the "more" icon; the color resource is resolved and applied as
     * a color filter over the image.
     */
    fun setRightButton(
        listener: OnClickListener,
        @ColorRes tintColor: Int = R.color.white,
        @DrawableRes icon: Int = R.drawable.common_title_bar_more
    ): TitleBar {
        binding.commonTitleBarImgMore.visibility = View.VISIBLE
        binding.commonTitleBarImgMore.setImageResource(icon)
        binding.commonTitleBarImgMore.setOnClickListener(listener)
        binding.commonTitleBarImgMore.setColorFilter(resources.getColor(tintColor))
        return this
    }

    /**
     * Same as setRightButton, but on the back image and with a black tint and back icon by
     * default.
     */
    fun setLeftButton(
        listener: OnClickListener,
        @ColorRes tintColor: Int = R.color.black,
        @DrawableRes icon: Int = R.drawable.ic_back
    ): TitleBar {
        binding.commonTitleBarImgBack.visibility = View.VISIBLE
        binding.commonTitleBarImgBack.setImageResource(icon)
        binding.commonTitleBarImgBack.setOnClickListener(listener)
        binding.commonTitleBarImgBack.setColorFilter(resources.getColor(tintColor))
        return this
    }

    /**
     * Unlike the image buttons, the text action takes no tint and keeps the layout's text color.
     */
    fun setActionText(listener: OnClickListener, @StringRes title: Int): TitleBar {
        binding.commonTitleBarTextMore.visibility = View.VISIBLE
        binding.commonTitleBarTextMore.setText(title)
        binding.commonTitleBarTextMore.setOnClickListener(listener)
        return this
    }


}
