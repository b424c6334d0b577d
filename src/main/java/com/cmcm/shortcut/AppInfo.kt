/*
 * Holds one installed app's label, package name, class name, uid, system flag and icon, and gives
 * it value equality over all six fields.
 */
package com.cmcm.shortcut

import android.graphics.drawable.Drawable

class AppInfo(val label: String, val pkgName: String, val className: String, val uid: String, val isSystemApp: Boolean, val icon: Drawable) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AppInfo) return false

    if (label != other.label) return false
    if (pkgName != other.pkgName) return false
    if (className != other.className) return false
    if (uid != other.uid) return false
    if (isSystemApp != other.isSystemApp) return false
    if (icon != other.icon) return false

    return true
  }

  /**
   * Combines the fields in the same order that equals compares them, using the 31-multiplier
   * scheme, so equal objects get equal hashes; any overflow wraps silently.
   */
  override fun hashCode(): Int {
    var result = label.hashCode()
    result = 31 * result + pkgName.hashCode()
    result = 31 * result + className.hashCode()
    result = 31 * result + uid.hashCode()
    // booleans contribute 1 or 0
    result = 31 * result + (if (isSystemApp) 1 else 0)
    result = 31 * result + icon.hashCode()
    return result
  }

  override fun toString(): String {
    return "AppInfo(label=$label, pkgName=$pkgName, className=$className, uid=$uid, isSystemApp=$isSystemApp, icon=$icon)"
  }


}
