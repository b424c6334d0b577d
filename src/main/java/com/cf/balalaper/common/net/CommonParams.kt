package com.cf.balalaper.common.net

import com.cf.balalaper.application.MainApplication
import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.utils.DeviceUtils
import com.google.gson.annotations.SerializedName

/**
 * The "common" block of a request body, as WpHttpUtilWrapper builds it for plain params.
 */
class CommonParams {
  @SerializedName("platform")
  var platform: String = "android"

  @SerializedName("version")
  var version: Int = DeviceUtils.info.getVersionCode(MainApplication.context)

  @SerializedName("open_id")
  var openId: String = AccountStore.openId

  @SerializedName("token")
  var token: String = AccountStore.token

  /**
   * A request on the user's behalf needs a signed-in user: both open_id and token set.
   */
  fun isValid(): Boolean = openId.isNotEmpty() && token.isNotEmpty()
}
