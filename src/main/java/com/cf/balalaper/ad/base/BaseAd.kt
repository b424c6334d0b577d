/*
 * Base for one loaded ad of SDK type T, held in data, that reports interaction to the optional
 * callback. Subclasses supply the logo, click registration, SDK name, images and title.
 */
package com.cf.balalaper.ad.base

import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.ad.event.AdShowListener

abstract class BaseAd<T>(protected val data: T, protected val callback: AdShowListener?) {

    abstract val logoResId: Int?

    open fun createAdView(container: ViewGroup): View? = null

    // 注册点击事件
    abstract fun registerClickView(container: ViewGroup, clickView: View)

    // ad sdk名称
    abstract fun getSdkName(): String

    // 广告图片地址列表
    abstract val imageUrls: List<String>
    
    // 广告标题
    abstract val title2: String

    companion object
}
