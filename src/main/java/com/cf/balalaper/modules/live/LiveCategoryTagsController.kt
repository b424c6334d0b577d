/*
 * Builds the header for one live-wallpaper category: a horizontal strip of tags plus a sort
 * selector, with the current tag and sort choice kept in the activity-scoped LiveViewModel. Call
 * create() first; it wires the views and then observes the categories and status LiveData, and
 * either of them rebuilds the tag list. A tag click stores the tag's tid in the view model's
 * offset map when the status LiveData holds a value, notifies the tag listener and redraws the
 * strip. A sort pick stores the SortItem in the sort map, updates the label and notifies the sort
 * listener, and both paths send a MainPageReport event.
 */
package com.cf.balalaper.modules.live

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cf.balalaper.binding.FragmentDefaultCategoryBinding
import com.cf.balalaper.modules.common.SortItem
import com.cf.balalaper.modules.common.SortMenu
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.common.category.TagCountProvider
import com.cf.balalaper.modules.common.category.WallpaperTagAdapter
import com.cf.balalaper.modules.common.decoration.EdgeSpacingItemDecoration
import com.cf.balalaper.modules.report.MainPageReport
import com.cf.balalaper.utils.AppUtils
import com.cmcm.cfwallpaper.R

/**
 * Live 分类的顶部 Tag 与排序控制器。
 * 持有 [viewBinding]，通过 [create] 返回根视图。
 */
