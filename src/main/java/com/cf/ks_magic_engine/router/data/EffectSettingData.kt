/*
 * A Serializable bundle of effect, module and suite settings with no JSON mapping, in which every
 * field starts with a default value.
 */
package com.cf.ks_magic_engine.router.data

import java.io.Serializable

class EffectSettingData : Serializable {
    var effectName: String = ""
    var effectCategoryId: Int = 0
    var effectId: Int = 0
    var effectVersion: Int = 0
    var moduleId: Int = 0
    var moduleName: String = ""
    var source: Int = 0
    var suiteId: Int = 0
    /**
     * Defaults to true, unlike the zero and empty defaults of the other fields.
     */
    var suiteUnlocked: Boolean = true
    var suitName: String = ""

    var suitSource: Int = 0
}
