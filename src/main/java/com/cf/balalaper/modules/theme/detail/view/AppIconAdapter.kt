/*
 * Lists apps as label-and-icon items in a RecyclerView with a single view type. onCreateViewHolder
 * inflates a ThemeIconBinding for each holder, and AppIconViewHolder.bind fills it from an
 * AppInfo, loading the icon through ImageLoader with rounded corners.
 */
package com.cf.balalaper.modules.theme.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.binding.ThemeIconBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.theme.data.AppInfo
import com.cf.balalaper.utils.DensityUtils
import com.cmcm.cfwallpaper.R

/**
 * requireContext throws if the fragment is not attached, so the adapter must be created while it
 * is.
 */
class AppIconAdapter(ownerFragment: Fragment) :
    BaseAdapter<AppInfo, ViewBinding, BaseAdapter.BaseViewHolder<AppInfo, ViewBinding>>(
        ownerFragment.requireContext()
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ThemeIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppIconViewHolder(binding)
    }

    inner class AppIconViewHolder(private val binding: ThemeIconBinding) :
        BaseViewHolder<AppInfo, ViewBinding>(binding) {

        override fun bind(appInfo: AppInfo, position: Int) {
            binding.appLabel.text = appInfo.label
            // The same placeholder drawable is passed for both drawable arguments, and the 8 dp
            // corner radius is converted to pixels with the view's own context.
            ImageLoader.loadWithTransforms(
                appInfo.icon,
                binding.appIcon,
                R.drawable.ai_home_item_placeholder,
                R.drawable.ai_home_item_placeholder,
                radius = DensityUtils.dpToPx(binding.root.context, 8F)
            )
        }

    }
}
