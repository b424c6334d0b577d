/*
 * Holds one preview's video, full image and thumbnail URLs, read from the JSON keys video, image
 * and small, and parcelable for Android.
 */
package com.cf.balalaper.modules.theme.data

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
     * All three fields are empty here, so isVideo returns false.
     */
    constructor() : this("", "", "")

    fun getThumbnail(): String {
        // Uses the full image when no thumbnail is set.
        return if (smallImageUrl.isNotEmpty()) {
            smallImageUrl
        } else {
            imageUrl
        }
    }

    fun isVideo(): Boolean {
        return videoUrl.isNotEmpty()
    }
}
