/*
 * Shows a full-screen overlay on a given parent, with tab names laid out in a five-column grid and
 * the name equal to the current one highlighted. show inflates the layout and builds one bean per
 * name through createItems. It then wires the adapter, the spacing decoration and the grid
 * manager, and adds the overlay to the parent. A tap on a cell removes the overlay first and then
 * passes the cell's position to the caller. A tap on the cover removes the overlay without calling
 * back. Each call to show adds a new overlay.
 */
package com.cf.balalaper.modules.common.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.binding.HomeTabMoreLayoutBinding
import com.cf.balalaper.modules.common.decoration.GridSpacingItemDecoration
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

/**
 * 更多分类 view
 */
class MoreCategoryView {

    fun show(
        parentView: ViewGroup,
        tabNameList: List<String>,
        curSelectTabName: String,
        itemClick: (position: Int) -> Unit,
    ) {
        val context = parentView.context
        val binding = HomeTabMoreLayoutBinding.inflate(LayoutInflater.from(context))
        // Wraps the caller's callback so the overlay is removed before the position is reported.
        // For example, tapping the third name removes the view and then calls itemClick(2), an
        // index into tabNameList.
        val categoryItemClick: (position: Int) -> Unit = { position ->
            removeViewFromParent(parentView, binding.root)
            itemClick.invoke(position)
        }
        val categoryAdapter = MoreCategoryAdapter(context).apply {
            setData(createItems(tabNameList, curSelectTabName, categoryItemClick))
        }
        //10dp
        val spacing = DensityUtils2.dpToPx(10f)
        // The column count 5 here matches the span count given to the GridLayoutManager below, so
        // the spacing lines up with the real columns.
        val itemDecoration = GridSpacingItemDecoration(5, spacing, false)
        binding.moreCategory.adapter = categoryAdapter
        binding.moreCategory.addItemDecoration(itemDecoration)
        val gridLayoutManager = GridLayoutManager(context, 5)
        binding.moreCategory.layoutManager = gridLayoutManager

        // Tapping the cover dismisses the overlay and never calls itemClick.
        binding.coverRoot.setOnClickListener {
            removeViewFromParent(parentView, binding.root)
        }
        // Setting a listener makes the title clickable, so taps on it are handled here and do
        // nothing.
        binding.title.setOnClickListener { onEmptyClick(it) }
        // The overlay fills the parent in both directions.
        parentView.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    companion object {
        // Consumes the click without doing anything
        private fun onEmptyClick(v: View) {
        }
    }

    private fun createItems(
        tabNameList: List<String>,
        curSelectTabName: String,
        itemClick: (position: Int) -> Unit,
    ): List<MoreCategoryBean> {
        return tabNameList.map {
            // This is an exact string match. Every name equal to curSelectTabName gets the
            // selected background, and if no name matches, all cells get the normal one.
            if (curSelectTabName == it) {
                MoreCategoryBean(
                    name = it,
                    bgResId = R.drawable.tab_more_grid_item_select_bg,
                    itemClick = itemClick
                )
            } else MoreCategoryBean(
                name = it,
                bgResId = R.drawable.tab_more_grid_item_normal_bg,
                itemClick = itemClick
            )
        }
    }

    /**
     * The overlay is removed by view identity, so only the root inflated by that same show call is
     * removed.
     */
    private fun removeViewFromParent(parent: ViewGroup, view: View) {
        parent.removeView(view)
    }
}
