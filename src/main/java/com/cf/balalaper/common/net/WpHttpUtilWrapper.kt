/*
 * Wraps the callback-based HttpUtils in suspend functions that return a RequestResult instead of
 * throwing. A Builder collects the path and flags, resolves the full URL in build(), and hands
 * itself to the private constructor, which copies every setting into read-only fields. get() and
 * post() each start a Job, issue the request, and suspend on join() until the success or failure
 * callback records data or an error and completes the Job. Successful bodies go through
 * parseResponse, which checks resp_common.ret and then hands the payload to formatResponse for
 * Gson decoding.
 */
package com.cf.balalaper.common.net

import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.HttpUtils
import com.cf.balalaper.utils.JsonCallback
import com.cf.balalaper.utils.Logger
import com.cf.commonlib.image.JsonUtils
import com.google.gson.Gson
import kotlinx.coroutines.Job
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * 特定用于当前项目的Http请求工具
 *
 * @Usage 使用Builder来构建,然后在协程中调用.
 *   GET 示例:
 *   ```
 *   val result = WpHttpUtilWrapper.create(DataClass::class.java)
 *             .path(path)
 *             .build()
 *             .get()
 *   ```
 * @see BaseRequest
 * @see BaseResponse
 * @see RequestResult
 */
class WpHttpUtilWrapper<T> private constructor(builder: Builder<T>) {

  companion object {
    fun <T> create(type: Class<T>) : Builder<T> {
      return Builder<T>(type)
    }
  }

  class Builder<T> constructor(val type: Class<T>) {

    var url: String? = null
      private set
    private var path: String? = null
    var params: Map<String, Any>? = null
      private set
    var includeCommon = true
      private set
    var limit: Int? = null
      private set
    var needLogin = false
      private set
    var showLoading = false
      private set
    var rawResponse = false
      private set
    var baseRequest: BaseRequest? = null
      private set

    /**
     * 输入网络请求路径
     */
    fun path(path: String?) = apply {
      this.path = path
    }

    fun params(params: Map<String, Any>?) = apply {
      this.params = params
    }

    fun excludeCommon() = apply {
      this.includeCommon = false
    }

    fun limit(limit: Int) = apply {
      this.limit = limit
    }

    fun needLogin() = apply {
      this.needLogin = true
    }

    fun showLoading() = apply {
      this.showLoading = true
    }

    /**
     * 是否获取原始响应数据, 适用于没添加[BaseResponse]的接口
     */
    fun rawResponse(rawResponse: Boolean) = apply {
      this.rawResponse = rawResponse
    }

    /**
     * 设置传入的Body实体(需继承[BaseRequest]),针对后台不是通用Body的接口
     * 如果设置[baseRequest] 则 addParams() 操作将无效
     */
    fun baseRequest(baseRequest: BaseRequest) = apply {
      this.baseRequest = baseRequest
    }

    fun build(): WpHttpUtilWrapper<T> {
      // Calling build() without path() throws here, before any URL is formed.
      if (path == null) {
        throw IllegalArgumentException("path == null is fail")
      }
      // Host is picked from AccountStore.isTest at build time, unless the "wp.api.host" system
      // property names another; path is appended with no separator added.
      this.url = (System.getProperty("wp.api.host")
        ?: if (AccountStore.isTest) "http://test-api.example" else "https://api.example") + path
      return WpHttpUtilWrapper(this)
    }
  }

  /**
   * Every setting is copied at construction, so later Builder changes do not affect this instance.
   */
  private val url: String? = builder.url
  private val params: Map<String, Any>? = builder.params
  private val type: Class<T> = builder.type
  private val includeCommon: Boolean = builder.includeCommon
  private val limit: Int? = builder.limit
  private val needLogin: Boolean = builder.needLogin
  private val showLoading: Boolean = builder.showLoading
  private val rawResponse: Boolean = builder.rawResponse
  private val baseRequest: BaseRequest? = builder.baseRequest

