package com.cf.balalaper.modules.dlgcontainer

/**
 * Flutter原生通道关键字
 */
enum class FlutterDialogChannels(val command: String) {
    /**
     * 开启返回键操作
     */
    FLUTTER2NATIVE_ENABLE_BACK("enable_back"),
    /**
     * 屏蔽返回键操作
     */
    FLUTTER2NATIVE_DISABLE_BACK("disable_back"),
    /**
     * 关闭
     */
    FLUTTER2NATIVE_DISMISS("dismiss"),
    /**
     * 展示
     */
    FLUTTER2NATIVE_SHOW("show"),
    /**
     * 通知Flutter弹出
     */
    NATIVE2FLUTTER_POPUP("popup"),
    /**
     * 通知Flutter关闭
     */
    NATIVE2FLUTTER_DISMISS("dismiss"),
    /**
     * 通知Flutter处理返回键
     */
    NATIVE2FLUTTER_BACK("handle_back")
}
