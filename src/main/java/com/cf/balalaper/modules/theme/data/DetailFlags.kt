/*
 * Extension checks telling whether a Detail has an icon or a lockscreen wallpaper set.
 */
package com.cf.balalaper.modules.theme.data

object DetailFlags {

    fun Detail.hasIcon(): Boolean {
        return icon != null
    }

    fun Detail.hasLockscreenWallpaper(): Boolean {
        return lockscreenWallpaper != null
    }
}