  suspend fun get(): RequestResult<T> {
    try {
      val job = Job()
      var data: T? = null
      var e: NetRequestException? = null
      // GET passes only the URL, limit, needLogin and showLoading; params, baseRequest and
      // includeCommon are not sent.
      HttpUtils.getWithCache(url!!, limit, needLogin, showLoading, object : JsonCallback<String?>() {
        override fun onSuccess(response: String?) {
          try {
            data = parseResponse(response)
          } catch (e1: NetRequestException) {
            e = e1
          }

          job.complete()
        }

        override fun onFailure(request: Request, exception: Exception) {
          e = NetRequestException.networkError(exception)
          job.complete()
        }
      })
      // Suspends until a callback completes the job; data and e are read only after that.
      job.join()
      return RequestResult(data, e)
    } catch (e0: JSONException) {
      return RequestResult(null, NetRequestException.bodyPrepareError(e0))
    }
  }

  suspend fun post(): RequestResult<T> {
    try {
      // A set baseRequest is serialized whole and params are ignored; if serialization throws, an
      // empty JSON body is sent instead.
      val body = if (baseRequest != null) {
        try {
          JSONObject(JsonUtils.toJson(baseRequest))
        } catch (ex: Exception) {
          JSONObject()
        }
      } else {
        // common is put first, so a params entry keyed "common" overwrites it.
        JSONObject().apply {
          put("common", buildCommonParams())
          addParams(this)
        }
      }
      // With excludeCommon(), no Content-Type header is passed.
      val headers = if (includeCommon) jsonHeaders() else mapOf()
      val job = Job()
      var data: T? = null
      var e: NetRequestException? = null
      HttpUtils.postJsonObject(url!!, headers, body, object : JsonCallback<String?>() {
        override fun onSuccess(response: String?) {
          try {
            data = parseResponse(response)
          } catch (e1: NetRequestException) {
            e = e1
          }

          job.complete()
        }

        override fun onFailure(request: Request, exception: Exception) {
          e = NetRequestException.networkError(exception)
          Logger.logError("HttpUtils", "doRequest error requestInfo:${request} errorInfo:${e.toString()}")
          job.complete()
        }
      })
      job.join()
      return RequestResult(data, e)
    } catch (e0: JSONException) {
      return RequestResult(null, NetRequestException.bodyPrepareError(e0))
    }
  }

  @Throws(NetRequestException::class)
  private fun parseResponse(response: String?): T? {
    // A null body becomes a data-null error rather than a parse error.
    if (response == null) {
      throw NetRequestException.dataNullError()
    }
    try {
      val jsonRoot = JSONObject(response)
      val respCommon = jsonRoot.optJSONObject("resp_common")
      // Without resp_common the ret check is skipped, and the data is parsed directly.
      if (respCommon != null) {
        val ret = respCommon.optInt("ret")
        if (ret != 0) {
          // These two ret codes also clear the stored token and openId before the error is thrown.
          if (ret == 4001004 || ret == 4001002) {
            AccountStore.token = ""
            AccountStore.openId = ""
          }
          throw NetRequestException.create(ret, respCommon.optString("msg"))
        }
      }
      // response不一定都是JsonObject类型,需要支持JsonArray json.get("data") 有可能data返回数组而不返回对象类型
      return if (rawResponse) formatResponse(response) else formatResponse(jsonRoot.get("data").toString())
    } catch (e: JSONException) {
      // Covers malformed JSON and a missing "data" key, because get() throws JSONException; the
      // cause is not attached.
      throw NetRequestException.responseParseError()
    }
  }

  @Throws(JSONException::class)
  private fun addParams(json: JSONObject) {
    // Each entry is written with put, so a key already in the object is replaced.
    params?.forEach {
      json.put(it.key, it.value)
    }
  }

  /**
   * openId and token are read from AccountStore at each call, so values cleared by parseResponse
   * appear in the next request.
   */
  private fun buildCommonParams(): JSONObject {
    return JSONObject().apply {
      put("platform", "android")
      put("version", DeviceUtils.info.getVersionCode(MainApplication.context))
      put("open_id", AccountStore.openId)
      put("token", AccountStore.token)
    }
  }

  private fun jsonHeaders(): Map<String, String> {
    return mapOf("Content-Type" to "application/json")
  }

  /**
   * When T is String the text is returned as is; otherwise Gson decodes it into type.
   */
  private fun formatResponse(response: String?): T? {
    var data: T? = null
    try {
      data = if (type == String::class.java) {
        response as T
      } else {
        Gson().fromJson(response, type)
      }
    } catch (e: Exception) {
      Logger.logError("WpHttpUtil", " formatResponse fail e=" + e.stackTraceToString())
      e.printStackTrace()
    }
    return data
  }
}
