package com.cf.balalaper.modules.previewlist

/** What the preview list shows; [from] is the PreviewParams.extraFrom code of the scene. */
enum class WallpaperScene(val from: Int) {
    WALLPAPER(1), SKIN(2), TEXT_LOCK(3), CHARGE_ANIM(4), CALL_SHOW(5), MELODY(6)
}
