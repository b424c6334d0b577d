package com.cf.ks_magic_engine.store

import com.cf.effects.downloader.EffectInfo

/**
 * The free effect built into the app, used when a wallpaper has none or its paid effect expired.
 */
class DefaultEffectProvider {
    fun provide(): EffectInfo = EffectInfo(DEFAULT_EFFECT_NAME, 0, "Default").apply { mIsDefault = 1 }

    companion object {
        const val DEFAULT_EFFECT_NAME = "default_effect"
    }
}
