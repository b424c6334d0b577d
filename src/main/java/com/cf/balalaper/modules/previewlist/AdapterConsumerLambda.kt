/*
 * Wraps a ListItem callback as a Function1 object whose invoke forwards each item unchanged to
 * action.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem

internal class AdapterConsumerLambda(
    private val action: (ListItem<*>) -> Unit,
) : Function1<ListItem<*>, Unit> {
    override fun invoke(item: ListItem<*>) {
        action.invoke(item)
    }
}
