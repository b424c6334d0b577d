/*
 * Holds one result string, which is "failed" unless a caller passes another.
 */
package com.cf.balalaper.modules.web.bean

class CallBackResult(val result: String = "failed")