internal class LiveCategoryTagsController(
    private val ownerFragment: Fragment,
    private val categoryId: Int
) {
    /**
     * Obtained from the hosting activity, so anything else in that activity that asks
     * ViewModelProvider for LiveViewModel gets this same instance and the same offset and sort
     * maps.
     */
    private val viewModel: LiveViewModel by lazy {
        ViewModelProvider(ownerFragment.requireActivity()).get(LiveViewModel::class.java)
    }

    private val sortPopup = SortMenu()
    /**
     * Both listeners are invoked with ?., so events that happen before a listener is set are
     * dropped.
     */
    private var sortChangeListener: ((sortType: Int) -> Unit)? = null
    private var tagSelectListener: ((tid: Int) -> Unit)? = null

    /**
     * Inflated with no parent; requireContext throws if the fragment is not attached, so the first
     * access (in create) must happen while it is attached.
     */
    private val viewBinding: FragmentDefaultCategoryBinding by lazy {
        FragmentDefaultCategoryBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()))
    }

    private val tagAdapter: WallpaperTagAdapter by lazy {
        WallpaperTagAdapter(
            ownerFragment.requireContext(),
            categoryId,
            object : TagCountProvider {
                // The adapter reads the selected tid from the offset map here, so after onTagClick
                // writes the map, notifyDataSetChanged moves the highlight.
                override fun getSelectedTagId(): Int {
                    return viewModel.getOffset(categoryId)
                }
            }
        )
    }

    /**
     * Views and the adapter are set up before observing, because the observers can call
     * refreshTags as soon as the owner is active.
     */
    fun create(): View {
        setupViews()
        bindLiveData()
        return viewBinding.root
    }

    /** 排序变化回调。 */
    fun setSortChangeListener(listener: (sortType: Int) -> Unit) {
        sortChangeListener = listener
    }

    /** Tag 选择回调。 */
    fun setTagSelectListener(listener: (tid: Int) -> Unit) {
        tagSelectListener = listener
    }

    /**
     * Sends the given load source with the currently selected tid for this category.
     */
    private fun reportTagEvent(loadSource: Int) {
        MainPageReport.report(
            1, loadSource, 0, 0, 0,
            0, viewModel.getOffset(categoryId), 0, 0, 0, null
        )
    }

    private fun reportSortEvent(sortType: Int) {
        MainPageReport.report(
            1, 9, 0, 0, 0,
            0, sortType, 0, 0, 0, null
        )
    }

    // --------------- Callbacks ---------------

    private fun onSortSelected(status: Int?) {
        refreshTags()
    }

    private fun onCategoriesChanged(categories: List<WallpaperCate>?) {
        refreshTags()
    }

    private fun onFirstSortClick(view: View) {
        showSortMenu()
    }

    private fun onSecondSortClick(view: View) {
        showSortMenu()
    }

    /**
     * The selection is stored only while the status LiveData has a value, but the report below is
     * sent either way.
     */
    private fun onTagClick(view: View, index: Int, wallpaperTag: WallpaperTag) {
        if (viewModel.getStatusLiveData().value != null) {
            viewModel.getOffsetMap()[categoryId] = wallpaperTag.tid
            tagSelectListener?.invoke(wallpaperTag.tid)
            tagAdapter.notifyDataSetChanged()
        }
        reportSortEvent(wallpaperTag.tid)
    }

    // --------------- Internal setup ---------------

    private fun bindLiveData() {
        viewModel.getCategoriesLiveData().observe(ownerFragment) {
            onCategoriesChanged(it)
        }
        viewModel.getStatusLiveData().observe(ownerFragment) {
            onSortSelected(it)
        }
    }

    /**
     * The status value is used as an index into the categories list, and a null status means index
     * 0. For example, status 2 shows the third category's tags, and a null categories list leaves
     * only the default tag.
     */
    private fun refreshTags() {
        val category = viewModel.getCategoriesLiveData().value?.get(viewModel.getStatusLiveData().value ?: 0)

        val allTags = ArrayList<WallpaperTag>()
        // The tag with tid 0 always comes first, so the strip has at least one entry.
        allTags.add(
            WallpaperTag(
                0,
                ownerFragment.getString(R.string.tag_defalut),
                "https://mobile-wallpaper-cdn.example/mobile/pageicon/special.png"
            )
        )
        // A category without tags adds nothing after the default tag.
        allTags.addAll(category?.tags?.asList() ?: emptyList())
        tagAdapter.setData(allTags)
    }

    private fun setupViews() {
        viewBinding.categoryList.layoutManager =
            LinearLayoutManager(ownerFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val divider =
            ownerFragment.resources.getDimensionPixelOffset(R.dimen.default_category_divider_size)
        viewBinding.categoryList.addItemDecoration(EdgeSpacingItemDecoration(divider))
        viewBinding.categoryList.adapter = tagAdapter

        viewBinding.sortText.setOnClickListener { onFirstSortClick(it) }
        viewBinding.sortIcon.setOnClickListener { onSecondSortClick(it) }
        tagAdapter.setOnItemClickListener { view, index, wallpaperTag ->
            onTagClick(view, index, wallpaperTag)
        }

        // Sort type 2 shows the hot label; any other value shows the latest label.
        viewBinding.sortTypeText.text = if (viewModel.getSortType(categoryId) == 2) {
            ownerFragment.getString(R.string.sort_hot_short)
        } else {
            ownerFragment.getString(R.string.sort_latest_short)
        }
    }

    /**
     * Used when no SortItem is stored for this category: type 2 gives SortItem(0, 2, hot),
     * anything else gives SortItem(1, 1, latest).
     */
    private fun createDefaultSort(): SortItem =
        if (viewModel.getSortType(categoryId) == 2) {
            SortItem(0, 2, AppUtils.getContext().getString(R.string.sort_hot_short))
        } else {
            SortItem(1, 1, AppUtils.getContext().getString(R.string.sort_latest_short))
        }

    private fun showSortMenu() {
        val current = viewModel.getSortMap().get(categoryId) ?: createDefaultSort()
        sortPopup.show(viewBinding.sortText, current) { sortItem ->
            val label = when (sortItem.sortType) {
                1 -> ownerFragment.getString(R.string.sort_latest_short)
                2 -> ownerFragment.getString(R.string.sort_hot_short)
                else -> ownerFragment.getString(R.string.sort_hot_short)
            }
            viewBinding.sortTypeText.text = label
            // Stored before the listener runs, so a sort-map read inside the listener sees the new
            // item.
            viewModel.getSortMap()[categoryId] = sortItem
            sortChangeListener?.invoke(sortItem.sortType)
            // Type 2 reports source 16 and type 1 reports source 17; other types send no report.
            if (sortItem.sortType == 2) {
                reportTagEvent(16)
            } else if (sortItem.sortType == 1) {
                reportTagEvent(17)
            }
        }
    }
}
