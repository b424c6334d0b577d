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

/**
 * Title bar whose back button, title, two more-buttons and action text all start hidden. Each
 * setter shows its view and returns this for chaining.
 */
class TitleBar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        // Runs before the binding declaration below. This works because a lateinit property has no
        // initializer that could overwrite it.
        inflateBinding()
    }

    private lateinit var binding: CommonTitleBarBinding

    private fun inflateBinding() {
        binding = CommonTitleBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.backBtn.visibility = View.GONE
        binding.titleText.visibility = View.GONE
        binding.moreBtn.visibility = View.GONE
        binding.moreBtn2.visibility = View.GONE
        // No setter shows moreBtn2, so it stays hidden.
        binding.moreText.visibility = View.GONE
    }

    fun setTitle(title: String): TitleBar {
        binding.titleText.visibility = View.VISIBLE
        binding.titleText.text = title
        return this
    }


    fun setTitleResource(@StringRes title: Int): TitleBar {
        binding.titleText.visibility = View.VISIBLE
        binding.titleText.setText(title)
        return this
    }


    fun setRightButton(
        listener: OnClickListener,
        @ColorRes tintColor: Int = R.color.white,
        @DrawableRes icon: Int = R.drawable.common_title_bar_more
    ): TitleBar {
        binding.moreBtn.visibility = View.VISIBLE
        binding.moreBtn.setImageResource(icon)
        binding.moreBtn.setOnClickListener(listener)
        // tintColor is a color resource id, resolved to a color before it is applied as a filter.
        binding.moreBtn.setColorFilter(resources.getColor(tintColor))
        return this
    }

    fun setLeftButton(
        listener: OnClickListener,
        @ColorRes tintColor: Int = R.color.black,
        @DrawableRes icon: Int = R.drawable.ic_back
    ): TitleBar {
        binding.backBtn.visibility = View.VISIBLE
        binding.backBtn.setImageResource(icon)
        binding.backBtn.setOnClickListener(listener)
        binding.backBtn.setColorFilter(resources.getColor(tintColor))
        return this
    }

    fun setActionText(listener: OnClickListener, @StringRes title: Int): TitleBar {
        binding.moreText.visibility = View.VISIBLE
        binding.moreText.setText(title)
        binding.moreText.setOnClickListener(listener)
        return this
    }


}
