/*
 * Carries a permission name with string-resource ids for its title and description. It is
 * parcelable so PermissionActivity can receive a list of them through intent extras. writeToParcel
 * writes permission, titleRes and descRes, and the protected Parcel constructor reads them back in
 * that same order. Changing one order without the other scrambles the fields.
 */
package com.cf.balalaper.modules.permission

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/**
 * 权限配置信息
 */
open class PermissionInfo(@JvmField var permission: String?, @StringRes val titleRes: Int, @StringRes val descRes: Int) :
        Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(permission)
        dest.writeInt(titleRes)
        dest.writeInt(descRes)
    }

    protected constructor(inParcel: Parcel) : this(inParcel.readString(), inParcel.readInt(), inParcel.readInt())

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PermissionInfo> = object : Parcelable.Creator<PermissionInfo> {

            override fun createFromParcel(source: Parcel): PermissionInfo {
                return PermissionInfo(source)
            }

            override fun newArray(size: Int): Array<PermissionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
