/*
 * Adapts a GDT native ad record to the app's ad item. registerClickView builds a NativeAdContainer
 * holding a full-size ImageView inside the given container, binds the record's image and clickable
 * views to it, and relays the SDK's click, error and exposure events to callback. The title comes
 * from the record and falls back to an empty string.
 */
package com.cf.balalaper.ad.gdtad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cf.balalaper.ad.event.AdShowListener
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class NativeAdItem(originData: NativeUnifiedADData, listener: AdShowListener?) : GdtAd<NativeUnifiedADData>(originData, listener) {

    override fun registerClickView(container: ViewGroup, clickView: View) {
        // 广告容器，内部放置图片视图
        val imageView = NativeAdContainer(container.context)
        // Both the container and its image fill their parent, so the ad image covers the whole
        // given container.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imageChildView = ImageView(container.context)
        imageView.addView(imageChildView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // 创建clickableViews数组，用于传递给广告数据以绑定点击事件。
        val clickableViews = listOf(imageChildView, container, clickView, imageView)
        // 绑定图像视图。
        data.bindImageViews(listOf(imageChildView), 0)
        // 绑定广告到视图，传递上下文、广告容器和可点击视图列表。
        data.bindAdToView(container.context, imageView, null, clickableViews)
        // 设置容器可见。
        container.visibility = View.VISIBLE
        // 注册原生广告事件监听器。
        data.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADClicked() {
                callback?.onClick()
            }

            override fun onADError(error: AdError?) {
                callback?.onError()
            }

            override fun onADExposed() {
                callback?.onExpose()
            }

            override fun onADStatusChanged() {
            }
        })
    }

    override val imageUrls: List<String> get() {
        return listOf("")
    }

    override val title2: String get() {
        return data.title ?: ""
    }
}
