package com.cf.balalaper.modules.dlgcontainer

/**
 * 消息调用后的返回结果
 */
enum class FlutterChannelsResult {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    ERROR,
    /**
     * 未实现
     */
    NOT_IMPLEMENTED
}
