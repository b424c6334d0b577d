/*
 * Fans each page change out to registered reporters so callers hold one ActionReporter.
 */
package com.cf.balalaper.modules.previewlist.listeners

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import java.util.LinkedList

class ListenerGroup : ActionReporter {
    private val listeners: MutableList<ActionReporter> = LinkedList()

    /**
     * Releases every member, then empties the group so later page changes reach no one.
     */
    override fun release() {
        for (helper in listeners) {
            helper.release()
        }
        listeners.clear()
    }

    @Synchronized
    override fun onPageChanged(
        from: Int,
        to: Int,
        fromItem: ListItem<*>?,
        toItem: ListItem<*>?
    ) {
        for (helper in listeners) {
            helper.onPageChanged(from, to, fromItem, toItem)
        }
    }

    @Synchronized
    fun addListener(helper: ActionReporter) {
        // Adding an equal reporter again is ignored, so each gets every page change once.
        if (helper !in listeners) {
            listeners.add(helper)
        }
    }

}
