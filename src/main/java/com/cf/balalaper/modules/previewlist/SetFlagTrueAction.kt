package com.cf.balalaper.modules.previewlist

import kotlin.jvm.internal.Ref
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Lambda class that sets a [Ref.BooleanRef] flag to true and resumes a [CancellableContinuation].
 *
 * 设置 [Ref.BooleanRef] 标志为 true 并恢复 [CancellableContinuation] 的 Lambda 类。
 */
internal class SetFlagTrueAction(
    private val flag: Ref.BooleanRef,
    private val cont: CancellableContinuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        // Set before cont.resume(Unit) runs, so anything it triggers already reads true.
        flag.element = true
        cont.resume(Unit)
    }
}
