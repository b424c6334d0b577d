/*
 * Loads GDT native ads for one ad slot and reports them through adProxy. startLoad creates a
 * NativeUnifiedAD bound to nativeListener and requests data at the configured priority. The
 * listener wraps each returned record in a NativeAdData and delivers the whole batch in one
 * onLoaded call. A null or empty batch falls through to loadNext, whereas onNoAD reports an error
 * instead.
 */
package com.cf.balalaper.ad.loader

import android.app.Activity
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.gdtad.NativeAdData
import com.cf.balalaper.ad.source.AdSource
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

/**
 * NativeAdLoader是扩展自GdtLoader的类，专门负责加载腾讯的原生广告。
 *
 * @param activity 引用Activity，用于加载广告
 * @param adConfig 广告配置信息
 * @param adSource 广告平台信息，指定广告来源
 * @param adListener 广告加载回调，由父类包入adProxy，用于处理广告加载事件
 * @param options 广告选项
 */
class NativeAdLoader(
    activity: Activity,
    adConfig: AdInfo,
    adSource: AdSource,
    adListener: AdLoadListener?,
    options: AdOptions?
) : GdtLoader(activity, adConfig, adSource, adListener, options) {

    /**
     * This listener is created once per loader, so every startLoad call on this loader shares the
     * same callbacks.
     */
    private val nativeListener = object : NativeADUnifiedListener {

        /**
         * 原生广告加载成功时的回调方法。
         * 当广告数据加载完成时，此方法被调用，传递加载的广告列表。
         *
         * @param dataList 加载成功的广告数据列表。
         */
        override fun onADLoaded(dataList: MutableList<NativeUnifiedADData>?) {
            // 检查广告数据列表是否为空，决定是继续加载下一条广告还是返回已加载的广告。
            if (dataList.isNullOrEmpty()) {
                // 如果广告数据列表为空，则继续加载下一条广告。
                loadNext()
            } else {
                // For example, a batch of three records gives three NativeAdData, kept in the
                // order the SDK returned them.
                val ads = mutableListOf<com.cf.balalaper.ad.base.AdResult<*>>()
                // 遍历广告数据列表，将其转换为NativeAdData对象列表。
                for (data in dataList) {
                    // 对于需要预加载的广告，设置下载确认监听器。
                    if (adConfig.isPreloaded) {
                        // Each record gets its own confirm listener, but only when the slot is
                        // marked preloaded; otherwise none is set.
                        data.setDownloadConfirmListener(GdtDownloadConfirmListener())
                    }

                    // Every wrapper shares this loader's adConfig and adSource, so all ads in a
                    // batch carry the same slot settings.
                    ads.add(NativeAdData(data, adConfig, adSource))
                }
                // 调用回调的成功加载广告方法，传递转换后的广告列表。
                adProxy?.onLoaded(ads)
            }
        }

        /**
         * 当原生原始数据未加载到时的回调方法。
         * 此方法被调用，通常表示加载广告失败。
         *
         * @param error 包含错误信息的AdError对象。
         */
        override fun onNoAD(error: AdError?) {
            // 调用回调的错误处理方法，处理广告加载失败的情况。
            adProxy?.onError("onNoAD", error?.errorCode ?: -1, error?.errorMsg ?: "报错了又没错误信息")
        }

    }

    /**
     * 开始加载原生广告。
     */
    override fun startLoad() {
        // 创建一个NativeUnifiedAD对象，用于加载原生广告数据。
        val nativeAD = NativeUnifiedAD(context, adId, nativeListener)
        // 设置下载应用程序确认策略为默认策略。
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default)
        // 根据传入的广告优先级加载广告数据。
        nativeAD.loadData(priority)
    }
}
