/*
 * Holds the styling of a text widget as deserialized from JSON: the text, color strings, image
 * paths and font paths. Colors are parsed on every call through ColorUtils, with fixed fallbacks.
 * All fields are lateinit, so every key must be present in the JSON, or reading, comparing or
 * hashing that field throws. Equality and the hash cover the same seven fields.
 */
package com.cf.balalaper.widget.widgets.textstyle

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

class TextWidgetConfig {
    @SerializedName("textColor")
    private lateinit var textColor: String
    @SerializedName("backgroundColor")
    private lateinit var backgroundColor: String
    @SerializedName("backgroundImage")
    private lateinit var backgroundImage: String
    @SerializedName("borderImage")
    private lateinit var borderImage: String
    @SerializedName("fontFamilyPath")
    private lateinit var fontFamilyPath: String
    @SerializedName("fontFamilyDefaultPath")
    private lateinit var fontFamilyDefaultPath: String
    @SerializedName("text")
    private lateinit var text: String

    fun getBackgroundImage(): String {
        return backgroundImage
    }

    fun getBorderImage(): String {
        return borderImage
    }

    fun getFontFamilyPath(): String {
        return fontFamilyPath
    }

    fun getText(): String {
        return text
    }

    fun getBackgroundColorValue(): Int {
        // Passes Color.TRANSPARENT as the fallback color for the background string.
        return ColorUtils.INSTANCE.parseColor(backgroundColor, Color.TRANSPARENT)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextWidgetConfig) return false

        if (textColor != other.textColor) return false
        if (backgroundColor != other.backgroundColor) return false
        if (backgroundImage != other.backgroundImage) return false
        if (borderImage != other.borderImage) return false
        if (fontFamilyPath != other.fontFamilyPath) return false
        if (fontFamilyDefaultPath != other.fontFamilyDefaultPath) return false
        if (text != other.text) return false

        return true
    }

    fun getTextColorValue(): Int {
        // Passes Color.WHITE as the fallback color for the text string.
        return ColorUtils.INSTANCE.parseColor(textColor, Color.WHITE)
    }

    /**
     * Combines the same seven fields that equals compares, using the usual multiply-by-31
     * chaining, so that equal configs get equal hashes.
     */
    override fun hashCode(): Int {
        var result = textColor.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        result = 31 * result + backgroundImage.hashCode()
        result = 31 * result + borderImage.hashCode()
        result = 31 * result + fontFamilyPath.hashCode()
        result = 31 * result + fontFamilyDefaultPath.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextWidgetConfig(textColor=$textColor, backgroundColor=$backgroundColor, backgroundImage=$backgroundImage, borderImage=$borderImage, fontFamilyPath=$fontFamilyPath, fontFamilyDefaultPath=$fontFamilyDefaultPath, text=$text)"
    }
}
