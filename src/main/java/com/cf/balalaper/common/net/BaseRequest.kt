package com.cf.balalaper.common.net

import com.google.gson.annotations.SerializedName

/**
 * Http请求 Body, 继承该类需要添加 json field [common]
 * @see WpHttpUtilWrapper
 */
open class BaseRequest {
  /**
   * Same "common" key that post() builds itself when no baseRequest is set.
   */
  @SerializedName("common")
  var common: CommonParams = CommonParams()
}
