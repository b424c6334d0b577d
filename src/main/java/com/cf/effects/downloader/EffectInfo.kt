/*
 * Describes one effect as Gson fields plus local UI state, and is Serializable so it can be passed
 * whole. The secondary constructors chain from eid alone, filling name and display name with empty
 * strings and type with 0. They apply category and version only when given. clone gives a shallow
 * copy.
 */
package com.cf.effects.downloader

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EffectInfo(
    @SerializedName("name") var mName: String,
    @SerializedName("type") var mType: Int,
    @SerializedName("display_name") var mDisplayName: String,
) : Serializable, Cloneable {

    @SerializedName("eid") var mEid = 0
    /**
     * Has no SerializedName, so Gson matches it by the field name itself, as with mCategoryType.
     */
    var mCategoryId = 0
    @SerializedName("version") var mVersion = ZIP_VER_DEFAULT // 默认值为1
    @SerializedName("new") var mIsNew = 0
    @SerializedName("hot") var mIsHot = 0
    @SerializedName("default") var mIsDefault = 0
    var mCategoryType = 0
    @SerializedName("path") var mImagePath = ""

    @SerializedName("zip_url") var mZipDownloadUrl = ""
    @SerializedName("zip_md5") var mZipMd5 = ""
    @SerializedName("zip_ver") var mZipVer = 1  // 特效资源包版本
    @SerializedName("gles_version") var mGLESVersion = 0

    @SerializedName("lock") var mIsLock = 0 // 是否锁定 (0-未锁定, 1-锁定)
    @SerializedName("ext") var mExtInfo: EffectExtInfo? = null
    /**
     * The default 1 equals LOCK_TYPE_SHARE.
     */
    @SerializedName("lock_type") var mLockType = 1 // 1-分享,2-视频广告,3-视频广告/付费,4-分享/付费

    var mIsPreview = false // UI预览特效
    var mIsDiyEffect = false // 是否是DIY特效
    var mIsTrial = false // 是否处于试用状态
    @SerializedName("hint") var mHint = ""
    @SerializedName("bg_img") var mBackgroudImage = ""

    constructor(eid: Int) : this("", 0, "") {
        mEid = eid
    }

    constructor(eid: Int, categoryID: Int?) : this(eid) {
        categoryID?.let {
            mCategoryId = it
        }
    }

    /**
     * zipVer sets mVersion, not mZipVer; for example, EffectInfo(7, null, 3) gives eid 7, category
     * 0 and version 3.
     */
    constructor(eid: Int, categoryID: Int?, zipVer: Int?) : this(eid, categoryID) {
        zipVer?.let {
            mVersion = it
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): EffectInfo {
        // Object.clone copies fields shallowly, so a clone shares the same mExtInfo instance.
        return super.clone() as EffectInfo
    }

    companion object {
        const val ZIP_VER_DEFAULT = 1
        const val UNLOCK_STATE = 0
        const val LOCK_STATE = 1
        const val LOCK_TYPE_SHARE = 1  // 只能普通分享
        const val LOCK_TYPE_REWARD_VIDEO = 2  // 只能看视频解锁
        const val LOCK_TYPE_VIDEO_AND_PAY = 3 // 可以看视频也可以付费
        const val LOCK_TYPE_SHARE_AND_PAY = 4 // 可以普通分享也可以付费
    }
}
