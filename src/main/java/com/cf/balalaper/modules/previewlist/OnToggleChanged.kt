package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import kotlin.jvm.internal.Ref
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Toggle change callback that stores the flag and reports item event.
 *
 * 切换变化回调，存储标志并报告项目事件。
 */
internal class OnToggleChanged(
    private val flag: Ref.BooleanRef,
    private val cont: CancellableContinuation<Unit>,
    private val vm: PreviewViewModel,
    private val item: ListItem<*>,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Stored before cont.resume(Unit); the event is reported afterwards, its code chosen by the stored
        // value.
        flag.element = p1
        cont.resume(Unit)
        vm.reportAction(
            item,
            if (flag.element) {
                409
            } else {
                410
            }
        )
    }
}
