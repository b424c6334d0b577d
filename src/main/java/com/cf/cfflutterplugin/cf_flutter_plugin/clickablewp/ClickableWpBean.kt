/*
 * Gson model for one clickable entry: sound, displayed text, theme and wallpaper URL. Equality
 * compares only the sound URL, theme id, text and wpUrl, and ignores the other sound and theme
 * fields.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

import com.google.gson.annotations.SerializedName

data class ClickableWpBean(
    @SerializedName("sound")
    var sound: Sound = Sound(),
    @SerializedName("text")
    var text: String = "功德+1",
    @SerializedName("theme")
    var theme: Theme = Theme(),
    @SerializedName("wp_url")
    var wpUrl: String = ""
) {
    /**
     * Overwrites this bean in place from another; an empty wpUrl in the source keeps the current
     * one.
     */
    fun copySelf(bean: ClickableWpBean) {
        sound = bean.sound
        text = bean.text
        theme = bean.theme
        if (bean.wpUrl.isNotEmpty()) //只有有值才覆盖
            wpUrl = bean.wpUrl
    }

    override fun equals(other: Any?): Boolean {
        return other is ClickableWpBean
                && sound.soundUrl == other.sound.soundUrl
                && theme.id == other.theme.id
                && text == other.text
                && wpUrl == other.wpUrl
    }

    /**
     * Hashes the same four fields that equals compares, so equal beans hash alike.
     */
    override fun hashCode(): Int {
        var result = sound.soundUrl.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + theme.id.hashCode()
        result = 31 * result + wpUrl.hashCode()
        return result
    }

    fun isScaleAnim(): Boolean {
        //count = 1 表示缩放动画
        return theme.images.size == 1
    }
}
