/*
 * Style settings for a note widget on top of WidgetStyleConfig, with every field defaulting to an
 * empty string.
 */
package com.cf.balalaper.widget.widgets.sendnote.model

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.google.gson.annotations.SerializedName

data class SendNoteConfig(
    @SerializedName("noteBackgroundColor")
    val noteBackgroundColor: String = "",

    @SerializedName("noteBackgroundImage")
    val noteBackgroundImage: String = "",

    @SerializedName("noteText")
    val noteText: String = "",

    @SerializedName("noteAudioUrl")
    val audioUrl: String = "",
    @SerializedName("noteAudioName")
    val audioName: String = "",

    ): WidgetStyleConfig()
