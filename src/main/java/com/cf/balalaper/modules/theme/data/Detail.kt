/*
 * Holds one theme item that Gson fills from the JSON keys named in @SerializedName; the icon and
 * widgets fields reuse the same type. Equality and hashing use only id. getPreviews pairs the
 * video and image URLs into PreviewInfo entries and keeps them in a private list. ptype chooses
 * the price label and the VIP check.
 */
package com.cf.balalaper.modules.theme.data

import com.cf.balalaper.utils.StringUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("category") val category: Category,
    @SerializedName("size_type") val sizeType: Int,
    @SerializedName("ptype") val ptype: Int,
    @SerializedName("price") val price: Int,
    @SerializedName("hot") val hot: Int,
    @SerializedName("asset") val asset: Asset?,
    @SerializedName("assets") val assets: MutableList<Asset> = mutableListOf(),
    @SerializedName("preview_img") val previewImg: String,
    @SerializedName("preview_imgs") val previewImgs: MutableList<String> = mutableListOf(),
    @SerializedName("small_preview_imgs") val smallPreviewImgs: MutableList<String> = ArrayList(),
    @SerializedName("preview_video") val previewVideo: String,
    @SerializedName("long_preview_img") val longPreviewImg: String,
    @SerializedName("background_wallpaper") val backgroundWallpaper: BackgroundWallpaper?,
    @SerializedName("lockscreen_wallpaper") val lockscreenWallpaper: BackgroundWallpaper?,
    @SerializedName("background_wallpaper_cycle") val backgroundWallpaperCycle: BackgroundWallpaperCycle?,
    @SerializedName("icon") val icon: Detail?,
    @SerializedName("widgets") val widgets: MutableList<Detail> = mutableListOf(),
    @SerializedName("composite_data") val compositeData: Any?,
    @SerializedName("composite_data_multi_asset") val compositeDataMultiAsset: Any?,
    @SerializedName("client_style_id") val clientStyleId: String = "",
    @SerializedName("author") val author: Author? = null,
    @SerializedName("downloads") val downloads: Int = 0,
    @SerializedName("flag_type") val flagType: Int,
) : BaseModel(0) {

    // Cache filled by getPreviews; it stays null until the first call.
    private var previewInfos: MutableList<PreviewInfo>? = null

    override fun equals(other: Any?): Boolean {
        // Only id is compared, so two items with the same id but different names or assets are
        // equal.
        return other != null && other is Detail && id == other.id
    }

    override fun hashCode(): Int {
        // Returns id directly, which matches equals.
        return id
    }

    // Built lazily: the video preview (if any) first, then one entry per preview image
    fun getPreviews():List<PreviewInfo>{
        // An empty cached list is not reused, so an item with no video and no images rebuilds its
        // list on every call.
        previewInfos?.let {
            if(it.isNotEmpty()){
                return it
            }
        }

        previewInfos = ArrayList()
        if(previewVideo.isNotEmpty()){
            // The video entry takes the first full image and the first small image as its still
            // and thumbnail, or "" when a list is empty.
            previewInfos!!.add(PreviewInfo(previewVideo, if(previewImgs.isNotEmpty()) previewImgs[0] else "",
                if (smallPreviewImgs.isNotEmpty()) smallPreviewImgs[0] else ""
            ))
        }

        // With no video, previewImgs [a, b] and smallPreviewImgs [sa], this gives ("", a, sa) and
        // ("", b, "").
        previewImgs.forEachIndexed { index, s ->
            val small = if(smallPreviewImgs.size > index) smallPreviewImgs[index] else ""
            previewInfos!!.add(PreviewInfo("", s, small))
        }

        return previewInfos!!
    }

    fun getThemeContent(): String {
        var desc = StringUtils.getString(R.string.theme_content)
        if (with(DetailFlags) { hasIcon() }) {
            desc += "+${"图标"}"
        }
        if (with(DetailFlags) { hasLockscreenWallpaper() }) {
            desc += "+${"锁屏"}"
        }

        return desc
    }

    fun getVipDesc(): String {
        // Any other ptype, such as 2, falls through to the free label.
        when (ptype) {
            0 -> return StringUtils.getString(R.string.free)
            1 -> return StringUtils.getString(R.string.vip_use)
            3 -> return StringUtils.getString(R.string.share_unlock)
        }

        return StringUtils.getString(R.string.free)
    }

    fun isVipUse(): Boolean {
        return ptype == 1
    }
}
