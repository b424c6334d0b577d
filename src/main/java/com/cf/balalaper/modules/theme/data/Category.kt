package com.cf.balalaper.modules.theme.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A theme's category (id and name), also handed to ThemeDetailActivity as a parcel. */
class Category(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(source: Parcel): Category = Category(source.readInt(), source.readString() ?: "")
        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }
}
