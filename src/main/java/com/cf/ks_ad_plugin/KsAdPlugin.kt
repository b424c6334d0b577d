/*
 * Bridges a Flutter method channel to several native ad SDKs by building ad objects on request and
 * routing their lifecycle calls and events back to Dart. Feed, banner, splash and draw ads become
 * controllers stored under a generated view id in a sparse array, which is shared with the
 * platform view factory so that Dart can later show, hide, load or dispose them by that id.
 * Reward-style ads are kept per placement id together with a dedicated channel, and one shared
 * listener forwards their events to that channel. Activities are tracked as weak references, and
 * the most recently attached one is used to create ads.
 */
package com.cf.ks_ad_plugin

import android.app.Activity
import android.content.Context
import android.util.Log
import android.util.LongSparseArray
import com.cf.ks_ad_plugin.ads.BUExpressFeedAdProvider
import com.cf.ks_ad_plugin.ads.DrawFeedAdView
import com.cf.ks_ad_plugin.ads.FeedExpressAdView
import com.cf.ks_ad_plugin.ads.FullScreenVideoAdapter
import com.cf.ks_ad_plugin.ads.InteractionExpressAdapter
import com.cf.ks_ad_plugin.ads.RewardVideoAdapter
import com.cf.ks_ad_plugin.ads.SplashAdView
import com.cf.ks_ad_plugin.banner.BannerPlatformView
import com.cf.ks_ad_plugin.banner.TopOnNativeExpressAd
import com.cf.ks_ad_plugin.banner.TopOnRewardVideoAd
import com.cf.ks_ad_plugin.gdt.GdtAdManager
import com.cf.ks_ad_plugin.gdt.GdtExpressFeedAdProvider
import com.cf.ks_ad_plugin.gdt.GdtRewardVideoWrapper
import com.cf.ks_ad_plugin.gdt.GdtSplashAdWrapper
import com.cf.ks_ad_plugin.internal.ExpressFeedAd
import com.cf.ks_ad_plugin.utils.AdHelper
import com.qq.e.comm.managers.status.SDKStatus
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * KsAdPlugin - 广告插件主类
 *
 * 该类实现了 Flutter 插件的核心功能，包括：
 * 1. 插件生命周期管理（初始化、销毁）
 * 2. Activity 生命周期管理
 * 3. 广告视图的创建和管理
 * 4. 广告事件的分发和处理
 * 5. Flutter 与原生代码的通信
 *
 * 支持的广告类型：
 * - 全屏视频广告（Interaction）
 * - 激励视频广告（Reward Video）
 * - 信息流广告（Feed/Express Feed）
 * - 横幅广告（Banner）
 * - 开屏广告（Splash）
 * - Draw视频广告（Draw Feed）
 */
class KsAdPlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
    /**
     * Set in onAttachedToEngine and used in onDetachedFromEngine to clear the handler, so the
     * engine must be attached before it is detached.
     */
    private lateinit var channel: MethodChannel
    /**
     * Used to open the per-view and per-placement channels, so it must be set before any
     * initFeedAd or loadRewardAd call arrives.
     */
    private lateinit var messenger: BinaryMessenger
    /**
     * The application context from the binding, not an Activity; it is used for the GDT init and
     * the ad cache cleanup.
     */
    private lateinit var context: Context
    /**
     * Weak references let an Activity be collected while it is still listed; entries are pruned
     * only in removeFinishedActivities, so stale or null entries can stay until the next attach or
     * detach.
     */
    private val activities: MutableList<WeakReference<Activity>> = mutableListOf()

    /**
     * 广告视图ID计数器，用于生成唯一的广告视图ID
     */
    private val viewIdCounter = AtomicLong(0L)
    
    /**
     * viewId 到广告控制器的映射
     */
    private val feedViews = LongSparseArray<AdController>()

    /**
     * 信息流广告缓存，用于存储已经创建的广告实例
     */
    private val feedAdCache: MutableMap<String, ExpressFeedAd> by lazy {
        // This class only reads, resets and removes entries, using keys built by feedKey; the same
        // map instance is handed to the view factory.
        mutableMapOf()
    }

    /**
     * 激励视频广告
     */
    private val rewardChannels: MutableMap<String, MethodChannel> = mutableMapOf()
    /**
     * Keyed by placement id, so each placement holds at most one reward-style ad, and a new load
     * for the same id overwrites the earlier entry.
     */
    private val rewardAds: MutableMap<String, BaseAd?> = mutableMapOf()

    /**
     * A single listener serves every reward ad; it identifies the target by posId, so the adSource
     * and adType arguments do not affect routing.
     */
    private val adEventListener: AdEventListener = object : AdEventListener {
        override fun onEvent(
            adSource: String,
            adType: String,
            posId: String,
            event: String,
            errorMsg: String?,
            errorCode: Int?,
            callback: AdCallback?
        ) {
            // Events for a placement with no registered channel are silently dropped.
            val channel: MethodChannel? = rewardChannels[posId]
            if (channel != null) {
                // Error code and message are always sent, even when they are null.
                val data = hashMapOf(
                    "errorCode" to errorCode,
                    "errorMsg" to errorMsg,
                )
                // For this event name the placement's ad and channel are removed from both maps,
                // but the local channel reference still delivers the event below.
                if (event == "") {
                    rewardAds.remove(posId)
                    rewardChannels.remove(posId)
                } else if (event != "onError") {
                    // Every event other than onError also carries revenue and placement details
                    // from the callback, with fallbacks of 0.0, an empty string or 0 when the
                    // callback or a value is missing.
                    data[""] = callback?.getEcpm() ?: 0.0
                    data["scene_id"] = callback?.getScenarioId() ?: ""
                    data["segment_id"] = callback?.getSegmentId() ?: 0
                    data["actual_source"] = callback?.getNetworkName() ?: ""
                    data["placement_id"] = callback?.getPlacementId() ?: ""
                }
                // The event name itself is used as the Dart method name on the placement's
                // channel.
                channel.invokeMethod(event, data)
            }
        }
    }

    /**
     * 创建激励视频广告实例
     * @param activity 当前 Activity
     * @param adSource 广告源（topon/gdt/tt）
     * @param adType 广告类型（reward_video/interaction/full_screen_video）
     * @param posId 广告位 ID
     * @param downloadAlert 是否显示下载提示
     * @param sceneId 广告场景
     * @return 创建的广告实例或 null
     */
    private fun createRewardAd(
        activity: Activity,
        adSource: String,
        adType: String,
        posId: String,
        downloadAlert: Boolean,
        sceneId: String
    ): BaseAd? {
        // Returns null for any unsupported source and type pair, and the caller turns that into
        // notImplemented. For example, "gdt" with "interaction" yields null, and only "tt"
        // supports interaction and full_screen_video. Only the TopOn ad receives sceneId.
        return when (adSource) {
            "topon" -> when (adType) {
                // TopOn 激励视频广告
                "reward_video" -> TopOnRewardVideoAd(
                    activity, adSource, adType, posId, downloadAlert, false, sceneId
                )
                else -> null
            }

            "gdt" -> when (adType) {
                // GDT 激励视频广告
                "reward_video" -> GdtRewardVideoWrapper(
                    activity, adSource, adType, posId, downloadAlert
                )
                else -> null
            }

            "tt" -> when (adType) {
                // TT 激励视频广告
                "reward_video" -> RewardVideoAdapter(
                    activity, adSource, adType, posId, downloadAlert
                )

                // TT 全屏互动视频广告
                "interaction" -> InteractionExpressAdapter(
                    activity, adSource, adType, posId, downloadAlert
                )

                // TT 全屏视频广告
                "full_screen_video" -> FullScreenVideoAdapter(
                    activity, adSource, adType, posId, downloadAlert
                )
                else -> null
            }

            else -> null
        }
    }

    /**
     * 创建信息流广告实例
     * @param activity 当前 Activity
     * @param adSource 广告源（topon/gdt/tt）
     * @param adType 广告类型（native_feed/banner/splash_ad/draw_feed）
     * @param posId 广告位 ID
     * @param width 广告宽度
     * @param height 广告高度
     * @param loadingTimeout 加载超时时间
     * @param channel 与 Flutter 层通信的方法通道
     * @param downloadAlert 是否显示下载提示
     * @param sceneId 广告场景
     * @return 创建的广告控制器实例或 null
     */
    private fun createFeedAd(
        activity: Activity,
        adSource: String,
        adType: String,
        posId: String,
        width: Float,
        height: Float,
        loadingTimeout: Int?,
        channel: MethodChannel,
        downloadAlert: Boolean,
        sceneId: String
    ): AdController? {
        // Dispatches on source and then type, returning null for any other combination. Both
        // splash variants fall back to a loadingTimeout of 3000 when Dart omits it. Draw feed ads
        // get no width or height, and only TopOn types receive sceneId.
        return when (adSource) {
            "topon" -> when (adType) {
                // TopOn 原生模板信息流广告
                "native_feed" -> TopOnNativeExpressAd(
                    activity, posId, width, height, channel, downloadAlert, sceneId
                )

                // TopOn banner广告
                "banner" -> BannerPlatformView(
                    activity, posId, width, height, channel, downloadAlert, sceneId
                )
                else -> null
            }

            "gdt" -> when (adType) {
                "splash_ad" -> GdtSplashAdWrapper(
                    activity,
                    posId,
                    width,
                    height,
                    loadingTimeout ?: 3000,
                    channel,
                    downloadAlert
                )
                else -> null
            }

            "tt" -> when (adType) {
                // TT 信息流模板广告
                "native_feed" -> FeedExpressAdView(
                    activity, posId, width, height, channel, downloadAlert
                )

                // TT 开屏广告
                "splash_ad" -> SplashAdView(
                    activity, posId, width, height, loadingTimeout ?: 3000, channel, downloadAlert
                )

                // TT Draw 视频广告
                "draw_feed" -> DrawFeedAdView(
                    activity, posId, channel, downloadAlert
                )
                else -> null
            }

            else -> null
        }
    }

    /**
     * 生成广告缓存的键
     * @param posId 广告位 ID
     * @param viewId 视图 ID
     * @return 组合后的唯一键
     */
    private fun feedKey(posId: String, viewId: Long): String = "${posId}_${viewId}"

    /**
     * 设置通信通道
     * @param binding FlutterPluginBinding 实例
     */
    private fun setupChannels(binding: FlutterPluginBinding) {

        // 创建方法通道用于与 Flutter 层通信
        val methodChannel = MethodChannel(binding.binaryMessenger, "ks_ad_plugin")
        // This channel has the same name as the one opened in onAttachedToEngine, and both
        // register this plugin as the handler for that name on the same messenger.
        methodChannel.setMethodCallHandler(this)

        // 注册平台视图工厂
        binding.platformViewRegistry.registerViewFactory(
            "ks_ad_plugin/feedAdPlatformView",
            FeedAdViewFactory(feedViews, feedAdCache)
        )

    }

    /**
     * 移除已销毁的 Activity
     */
    private fun removeFinishedActivities() {
        // An explicit iterator is used so that entries can be removed while the list is being
        // walked.
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activityRef = iterator.next()
            val activity = activityRef.get()
            // An entry is dropped once its Activity has been collected or has started finishing.
            if (activity == null || activity.isFinishing) {
                iterator.remove()
            }
        }
    }

    /**
     * 获取当前可用的 Activity
     * @return 当前 Activity 或 null
     */
    private fun getCurrentActivity(): Activity? {
        // Only the last-added entry is consulted, with no pruning first, so a collected last
        // Activity yields null even if earlier entries are still alive.
        if (activities.isEmpty()) {
            return null
        }
        // Callers treat a null result as an error and create no ad.
        return activities.last().get()
    }

    /**
     * 实现 ActivityAware 接口
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Stale entries are pruned before the new Activity is appended, so it becomes the one
        // returned by getCurrentActivity.
        removeFinishedActivities()
        activities.add(WeakReference(binding.activity))
    }

    /**
     * Opens the main channel, stores the messenger and application context, and then registers the
     * platform view factory with the shared feedViews and feedAdCache.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ks_ad_plugin")
        channel.setMethodCallHandler(this)
        messenger = flutterPluginBinding.binaryMessenger
        context = flutterPluginBinding.applicationContext
        setupChannels(flutterPluginBinding)
    }

    /**
     * The detached Activity is not removed unless it is finishing or already collected.
     */
    override fun onDetachedFromActivity() {
        removeFinishedActivities()
    }

    /**
     * Nothing is pruned here; onReattachedToActivityForConfigChanges then appends the new
     * Activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Clears the handler for the shared channel name, drops all tracked views and reward ads,
     * clears the ad cache and releases the GDT and BU feed providers.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        feedViews.clear()
        rewardChannels.clear()
        rewardAds.clear()
        AdHelper.clearAdsCache(context)
        GdtExpressFeedAdProvider.getInstance().destroyAll();
        BUExpressFeedAdProvider.instance.release();
    }

    /**
     * Every method, including initTTAd, needs a map argument; a null or non-map argument makes the
     * cast throw before dispatch.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        val data = call.arguments as Map<*, *>
        when (call.method) {
            "initTTAd" -> result.success(true)
            "initGDTAd" -> {
                // A missing appId becomes the string "null" through toString.
                val appId = data["appId"].toString()
                result.success(GdtAdManager.init(context, appId))
            }

            "initFeedAd" -> {
                // 提取必要的参数
                val posId = data["posID"].toString()
                // The source, type and posID keys go through toString, so a missing key becomes
                // "null" and leads to notImplemented. This method reads "posID", while the show,
                // hide, load and dispose methods read "posId".
                val adSource = data["adSource"].toString()
                val adType = data["adType"].toString()
                // Width and height are cast as Double, so Dart must send them as doubles; a
                // missing value becomes 0f.
                val downloadAlert = data["downloadAlert"] as Boolean? ?: false
                val width = (data["width"] as Double?)?.toFloat() ?: 0f
                val height = (data["height"] as Double?)?.toFloat() ?: 0f
                // Left null when absent, and createFeedAd then supplies its own default for splash
                // types.
                val loadingTimeout = data["loadingTimeout"] as Int?
                val oldVersion = data["oldVersion"] as Boolean?
                val loadCount = data["loadCount"] as Int?
                val sceneId = data["sceneId"] as String? ?: ""
                // Without a current Activity, nothing is created and an error result is returned.
                val activity = getCurrentActivity()
                if (activity != null) {
                    // The id is taken before the ad is created, so a failed creation still uses up
                    // a number; the first ids handed out are 0, 1, 2.
                    val viewId = viewIdCounter.andIncrement
                    // Every feed type, not only draw feeds, gets a channel named after its viewId,
                    // for example "ks_ad_plugin/draw_feed_3".
                    val viewChannel =
                        MethodChannel(messenger, "ks_ad_plugin/draw_feed_$viewId")
                    when (val ad = createFeedAd(
                        activity,
                        adSource,
                        adType,
                        posId,
                        width,
                        height,
                        loadingTimeout,
                        viewChannel,
                        downloadAlert,
                        sceneId
                    )) {
                        null -> result.notImplemented()
                        else -> {
                            // Registering under viewId lets the shared view factory and later
                            // lifecycle calls find this controller.
                            feedViews.put(viewId, ad)
                            val callbackData: MutableMap<String, Any> = HashMap()
                            callbackData["viewId"] = viewId
                            // Dart receives a map such as {"viewId": 3}, which it sends back in
                            // the lifecycle calls.
                            result.success(callbackData)
                        }
                    }
                } else {
                    result.error("", "", "")
                }
            }

            "onFeedAdShow" -> {
                // A missing posId becomes "unknown", which forms the cache key "unknown_3" for
                // viewId 3.
                val posId = data["posId"] as String? ?: "unknown"
                // viewId goes through toString and toLong, so both Dart int sizes work, but a
                // missing id throws a NumberFormatException.
                val viewId = data["viewId"].toString().toLong()
                // Both the controller and any cached express feed ad are notified; either may be
                // absent, and the call still returns true.
                feedViews[viewId]?.onResume()
                feedAdCache[feedKey(posId, viewId)]?.onShow()
                result.success(true)
            }

            "onFeedAdHide" -> {
                val posId = data["posId"] as String? ?: "unknown"
                val viewId = data["viewId"].toString().toLong()
                // Mirrors onFeedAdShow, pausing the controller and hiding the cached ad.
                feedViews[viewId]?.onPause()
                feedAdCache[feedKey(posId, viewId)]?.onHide()
                result.success(true)
            }

            "loadFeedAd" -> {
                val posId = data["posId"] as String? ?: "unknown"
                val viewId = data["viewId"].toString().toLong()
                // Triggers a load on whichever of the two objects exists for this id and key.
                feedViews[viewId]?.loadAd()
                feedAdCache[feedKey(posId, viewId)]?.loadAd()
                result.success(true)
            }

            "disposeFeedAd" -> {
                val posId = data["posId"] as String? ?: "unknown"
                val viewId = data["viewId"].toString().toLong()
                // The controller is destroyed before it is removed, so its resources are released
                // while it can still be reached.
                feedViews[viewId]?.let {
                    it.destroy()
                    feedViews.remove(viewId)
                }
                val key = feedKey(posId, viewId)
                // The cached ad is reset and then removed, so a later lookup with the same key
                // finds nothing.
                feedAdCache[key]?.reset()
                feedAdCache.remove(key)
                result.success(true)
            }

            // 加载激励视频
            "loadRewardAd" -> {
                // 提取必要的参数
                val adSource = data["adSource"].toString()
                val adType = data["adType"].toString()
                // Reward methods read the placement from "posID", and that value keys both
                // rewardAds and rewardChannels.
                val posId = data["posID"].toString()
                val downloadAlert = data["downloadAlert"] as Boolean? ?: false
                val sceneId = data["sceneId"] as String? ?: ""
                val activity = getCurrentActivity()
                // Without an Activity the call ends with an error result before any cache check.
                if (activity == null) {
                    result.error("", "", "")
                    return
                }
                val oldAd = rewardAds[posId]
                // An ad counts as reusable only if it exists, reports ready and still has a
                // channel.
                if (oldAd != null && oldAd.isReady() && rewardChannels[posId] != null) {
                    // 如果缓存的ad有效，直接将ad结果输出
                    adEventListener.onEvent(adSource, adType, posId, "", "", 0)
                    result.success(true)
                    return
                }
                when (val ad =
                    createRewardAd(activity, adSource, adType, posId, downloadAlert, sceneId)) {
                    null -> result.notImplemented()
                    else -> {
                        // Storing the ad before loading lets haveRewardAd and showRewardAd find it
                        // while it is still loading.
                        rewardAds[posId] = ad
                        // 为该广告位创建 MethodChannel
                        val viewChannel =
                            MethodChannel(messenger, "ks_ad_plugin/reward_$posId")
                        rewardChannels[posId] = viewChannel
                        // The listener is attached before load so that events raised during
                        // loading reach the placement's channel.
                        ad.listener = adEventListener
                        ad.load()
                        result.success(true)
                    }
                }
            }

            // 关闭激励视频
            "closeRewardAd" -> {
                // Returns true without touching any stored ad or channel.
                result.success(true)
            }

            // 激励视频缓存
            "haveRewardAd" -> {
                // 提取必要的参数
                val adSource = data["adSource"].toString()
                val adType = data["adType"].toString()
                val posId = data["posID"].toString()
                val ad = rewardAds[posId]
                var isReady = false
                if (ad != null) {
                    // The result is false when no ad is stored for the placement and otherwise
                    // reflects isReady; source and type are not checked.
                    isReady = ad.isReady()
                }
                result.success(isReady)
            }

            // 显示激励视频
            "showRewardAd" -> {
                // 提取必要的参数
                val adSource = data["adSource"].toString()
                val adType = data["adType"].toString()
                val posId = data["posID"].toString()
                val ad = rewardAds[posId]
                var isShow = false
                // show is called only on a ready ad, and the result tells Dart whether it was
                // called.
                if (ad != null && ad.isReady()) {
                    ad.show()
                    isShow = true
                }
                result.success(isShow)
            }

            "getADVersion" -> {
                // The reported version comes from the GDT SDK status class.
                Log.i("", "getADVersion: " + SDKStatus.getIntegrationSDKVersion())
                result.success(SDKStatus.getIntegrationSDKVersion())
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Reuses the normal attach path, so the recreated Activity is appended after pruning.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
