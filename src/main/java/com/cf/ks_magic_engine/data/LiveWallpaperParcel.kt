package com.cf.ks_magic_engine.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A LiveWallpaperInfo sent between the wallpaper process and the app.
 */
class LiveWallpaperParcel(val info: LiveWallpaperInfo) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(info)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LiveWallpaperParcel> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel) = LiveWallpaperParcel(source.readSerializable() as LiveWallpaperInfo)

        override fun newArray(size: Int) = arrayOfNulls<LiveWallpaperParcel>(size)
    }
}
