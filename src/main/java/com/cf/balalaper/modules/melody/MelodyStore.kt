/*
 * Persists the melody settings in a multi-process MMKV instance, with one key per property. Each
 * getter decodes from storage on every read and falls back to a default when the key is missing:
 * scene 1, switch off, or a new MelodyEffect or MelodyColorGroup.
 */
package com.cf.balalaper.modules.melody

import com.tencent.mmkv.MMKV

/**
 * 去放音乐效果信息存储管理
 */
object MelodyStore {
    private val kv: MMKV by lazy {
        MMKV.mmkvWithID("com.cf.balalaper.melody_config", MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * 展示场景
     */
    var showScene: Int
        get() = kv.decodeInt("show_scene", 1)
        set(value) {
            kv.encode("show_scene", value)
        }

    /**
     * 开关，打开后显示效果
     */
    var switchAll: Boolean
        get() = kv.decodeBool("switch_all", false)
        set(value) {
            kv.encode("switch_all", value)
        }
    /**
     * 效果信息
     */
    var effectInfo: MelodyEffect
        get() = kv.decodeParcelable("effect_info", MelodyEffect::class.java) ?: MelodyEffect()
        set(value) {
            kv.encode("effect_info", value)
        }
    /**
     * 颜色
     */
    var colorInfo: MelodyColorGroup
        get() = kv.decodeParcelable("color_info", MelodyColorGroup::class.java) ?: MelodyColorGroup()
        set(value) {
            kv.encode("color_info", value)
        }

    /**
     * True only when the switch is on and the stored effect is not empty; each call reads both
     * values from storage.
     */
    fun isEnabled(): Boolean {
        return switchAll && !effectInfo.isEmpty()
    }
}
