/*
 * Holds one applet card's display and launch settings, which Gson maps to and from JSON using the
 * SerializedName keys. Values are set only through the constructors, and the no-arg one fills
 * empty strings, zero sizes and false. Two comparisons exist: isSameApplet matches only on type,
 * app id and target path, while equals and hashCode cover all fourteen fields. So two configs that
 * differ only in colours or text are the same applet but are not equal. toString serializes the
 * object through JsonUtil.
 */
package com.cf.taptap.ks_taptap_plugin.model

import com.cf.taptap.ks_taptap_plugin.util.JsonUtil
import com.google.gson.annotations.SerializedName

class AppletConfig {
    @SerializedName("appletType")
    private val appletType: String

    @SerializedName("backgroundColor")
    private val backgroundColor: String //	背景颜色

    @SerializedName("backgroundImage")
    private val backgroundImage: String

    @SerializedName("borderImage")
    private val borderImage: String

    //	字体图标 颜色
    @SerializedName("textColor")
    private var textColor: String

    @SerializedName("appletIcon")
    private val appletIcon: String

    @SerializedName("appletAppId")
    private val appletAppId: String

    @SerializedName("targetPath")
    private val targetPath: String

    @SerializedName("appletName")
    private val appletName: String

    @SerializedName("provinceName")
    private val provinceName: String   //省份名称

    @SerializedName("widthDP")
    private val widthDP: Float   //卡片宽度， 单位 dp

    @SerializedName("heightDP")
    private val heightDP: Float //	卡片高度， 单位 dp

    @SerializedName("tapTapEnable")
    private val tapTapEnable: Boolean

    @SerializedName("tapTapDesc")
    private val tapTapDesc: String

    /**
     * Gives every string "", both sizes 0f and tapTapEnable false; Gson can use this constructor
     * to create an instance before it fills the fields from JSON.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "", 0f, 0f, false, "")

    /**
     * Arguments are positional: bgColor lands in backgroundColor and fontColor in textColor, and
     * every other parameter matches its field name, so callers must keep this exact order of
     * fourteen values.
     */
    constructor(
        appletType: String,
        bgColor: String,
        backgroundImage: String,
        borderImage: String,
        fontColor: String,
        appletIcon: String,
        appletAppId: String,
        targetPath: String,
        appletName: String,
        provinceName: String,
        widthDP: Float,
        heightDP: Float,
        tapTapEnable: Boolean,
        tapTapDesc: String
    ) {
        this.appletType = appletType
        this.backgroundColor = bgColor
        this.backgroundImage = backgroundImage
        this.borderImage = borderImage
        this.textColor = fontColor
        this.appletIcon = appletIcon
        this.appletAppId = appletAppId
        this.targetPath = targetPath
        this.appletName = appletName
        this.provinceName = provinceName
        this.widthDP = widthDP
        this.heightDP = heightDP
        this.tapTapEnable = tapTapEnable
        this.tapTapDesc = tapTapDesc
    }

    fun getAppletType(): String {
        return appletType
    }

    /**
     * Checks whether both configs open the same target, ignoring how the card looks and its TapTap
     * settings; e.g. two configs with equal type, app id and path but different backgroundColor
     * give true here and false from equals.
     */
    fun isSameApplet(other: AppletConfig): Boolean {
        return appletType == other.appletType && appletAppId == other.appletAppId && targetPath == other.targetPath
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppletConfig) {
            return false
        }

        if (appletType != other.appletType) return false
        if (backgroundColor != other.backgroundColor) return false
        if (backgroundImage != other.backgroundImage) return false
        if (borderImage != other.borderImage) return false
        if (textColor != other.textColor) return false
        if (appletIcon != other.appletIcon) return false
        if (appletAppId != other.appletAppId) return false
        if (targetPath != other.targetPath) return false
        if (appletName != other.appletName) return false
        if (provinceName != other.provinceName) return false
        // The sizes are compared with compareTo instead of ==, so NaN matches NaN and 0f does not
        // match -0f, which agrees with Float.hashCode used below.
        if (widthDP.compareTo(other.widthDP) != 0) return false
        if (heightDP.compareTo(other.heightDP) != 0) return false
        if (tapTapEnable != other.tapTapEnable) return false
        return tapTapDesc == other.tapTapDesc
    }

    /**
     * Folds the same fields that equals checks into a multiply-by-31 chain, so equal configs
     * always hash alike; the boolean adds 1 when true and 0 when false.
     */
    override fun hashCode(): Int {
        var result = appletType.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        result = 31 * result + backgroundImage.hashCode()
        result = 31 * result + borderImage.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + appletIcon.hashCode()
        result = 31 * result + appletAppId.hashCode()
        result = 31 * result + targetPath.hashCode()
        result = 31 * result + appletName.hashCode()
        result = 31 * result + provinceName.hashCode()
        result = 31 * result + widthDP.hashCode()
        result = 31 * result + heightDP.hashCode()
        result = 31 * result + (if (tapTapEnable) 1 else 0)
        result = 31 * result + tapTapDesc.hashCode()
        return result
    }

    override fun toString(): String {
        // toJson returns null when Gson throws, and the elvis operator turns that into an empty
        // string so toString never returns null.
        return JsonUtil.toJson(this) ?: ""
    }
}
