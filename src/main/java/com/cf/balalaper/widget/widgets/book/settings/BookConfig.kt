/*
 * Describes a book widget's look: background colour and image, border image, font, text colour,
 * pinned and conditional photos and tips text, plus the current answerItem, all read from and
 * written to JSON through JsonUtils. The colour fields stay as strings and become ints only when a
 * getter is called, and each getter passes its own fallback, or none, to ColorUtils.
 */
package com.cf.balalaper.widget.widgets.book.settings

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

/**
 * answerItem is the only var, and equals and hashCode include it, so reassigning it changes the
 * hash; don't do that while the instance sits in a hash-based collection.
 */
class BookConfig(
    @SerializedName("backgroundColor")
    private val backgroundColor: String = "#00000000",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",

    @SerializedName("borderImage")
    val borderImage: String = "",

    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "",
    @SerializedName("textColor")
    private val textColor: String = "",

    @SerializedName("pinnedPhotoList")
    val pinnedPhotoList: List<PhotoItem> = emptyList(),
    @SerializedName("conditionPhotoList")
    val conditionPhotoList: List<PhotoItem> = emptyList(),

    @SerializedName("backgroundTips")
    private val backgroundTips: String = "",

    @SerializedName("answerItem")
    var answerItem: AnswerItem = AnswerItem.createEmpty(),
) {
    companion object BookConfigFactory {
        fun fromJson(src: String): BookConfig? {
            return JsonUtils.parseClass(src, BookConfig::class.java)
        }
    }

    fun toJson(): String? {
        return JsonUtils.toJsonWithType(this, BookConfig::class.java)
    }


    /**
     * Falls back to Color.TRANSPARENT, which matches the fully transparent default string
     * "#00000000".
     */
    fun getBackgroundColorInt(): Int {
        return ColorUtils.INSTANCE.parseColor(backgroundColor, Color.TRANSPARENT)
    }

    fun getTextColorInt(): Int {
        // A Kotlin hex literal this large is a Long, so toInt() is needed; it keeps the 32-bit
        // pattern and yields a negative Int.
        return ColorUtils.INSTANCE.parseColor(textColor, 0xfff4d79f.toInt())
    }

    /**
     * Unlike getTextColorInt, no default is passed, so callers can apply their own fallback when
     * ColorUtils returns null.
     */
    fun getTextColorOrNull(): Int? {
        return ColorUtils.INSTANCE.parseColorOrNull(textColor)
    }

    /**
     * Compares every constructor property, the private colour strings and backgroundTips included;
     * hashCode mixes the same nine fields in the same order, so equal configs hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookConfig) return false

        if (backgroundColor != other.backgroundColor) return false
        if (backgroundImage != other.backgroundImage) return false
        if (borderImage != other.borderImage) return false
        if (fontFamilyPath != other.fontFamilyPath) return false
        if (textColor != other.textColor) return false
        if (pinnedPhotoList != other.pinnedPhotoList) return false
        if (conditionPhotoList != other.conditionPhotoList) return false
        if (backgroundTips != other.backgroundTips) return false
        if (answerItem != other.answerItem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = backgroundColor.hashCode()
        result = 31 * result + backgroundImage.hashCode()
        result = 31 * result + borderImage.hashCode()
        result = 31 * result + fontFamilyPath.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + pinnedPhotoList.hashCode()
        result = 31 * result + conditionPhotoList.hashCode()
        result = 31 * result + backgroundTips.hashCode()
        result = 31 * result + answerItem.hashCode()
        return result
    }

    override fun toString(): String {
        return "BookConfig(backgroundColor=$backgroundColor, backgroundImage=$backgroundImage, borderImage=$borderImage, fontFamilyPath=$fontFamilyPath, textColor=$textColor, pinnedPhotoList=$pinnedPhotoList, conditionPhotoList=$conditionPhotoList, backgroundTips=$backgroundTips, answerItem=$answerItem)"
    }


}
