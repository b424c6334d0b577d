package com.cf.balalaper.modules.previewlist

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.v

/**
 * Lambda class that sets a [Ref.BooleanRef] flag to true and resumes a [v].
 *
 * 设置 [Ref.BooleanRef] 标志为 true 并恢复 [v] 的 Lambda 类。
 */
internal class SetFlagTrueAction(
    private val flag: Ref.BooleanRef,
    private val cont: v,
) : () -> Unit {
    override fun invoke() {
        // Set before cont.t_() runs, so anything it triggers already reads true.
        flag.element = true
        cont.t_()
    }
}
