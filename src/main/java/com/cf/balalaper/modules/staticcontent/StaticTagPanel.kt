/*
 * Builds the header for one wallpaper category: a horizontal tag strip and a sort-order selector,
 * both backed by the activity-scoped StaticViewModel. createView must be called once the fragment
 * is attached, because it wires the listeners, starts observing and returns the lazily inflated
 * root. Changes to categories or loadStatus rebuild the tag list. A tag click stores the tag id in
 * pageOffsetList, and a sort pick stores the SortItem in sortTypeList; each then notifies the host
 * and logs through MainPageReport.
 */
package com.cf.balalaper.modules.staticcontent

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.FragmentDefaultCategoryBinding
import com.cf.balalaper.modules.common.SortItem
import com.cf.balalaper.modules.common.SortMenu
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.common.category.TagCountProvider
import com.cf.balalaper.modules.common.category.WallpaperTagAdapter
import com.cf.balalaper.modules.common.decoration.EdgeSpacingItemDecoration
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.utils.AppUtils
import com.cmcm.cfwallpaper.R

class StaticTagPanel(
    private val ownerFragment: Fragment,
    private val categoryId: Int,
) {

    /**
     * Host callbacks. Both may stay null, in which case the selection is still stored in the view
     * model but nobody is notified.
     */
    var onTagSelected: ((tagId: Int) -> Unit)? = null
    var onSortChanged: ((sortType: Int) -> Unit)? = null

    private val sortMenu = SortMenu()
    /**
     * Scoped to the activity rather than the fragment, so it is shared with other owners using the
     * same provider; first access needs an attached fragment.
     */
    private val viewModel: StaticViewModel by lazy {
        ViewModelProvider(ownerFragment.requireActivity()).get(StaticViewModel::class.java)
    }
    private val viewBinding: FragmentDefaultCategoryBinding by lazy {
        FragmentDefaultCategoryBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()))
    }
    private val tagAdapter: WallpaperTagAdapter by lazy {
        // The adapter asks this provider which tag to highlight, which is the page offset stored
        // for this category.
        WallpaperTagAdapter(ownerFragment.requireContext(), categoryId, object : TagCountProvider {
            override fun getSelectedTagId(): Int = viewModel.getPageOffset(categoryId)
        })
    }

    fun createView(): View {
        setupViews()
        observeData()
        return viewBinding.root
    }

    private fun observeData() {
        // Both observers are bound to the fragment's lifecycle, and either change rebuilds the
        // whole tag list.
        viewModel.categories.observe(ownerFragment) {
            refreshTags()
        }
        viewModel.loadStatus.observe(ownerFragment) {
            refreshTags()
        }
    }

    private fun setupViews() {
        viewBinding.categoryList.layoutManager =
            LinearLayoutManager(ownerFragment.requireContext(), RecyclerView.HORIZONTAL, false)
        val itemOffset = ownerFragment.resources.getDimensionPixelOffset(R.dimen.default_category_divider_size)
        viewBinding.categoryList.addItemDecoration(EdgeSpacingItemDecoration(itemOffset))
        viewBinding.categoryList.adapter = tagAdapter

        viewBinding.sortText.setOnClickListener { showSortMenu() }
        viewBinding.sortIcon.setOnClickListener { showSortMenu() }

        // The selection is stored and the host notified only once loadStatus has a value, but the
        // report is sent on every click.
        tagAdapter.setOnItemClickListener { _, _, tag ->
            viewModel.loadStatus.value?.let {
                viewModel.pageOffsetList.put(categoryId, tag.tid)
                onTagSelected?.invoke(tag.tid)
                // Full rebind so every row re-reads getSelectedTagId and the highlight moves to
                // the clicked tag.
                tagAdapter.notifyDataSetChanged()
            }
            reportTagSelect(tag.tid)
        }

        viewBinding.sortTypeText.text =
            if (viewModel.getSortType(categoryId) == SortMenu.SORT_BY_HOT) {
                ownerFragment.getString(R.string.sort_hot_short)
            } else {
                ownerFragment.getString(R.string.sort_latest_short)
            }
    }

    private fun refreshTags() {
        val allCategories = viewModel.categories.value
        // loadStatus is used as the index into the category list, with 0 when it has no value.
        // With no categories, currentCategory is null.
        val currentCategory = allCategories?.get(viewModel.loadStatus.value ?: 0)
        val allTags = ArrayList<WallpaperTag>()
        // The default tag always comes first, even without category data
        allTags.add(
            WallpaperTag(
                0,
                ownerFragment.getString(R.string.tag_defalut),
                "https://wallpaper-cdn.example/mobile/pageicon/special.png"
            )
        )
        // A null category or null tags leaves only the default tag, whose id is 0.
        allTags.addAll(currentCategory?.tags?.asList() ?: emptyList<WallpaperTag>())
        tagAdapter.setData(allTags)
    }

    private fun getCurrentSortItem(): SortItem {
        return if (viewModel.getSortType(categoryId) == SortMenu.SORT_BY_HOT) {
            // The first SortItem argument is 0 for hot and 1 for time.
            SortItem(0, SortMenu.SORT_BY_HOT, AppUtils.getContext().getString(R.string.sort_hot_short))
        } else {
            SortItem(1, SortMenu.SORT_BY_TIME, AppUtils.getContext().getString(R.string.sort_latest_short))
        }
    }

    private fun showSortMenu() {
        // A SortItem stored earlier wins; otherwise one is rebuilt from getSortType.
        val selected = viewModel.sortTypeList.get(categoryId) ?: getCurrentSortItem()
        sortMenu.show(viewBinding.sortText, selected) { item ->
            viewBinding.sortTypeText.text = when (item.sortType) {
                SortMenu.SORT_BY_TIME -> {
                    ownerFragment.getString(R.string.sort_latest_short)
                }

                SortMenu.SORT_BY_HOT -> {
                    ownerFragment.getString(R.string.sort_hot_short)
                }

                else -> {
                    ownerFragment.getString(R.string.sort_hot_short)
                }
            }
            viewModel.sortTypeList.put(categoryId, item)
            onSortChanged?.invoke(item.sortType)
            // Hot reports 16 and time reports 17; any other type is saved but not reported.
            if (item.sortType == SortMenu.SORT_BY_HOT) {
                reportSortChange(16)
            } else if (item.sortType == SortMenu.SORT_BY_TIME) {
                reportSortChange(17)
            }
        }
    }

    private fun reportSortChange(secondPosition: Int) {
        MainPageReport.report(
            2,
            secondPosition,
            picSort = viewModel.getPageOffset(categoryId),
        )
    }

    private fun reportTagSelect(tagId: Int) {
        MainPageReport.report(
            2,
            9,
            picSort = tagId,
        )
    }
}
