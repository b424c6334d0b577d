package com.cf.balalaper.modules.previewlist

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.v

/**
 * Lambda class that sets a [Ref.BooleanRef] flag to false and resumes a [v].
 *
 * 设置 [Ref.BooleanRef] 标志为 false 并恢复 [v] 的 Lambda 类。
 */
internal class SetFlagFalseAction(
    private val flag: Ref.BooleanRef,
    private val cont: v,
) : () -> Unit {
    override fun invoke() {
        // Set before cont.t_() runs, so anything it triggers already reads false.
        flag.element = false
        cont.t_()
    }
}
