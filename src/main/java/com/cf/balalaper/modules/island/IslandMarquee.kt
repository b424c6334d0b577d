/*
 * Describes one marquee animation entry. It is parsed from JSON by Gson and passed or stored as a
 * Parcelable; IslandConfig keeps the selected one this way. writeToParcel and createFromParcel
 * must handle the seven fields in the same order: name, id, vip_type, thumbnail_url, lottie_url,
 * local_lottie_path, then selected as an int. Two entries count as equal when their id matches.
 */
package com.cf.balalaper.modules.island

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IslandMarquee(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("vip_type")
    val vip_type: Int,
    @SerializedName("thumbnail_url")
    val thumbnail_url: String,
    @SerializedName("lottie_url")
    val lottie_url: String,
    @SerializedName("local_lottie_path")
    var local_lottie_path: String,
    @SerializedName("is_selected")
    var selected: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IslandMarquee> {
            override fun createFromParcel(parcel: Parcel): IslandMarquee {
                // Fields are read in the exact order writeToParcel writes them. A null string in
                // the parcel makes !! throw.
                return IslandMarquee(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<IslandMarquee?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(vip_type)
        parcel.writeString(thumbnail_url)
        parcel.writeString(lottie_url)
        parcel.writeString(local_lottie_path)
        // The boolean is written as 1 or 0, and createFromParcel treats any non-zero value as
        // true.
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gives empty values; IslandConfig.getMarquee returns this when nothing is stored.
     */
    constructor():this("",0,0,"","","",false)

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is IslandMarquee) {
            return false
        }
        // Only id is compared, so two entries with the same id but different selected or
        // local_lottie_path values are equal.
        return other.id == this.id
    }

    /**
     * True when no local Lottie path has been recorded, e.g. for the default instance.
     */
    fun isEmpty() = local_lottie_path.isNullOrEmpty()

    fun isVip(): Boolean {
        return vip_type == 1
    }

}
