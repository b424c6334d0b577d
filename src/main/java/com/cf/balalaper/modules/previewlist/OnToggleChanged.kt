package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.v

/**
 * Toggle change callback that stores the flag and reports item event.
 *
 * 切换变化回调，存储标志并报告项目事件。
 */
internal class OnToggleChanged(
    private val flag: Ref.BooleanRef,
    private val cont: v,
    private val vm: PreviewViewModel,
    private val item: ListItem<*>,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Stored before cont.t_(); the event is reported afterwards, its code chosen by the stored
        // value.
        flag.element = p1
        cont.t_()
        vm.reportItemEvent(
            item,
            if (flag.element) {
                409
            } else {
                410
            }
        )
    }
}
