/*
 * Describes one melody effect as Gson reads it from JSON and as it travels through a Parcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, with the
 * color list stored as a count followed by each int. Id 0 marks an empty effect: the no-argument
 * constructor makes one, clearEffect turns an effect into one, and isEmpty checks for it.
 */
package com.cf.balalaper.modules.melody

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MelodyEffect(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("vip_type")
    val vip_type: Int,
    @SerializedName("color_list")
    val colors: List<Int>,
    @SerializedName("scene_type")
    val scene_type: Int,
    @SerializedName("thumbnail_url")
    val thumbnail_url: String,
    @SerializedName("lottie_url")
    val lottie_url: String,
    @SerializedName("local_lottie_path")
    var local_lottie_path: String,
    @SerializedName("is_selected")
    var selected: Boolean
) : Parcelable {

    /**
     * Each string is read with !!, so a null in any of the four string slots throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.run {
            val size = readInt()
            val list = mutableListOf<Int>()
            repeat(size) {
                list.add(readInt())
            }
            list
        },
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    constructor() : this(
        "",
        0,
        0,
        listOf(),
        0,
        "",
        "",
        "",
        false
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(vip_type)
        parcel.run {
            writeInt(colors.size)
            colors.forEach {
                writeInt(it)
            }
        }

        parcel.writeInt(scene_type)
        parcel.writeString(thumbnail_url)
        parcel.writeString(lottie_url)
        parcel.writeString(local_lottie_path)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares ids only, so two effects with the same id but different names, colors or urls are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is MelodyEffect) {
            return false
        }

        return other.id == this.id
    }

    /**
     * Only the id changes; the name, urls and colors are kept.
     */
    fun clearEffect() {
        id = 0
    }

    fun isEmpty(): Boolean {
        return id == 0
    }

    /**
     * Ids of 1000 and above count as widget ids, and only vip_type 1 counts as vip.
     */
    fun isWidgetId() = id >= 1000
    fun isVip() = vip_type.let { it == 1 }

    companion object CREATOR : Parcelable.Creator<MelodyEffect> {
        override fun createFromParcel(parcel: Parcel): MelodyEffect {
            return MelodyEffect(parcel)
        }

        override fun newArray(size: Int): Array<MelodyEffect?> {
            return arrayOfNulls(size)
        }
    }
}
