/*
 * Holds one numbered color group that Gson reads and Android components pass as a Parcelable, and
 * turns its items into a VisualizerColor. The Parcel constructor reads exactly the order
 * writeToParcel writes: id, item count, each item, then the selected flag as 0 or 1.
 */
package com.cf.balalaper.modules.melody

import android.os.Parcel
import android.os.Parcelable
import com.cf.balalaper.modules.music.data.VisualizerColor
import com.google.gson.annotations.SerializedName

data class MelodyColorGroup(
    @SerializedName("id")
    val id: Int,
    @SerializedName("colors")
    var colors: MutableList<MelodyColorItem>,
    @SerializedName("selected")
    var selected: Boolean
) : Parcelable {
    /**
     * The default group has three preset items, and only the first is selected.
     */
    constructor() : this(0, mutableListOf(), false) {
        colors.add(MelodyColorItem(1, 0xFF0088B0.toInt(), true))
        colors.add(MelodyColorItem(2, 0xFF016390.toInt(), false))
        colors.add(MelodyColorItem(3, 0xFF9A033A.toInt(), false))
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.run {
            val size = readInt()
            val list = mutableListOf<MelodyColorItem>()
            repeat(size) {
                list.add(MelodyColorItem.CREATOR.createFromParcel(this))
            }
            list
        },
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.run {
            writeInt(colors.size)
            colors.forEach {
                it.writeToParcel(this, flags)
            }
        }
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * An empty list does nothing, so the current items stay. Otherwise item ids count from 1, only
     * the first item is selected, and each color gets its top byte forced to 0xFF. For example,
     * [0x123456, 0x0000FF] becomes ids 1 and 2 holding 0xFF123456 and 0xFF0000FF.
     */
    fun fromList(clrs: List<Int>) {
        if (clrs.isNotEmpty()) {
            colors.clear()
            clrs.forEachIndexed { index, color ->
                colors.add(MelodyColorItem(index + 1, color or 0xFF000000.toInt(), index == 0))
            }
        }
    }

    fun toVisualizerColor(): VisualizerColor {
        // Keeps the item order and drops the selected flags.
        val colorList = colors.map { it.color }.toIntArray()

        return VisualizerColor(colorList)
    }

    companion object CREATOR : Parcelable.Creator<MelodyColorGroup> {
        override fun createFromParcel(parcel: Parcel): MelodyColorGroup {
            return MelodyColorGroup(parcel)
        }

        override fun newArray(size: Int): Array<MelodyColorGroup?> {
            return arrayOfNulls(size)
        }
    }
}
