/*
 * Gson-mapped record for one sound suit: an id, a name and three sound ids for connect, disconnect
 * and full, each parameter defaulting to an empty string.
 */
package com.cf.balalaper.modules.charge.bean

import com.google.gson.annotations.SerializedName

data class SoundSuitItemBean(
    @SerializedName("suit_item_id") val suitItemId: String = "",
    @SerializedName("suit_item_name") val suitItemName: String = "",

    @SerializedName("sound_connect_id") val soundConnectId: String = "",
    @SerializedName("sound_disconnect_id") val soundDisconnectId: String = "",
    @SerializedName("sound_full_id") val soundFullId: String = "",
)
