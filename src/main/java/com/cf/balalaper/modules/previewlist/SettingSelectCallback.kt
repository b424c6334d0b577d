package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.ui.dialog.OnSettingListener
import com.cf.balalaper.common.ui.dialog.SettingType
import kotlin.jvm.internal.Ref
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * [OnSettingListener] implementation that stores user selection and resumes a [CancellableContinuation].
 *
 * 存储用户选择并恢复 [CancellableContinuation] 的 [OnSettingListener] 实现。
 */
class SettingSelectCallback internal constructor(
    private val typeRef: Ref.ObjectRef<SettingType>,
    private val urlRef: Ref.ObjectRef<String>,
    private val cont: CancellableContinuation<Unit>,
) : OnSettingListener {

    override fun onSetting(settingType: SettingType, url: String) {
        // Both refs are filled before cont.resume(Unit) is called, so whatever follows reads the new type
        // and url.
        typeRef.element = settingType
        urlRef.element = url
        cont.resume(Unit)
    }
}
