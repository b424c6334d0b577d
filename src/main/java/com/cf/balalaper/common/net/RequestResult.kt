/*
 * Pairs a parsed response with an error; success means no error.
 */
package com.cf.balalaper.common.net

data class RequestResult<T>(val response: T?, val error: NetRequestException?) {

  /**
   * Only the error decides success, so a success can still carry a null response.
   */
  val isSuccess: Boolean
    get() = error == null
}
