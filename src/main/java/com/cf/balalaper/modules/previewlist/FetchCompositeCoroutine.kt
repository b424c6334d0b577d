package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.modules.common.beans.ContestInfo

/**
 * Body of the coroutine started by [PreviewViewModel.fetchComposite]: hands [info] to [callback].
 *
 * 将 [info] 传给 [callback]。
 */
internal fun fetchCompositeCoroutine(info: ContestInfo, callback: (ContestInfo) -> Unit) {
    // Not suspend; callback gets the same info instance directly.
    callback(info)
}
