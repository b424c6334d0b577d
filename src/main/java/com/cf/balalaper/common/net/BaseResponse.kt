package com.cf.balalaper.common.net

import com.google.gson.annotations.SerializedName

/**
 * Http 请求 返回, 继承该类需要添加 json field [resp_common]
 * @see WpHttpUtilWrapper
 */
open class BaseResponse {
  /**
   * parseResponse reads ret under this key; a non-zero ret becomes an error.
   */
  @SerializedName("resp_common")
  var respCommon: CommonResponse = CommonResponse()
}
