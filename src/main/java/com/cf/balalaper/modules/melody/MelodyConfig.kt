/*
 * Snapshot of the melody settings, read from MelodyStore once when constructed. The fields can be
 * changed in memory, and save writes all four back to the store.
 */
package com.cf.balalaper.modules.melody

/**
 * 音乐相关配置，用于界面显示和内存传递
 */
class MelodyConfig {
    /**
     * 开关，打开后展示音乐效果
     */
    var switchAll: Boolean = MelodyStore.switchAll
    /**
     * 效果信息
     */
    var effect: MelodyEffect = MelodyStore.effectInfo
    /**
     * 颜色
     */
    var colorGroup: MelodyColorGroup = MelodyStore.colorInfo
    /**
     * 展示场景
     */
    var showScene: Int = MelodyStore.showScene

    fun save() {
        MelodyStore.switchAll = switchAll
        MelodyStore.effectInfo = effect
        MelodyStore.colorInfo = colorGroup
        MelodyStore.showScene = showScene
    }
}
