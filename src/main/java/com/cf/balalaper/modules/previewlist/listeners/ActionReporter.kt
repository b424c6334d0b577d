package com.cf.balalaper.modules.previewlist.listeners

import com.cf.balalaper.modules.common.list_data_adapter.ListItem

/** Told when the preview moves from one page to another; release ends it with the preview. */
interface ActionReporter {
    fun onPageChanged(oldPosition: Int, position: Int, oldItem: ListItem<*>?, newItem: ListItem<*>?)
    fun refreshCurrent() {}
    fun release() {}
}
