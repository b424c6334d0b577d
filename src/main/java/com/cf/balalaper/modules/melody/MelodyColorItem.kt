/*
 * Holds one color of a group with its id and selected flag, and copies itself through a Parcel as
 * three ints in the order id, color, selected.
 */
package com.cf.balalaper.modules.melody

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MelodyColorItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("color")
    var color: Int,
    @SerializedName("selected")
    var selected: Boolean
) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes. The flag is written as 1 or 0, and any
     * nonzero value reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(color)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MelodyColorItem> {
        override fun createFromParcel(parcel: Parcel): MelodyColorItem {
            return MelodyColorItem(parcel)
        }

        override fun newArray(size: Int): Array<MelodyColorItem?> {
            return arrayOfNulls(size)
        }
    }
}
