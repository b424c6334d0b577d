/*
 * Turns wallpaper preview actions into named remote calls through RpcClient: likes, collecting,
 * purchases, recommendations, setting wallpapers and follows. Each method builds a map of
 * parameters and sends it through callRpc under the single service name "RpcPreviewProxy". It then
 * decodes the nullable string reply in its own way: an exact string compare, toInt or toBoolean,
 * or JSON through JsonUtils or a data class. The key-name fields are object properties, so they
 * are set when the object is created, before any method can run. There is no other state, and
 * calls need no order, though two methods first check the login.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.data.SettingWpResult
import com.cf.balalaper.modules.previewlist.data.WpCollectResult
import com.cf.balalaper.modules.previewlist.recommend.data.RecommendResponse
import com.cf.balalaper.utils.JsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RpcPreviewProxy {

  /**
   * The nullable string returned here is the only result channel, and each caller below decodes it
   * differently.
   */
  private suspend fun callRpc(method: String, params: Any?): String?  {
    return RpcClient.instance.call("RpcPreviewProxy", method, params)
  }

  private val reportWatchAdMethod = "reportWatchAdSuccess"
  /**
   * Exposes the method name string that reportWatchAdSuccess sends, so code outside the object can
   * refer to the same name.
   */
  fun getReportWatchAdMethod() = reportWatchAdMethod
  suspend fun reportWatchAdSuccess(wpId: Int, wpType: Int) {
    callRpc(
      getReportWatchAdMethod(), mapOf(
        "wpId" to wpId,
        "wpType" to wpType
      )
    )
  }

  suspend fun getWpLikeCount(wpId: Int, wpType: Int, isPc: Boolean = false): Int {
    val ret = callRpc(
      "getWpLikeCount", mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
        isPcKey to isPc
      )
    )
    // Only a null reply falls back to 0; a non-numeric reply such as "abc" makes toInt throw
    // NumberFormatException, while "12" gives 12.
    val result = ret?.toInt() ?: 0
    return result
  }

  suspend fun putWpDetailLikes(wpId: Int, wpType: Int, count: Int, isPc: Boolean = false) {
    callRpc(
      "putWpDetailLikes", mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
        countKey to count,
        isPcKey to isPc,
      )
    )
  }

  suspend fun fetchWpDetailWithId(wpId: Int, wpType: Int): ListItem<*>? {
    val ret = callRpc(
      "fetchWpDetailWithId", mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
      )
    )
    // wpType 3 is a live wallpaper, 4 a static one
    return when (wpType) {
      // The let wraps only a non-null parse result, so a failed parse returns null rather than an
      // item.
      3 -> JsonUtils.parseClass(ret, LiveWallpaper::class.java)?.let { LiveWallpaperItem(it) }
      4 -> JsonUtils.parseClass(ret, StaticWallpaper::class.java)?.let { StaticWallpaperItem(it) }
      else -> null
    }
  }

  suspend fun collect(wpId: Int, wpType: Int, collected: Boolean): Boolean  {
    val ret = callRpc(
      "collect", mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
        "collect" to collected,
      )
    )
    // toBoolean is true only for "true", ignoring case, and any other string gives false. A null
    // reply echoes the requested state, so collect(id, type, true) with no reply returns true.
    return ret?.toBoolean() ?: collected
  }

  suspend fun buyVip(wpId: Int, wpFrom: Int?) {
    // When wpFrom is null the key is left out of the map entirely rather than sent as a null
    // value.
    val params = wpFrom?.let {
      mapOf(
        "wpId" to wpId,
        "wpFrom" to wpFrom
      )
    } ?: mapOf("wpId" to wpId)
    callRpc("buyVip", params)
  }

  suspend fun queryCollectInfo(results: List<WpCollectResult>): List<WpCollectResult>? {
    // A logged-out user gets null without any remote call being made.
    if (!AccountManagerProxy.isLogin()) {
      return null
    }
    // Each result becomes its own JSON string, so the server receives a list of strings rather
    // than nested objects.
    val data = results.map { JsonUtils.toJson(it) }.toList()
    val ret = callRpc(
      "queryCollectInfo", mapOf(
        "data" to data,
      )
    )
    // The cast is unchecked because parseType returns an untyped value; the TypeToken keeps the
    // List element type available to Gson at runtime.
    @Suppress("UNCHECKED_CAST")
    return ret?.let { JsonUtils.parseType(it, object : TypeToken<List<WpCollectResult>>(){}.type) as List<WpCollectResult>? }
  }

  suspend fun payByFish(wpId: Int, wpType: Int, price: Int): Boolean {
    val ret = callRpc(
      "payByFish", mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
        "price" to price,
      )
    )
    // This is an exact, case-sensitive compare, so "TRUE" gives false here, unlike the toBoolean
    // decoding used elsewhere.
    return ret == "true"
  }

  suspend fun buyFish(wpId: Int, price: Int) {
    callRpc(
      "buyFish", mapOf(
        "wpId" to wpId,
        "price" to price,
      )
    )
  }

  suspend fun finishSetLiveWp(wallpaperId: Int) {
    // The method name and the snake_case key are sent exactly as written and must match what the
    // remote side expects.
    callRpc("finishSetLiveWP", mapOf("wallpaper_id" to wallpaperId))
  }

  suspend fun reportDownload(item: ListItem<*>) {
    // Downloads by logged-out users are silently not reported.
    if (!AccountManagerProxy.isLogin()) {
      return
    }
    callRpc(
      "reportDownload", mapOf(
        "wpId" to item.id(),
        "wpType" to item.wallpaperType(),
        "data" to Gson().toJson(item.item()),
      )
    )
  }

  suspend fun enableRecommend(tagId: Int?, action: String?): Boolean {
    val ret = callRpc(
      "enableRecommend", mapOf(
        actionKey to action,
        tagIdKey to tagId
      )
    )
    return ret?.toBoolean() ?: false
  }

  private val actionKey = "action"
  private val cateIdKey = "cateId"
  private val tagIdKey = "tagId"
  private val cursorKey = "cursor"
  private val sizeKey = "size"
  private val retryCountKey = "retryCount"
  suspend fun fetchRecommend(
    action: String?,
    wpId: Int?,
    cateId: Int?,
    tagId: Int?,
    cursor: String?,
    size: Int,
    retryCount: Int
  ): RecommendResponse?  {
    // Null arguments stay in the map as null values instead of being dropped, unlike in buyVip.
    val ret = callRpc("fetchRecommend", mapOf(
      actionKey to action,
      "wpId" to wpId,
      cateIdKey to cateId,
      tagIdKey to tagId,
      cursorKey to cursor,
      sizeKey to size,
      retryCountKey to retryCount,
    )
    )
    // Handling of a null or malformed reply is left entirely to RecommendResponse.parse.
    return RecommendResponse.parse(ret)
  }

  suspend fun recordRecommendWpWatch(wpId: Int, wpType: Int) {
    callRpc(
      "recordRecommendWpWatch", mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
      )
    )
  }

  private val filePathKey = "filePath"
  private val isFreeKey = "isFree"
  suspend fun setStaticWpToLocker(filePath: String, isFree: Boolean): SettingWpResult? {
    val ret = callRpc(
      "setStaticWpToLocker", mapOf(
        filePathKey to filePath,
        isFreeKey to isFree.toString()
      )
    )
    // The constructor call always yields a non-null result that wraps the raw reply, null
    // included, despite the nullable return type.
    return SettingWpResult(ret)
  }

  private val openVolumeKey = "openVolume"
  private val engineKey = "engine"
  private val openCameraKey = "openCamera"
  /**
   * openVolume is passed through unchanged as a string.
   */
  suspend fun setLiveWp(filePath: String, openVolume: String, isFree: Boolean): SettingWpResult?  {
    val ret = callRpc(
      "setLiveWp", mapOf(
        filePathKey to filePath,
        openVolumeKey to openVolume,
        isFreeKey to isFree.toString()
      )
    )
    return SettingWpResult(ret)
  }

  suspend fun checkQualityUrl(url: String): Boolean {
    val ret = callRpc(
      "checkQualityUrl", mapOf(
        "url" to url
      )
    )
    return (ret == "true")
  }

  suspend fun setStaticWpToHome(filePath: String, isFree: Boolean): SettingWpResult? {
    val ret = callRpc(
      "setStaticWpToHome", mapOf(
        filePathKey to filePath,
        isFreeKey to isFree.toString()
      )
    )
    return SettingWpResult(ret)
  }

  private val countKey = "count"
  private val isPcKey = "isPc"

  private val checkWpHasPayWithAdMethod = "checkWpHasPayWithAd"

  fun getCheckWpHasPayWithAdMethod() = checkWpHasPayWithAdMethod

  private val checkWpHasBuyMethod = "checkWpHasBuy"

  fun getCheckWpHasBuyMethod() = checkWpHasBuyMethod

  suspend fun checkWpHasPayWithAd(wpId: Int, wpType: Int): Boolean?  {
    val ret = callRpc(
      getCheckWpHasPayWithAdMethod(), mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
      )
    )
    // A null reply stays null, so callers can tell "no answer" apart from false.
    return ret?.toBoolean()
  }

  suspend fun checkWpHasBuy(wpId: Int, wpType: Int): Boolean?  {
    val ret = callRpc(
      getCheckWpHasBuyMethod(), mapOf(
        "wpId" to wpId,
        "wpType" to wpType,
      )
    )
    return ret?.toBoolean()
  }

  suspend fun fetchComposite(wpType: Int, wpId: Int): ContestInfo? {
    val ret = callRpc(
      "fetchComposite", mapOf(
        "wpType" to wpType,
        "wpId" to wpId,
      )
    )
    // A null reply is passed straight to JsonUtils.parseClass, which decides the result.
    return JsonUtils.parseClass(ret,
      ContestInfo::class.java
    )
  }

  private val uidKey = "uid"
  suspend fun isFollow(uid: Int): Boolean? {
    val ret = callRpc(
      "isFollow", mapOf(
        uidKey to uid,
      )
    )
    // Despite the nullable return type, this never returns null: a null or non-"true" reply
    // becomes false.
    return ret == "true"
  }

  suspend fun requestFollow(uid: Int): Boolean? {
    val ret = callRpc(
      "requestFollow", mapOf(
        uidKey to uid,
      )
    )
    // Decoded the same way as isFree, so any failure to get a reply reads as not following.
    return ret == "true"
  }
}
