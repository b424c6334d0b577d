/*
 * Carries a numeric error code alongside the message, and a companion object provides factories
 * for each failure stage: body building, network, response parsing and null data.
 */
package com.cf.balalaper.common.net

class NetRequestException(val errCode: Int, message: String, e: Throwable? = null) : Exception(message, e) {

  companion object {
    const val ERR_CODE_BODY_PREPARE = -10000001
    const val ERR_MSG_BODY_PREPARE = "请求构建body json异常"

    const val ERR_CODE_NETWORK = 4003
    const val ERR_MSG_NETWORK = "网络异常"

    const val ERR_CODE_RESPONSE_PARSE = -10000004
    const val ERR_MSG_RESPONSE_PARSE = "response json解析异常"

    const val ERR_CODE_DATA_NULL = -10000003
    const val ERR_MSG_DATA_NULL = "获取到数据null"

    fun create(errCode: Int, message: String) = NetRequestException(errCode, message)

    fun bodyPrepareError(e: Throwable?) =
      NetRequestException(ERR_CODE_BODY_PREPARE, ERR_MSG_BODY_PREPARE, e)

    /**
     * The cause's message is folded into the text and the cause itself is not chained, unlike the
     * other factories.
     */
    fun networkError(e: Throwable?) =
      NetRequestException(ERR_CODE_NETWORK, "$ERR_MSG_NETWORK: ${e?.message}")

    fun responseParseError(e: Throwable? = null) =
      NetRequestException(ERR_CODE_RESPONSE_PARSE, ERR_MSG_RESPONSE_PARSE, e)

    fun dataNullError() =
      NetRequestException(ERR_CODE_DATA_NULL, ERR_MSG_DATA_NULL)
  }

  /**
   * Prints the concrete class name with errCode and message.
   */
  override fun toString(): String {
    return this::class.java.name + "{errCode=" + errCode + ", message='" + message + "'}"
  }
}
