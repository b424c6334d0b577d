/*
 * Turns ad SDK callback data into the maps and report objects passed on by the plugin, and builds
 * the size parameters used for a banner load. It keeps the activity for two jobs: supplying the
 * application context for dp-to-px conversion, and hosting the download confirm dialog. The
 * click-confirm flag is copied into the size map. resolveNetworkName is shared by toReportData and
 * putAdInfo, so both outputs name the ad source the same way.
 */
package com.cf.ks_ad_plugin.banner

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.network.gdt.GDTDownloadFirmInfo
import com.cf.ks_ad_plugin.AdCallback
import com.cf.ks_ad_plugin.gdt.download.DownloadUrlUtil
import com.cf.ks_ad_plugin.gdt.download.GdtConfirmDialog
import com.cf.balalaper.utils.DensityUtils
import java.util.HashMap

internal open class AdInfoMapper(
  private val activity: Activity,
  private val clickConfirmStatus: Boolean
) {
  /**
   * Returns -1 for an empty or non-numeric code, for example "4001" gives 4001 and "abc" gives -1.
   */
  fun parseErrorCode(strErrorCode: String): Int {
    if (strErrorCode.isEmpty()) return -1
    return try {
      Integer.parseInt(strErrorCode)
    } catch (_: Exception) {
      -1
    }
  }

  fun toReportData(atAdInfo: ATAdInfo): AdCallback =
    AdCallback().apply {
      setEcpm(atAdInfo.ecpm)
      setScenarioId(atAdInfo.scenarioId)
      setSegmentId(atAdInfo.segmentId)
      setPlacementId(atAdInfo.networkPlacementId)
      setNetworkName(resolveNetworkName(atAdInfo))
    }

  fun buildSizeParams(adWidth: Int, adHeight: Int): MutableMap<String, Any> {
    val map: MutableMap<String, Any> = HashMap()
    // Without an application context the map comes back empty, so the confirm flag is missing too.
    val context = activity.applicationContext ?: return map
    map["tt_image_height"] = 0
    map["gdtad_height"] = ViewGroup.LayoutParams.WRAP_CONTENT
    // adWidth and adHeight arrive in dp and are stored as pixels.
    map["key_width"] = DensityUtils.dpToPx(context, adWidth.toFloat())
    map["key_height"] = DensityUtils.dpToPx(context, adHeight.toFloat())
    map["ad_click_confirm_status"] = clickConfirmStatus
    return map
  }

  fun putAdInfo(info: ATAdInfo?, map: MutableMap<String, Any>?): MutableMap<String, Any> {
    // A passed map is filled in place and returned, so entries the caller already put (such as
    // view width and height) travel with the ad fields, and same-named keys are overwritten.
    val result: MutableMap<String, Any> = map ?: HashMap()
    // A null info yields ecpm 0.0, segment 0, empty scene and placement ids and source "0".
    result["ecpm"] = info?.ecpm ?: 0.0
    result["segment_id"] = info?.segmentId ?: 0
    result["scene_id"] = info?.scenarioId ?: ""
    result["placement_id"] = info?.networkPlacementId ?: ""
    result["actual_source"] = resolveNetworkName(info)
    return result
  }

  fun showDownloadConfirm(info: ATNetworkConfirmInfo?): Boolean {
    // Only a GDTDownloadFirmInfo opens the dialog, which receives the SDK's confirm callback. Null
    // or any other info shows nothing and returns false.
    if (info != null && info is GDTDownloadFirmInfo) {
      val url = DownloadUrlUtil.resolve(info.appInfoUrl)
      GdtConfirmDialog(activity, url, info.confirmCallBack).show()
      return true
    }
    return false
  }

  // Maps the network firm id to a short source name; unknown ids are returned as their number.
  fun resolveNetworkName(info: ATAdInfo?): String {
    val firmId = info?.networkFirmId ?: 0
    return when (firmId) {
      8 -> "gdt"
      28 -> "ks"
      66 -> "topon_adx"
      15 -> "tt"
      22 -> "baidu"
      else -> firmId.toString()
    }
  }
}
