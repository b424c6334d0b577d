package com.cf.balalaper.modules.theme.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreviewInfo(
    @SerializedName("video") val videoUrl: String,
    @SerializedName("image") val imageUrl: String,
    @SerializedName("small") val smallImageUrl: String,
) : Parcelable {
    /**
     * All fields are empty, so this is not a video and its thumbnail is empty.
     */
    constructor() : this("", "", "")

    fun getThumbnail(): String {
        // Uses the full image when no small one is set.
        return if (smallImageUrl.isNotEmpty()) {
            smallImageUrl
        } else {
            imageUrl
        }
    }

    fun isVideo(): Boolean {
        return videoUrl.isNotEmpty()
    }

    // written by hand: the build has no parcelize compiler plugin
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoUrl)
        dest.writeString(imageUrl)
        dest.writeString(smallImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<PreviewInfo> {
        override fun createFromParcel(source: Parcel) =
            PreviewInfo(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")
        override fun newArray(size: Int): Array<PreviewInfo?> = arrayOfNulls(size)
    }
}
