// Stand-in for the skin library's app.skin.lock.ChargeWallpaper (not served): the charge screen's holder.
package app.skin.lock

import android.content.Context

class ChargeWallpaper(val context: Context)
