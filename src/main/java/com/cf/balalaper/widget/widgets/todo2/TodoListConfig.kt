package com.cf.balalaper.widget.widgets.todo2

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

data class TodoListConfig(
    @SerializedName("textColor")
    val textColor: String? = "",
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "",
    @SerializedName("backgroundColor")
    val backgroundColor: String = "",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("borderImage") val borderImage: String = "",
    @SerializedName("titleDesc") val titleDesc: String = "",
    @SerializedName("todo") val todo: Todo? = null,
    @SerializedName("photoItemList") val photoItemList: List<PhotoItem>? = null,
    @SerializedName("pinnedPhotoList") val pinnedPhotoList: List<PhotoItem>? = null,
    @SerializedName("repeatType") val repeatType: String = "not_repeat"
) {
    fun getBackgroundColorValue(): Int {
        // Color.WHITE is passed as the fallback argument, so this method always yields a non-null
        // Int.
        return ColorUtils.INSTANCE.parseColor(backgroundColor, Color.WHITE)
    }

    fun getTextColorValue(): Int? {
        // No fallback is passed here; the nullable textColor goes straight to parseColorOrNull,
        // and callers must handle the Int? result.
        return ColorUtils.INSTANCE.parseColorOrNull(textColor)
    }
}
