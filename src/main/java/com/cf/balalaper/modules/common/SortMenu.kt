/*
 * Shows a two-entry popup menu for choosing sort order, with the entry at the current item's
 * position highlighted. Choosing an entry builds a new SortItem whose position is that entry's
 * index in the menu and whose sortType matches the SORT_BY_* constants, then passes it to the
 * callback.
 */
package com.cf.balalaper.modules.common

import android.view.View
import com.cf.balalaper.common.ui.popup.PopupMenu
import com.cf.balalaper.utils.AppUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R

class SortMenu {
    private var currentSort: SortItem = DEFAULT_SORT

    fun show(
        anchorView: View,
        sortItem: SortItem,
        callback: (SortItem) -> Unit
    ) {
        currentSort = sortItem
        PopupMenu()
            .setWidth(102)
            .setHighlightedIndex(currentSort.position)
            .setDivider(false)
            .setTextColors(R.color.menu_item_normal, R.color.menu_item_select)
            .addItem(R.string.sort_hot) {
                // Position 0 must match this entry's index so setHighlightedIndex marks it on the
                // next show; type 2 is SORT_BY_HOT.
                val item =
                    SortItem(
                        0, 2, AppUtils.getContext().getString(R.string.sort_hot)
                    )
                callback(item)
            }
            .addItem(R.string.sort_latest) {
                // Position 1 is the second entry; type 1 is SORT_BY_TIME.
                val item =
                    SortItem(
                        1, 1, AppUtils.getContext().getString(R.string.sort_latest)
                    )
                callback(item)
            }
            .show(anchorView, -DensityUtils2.dpToPx(10f))
    }

    companion object {
        const val SORT_BY_TIME = 1
        const val SORT_BY_HOT = 2

        /**
         * Built when the companion is first loaded, so the app context must be ready by then. It
         * uses the short label, so it equals the menu's hot item only if both strings match.
         */
        private val DEFAULT_SORT = SortItem(
            0, 2, AppUtils.getContext().getString(R.string.sort_hot_short)
        )

        fun getDefaultSort() = DEFAULT_SORT
    }
}
