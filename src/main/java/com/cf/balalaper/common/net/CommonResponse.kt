package com.cf.balalaper.common.net

import com.google.gson.annotations.SerializedName

/**
 * The "resp_common" block of a reply: ret 0 is success, msg tells the error.
 */
class CommonResponse {
  @SerializedName("ret")
  var ret: Int = 0

  @SerializedName("msg")
  var msg: String? = null
}
