package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.ui.dialog.OnSettingListener
import com.cf.balalaper.common.ui.dialog.SettingType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.v

/**
 * [OnSettingListener] implementation that stores user selection and resumes a [v].
 *
 * 存储用户选择并恢复 [v] 的 [OnSettingListener] 实现。
 */
class SettingSelectCallback internal constructor(
    private val typeRef: Ref.ObjectRef<SettingType>,
    private val urlRef: Ref.ObjectRef<String>,
    private val cont: v,
) : OnSettingListener {

    override fun onSetting(settingType: SettingType, url: String) {
        // Both refs are filled before cont.t_() is called, so whatever follows reads the new type
        // and url.
        typeRef.element = settingType
        urlRef.element = url
        cont.t_()
    }
}
