package com.cf.balalaper.modules.previewlist

/**
 * No-op lambda class.
 *
 * 空操作 Lambda 类。
 */
internal object NoOpAction : () -> Unit {
    /**
     * Shared instance for callers that must pass some callback.
     */
    override fun invoke() {
    }
}
