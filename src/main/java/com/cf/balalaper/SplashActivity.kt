/*
 * Runs the launch screen. On first launch it asks for privacy consent and may then send the user
 * once to a guide page. Otherwise it checks the ad rules and either opens the main screen or loads
 * a splash ad into the ad container. A timeout runnable on the main handler, and a progress bar
 * animated over the same timeout, race the ad callbacks; the first path to end cancels the timeout
 * and leaves. adFinished and resumed link the ad listener to the lifecycle, so the exit after an
 * ad delays until the activity is in the foreground.
 */
package com.cf.balalaper

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.ad.AdLoader
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.binding.SplashActivityBinding
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.report.BootTracker
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.common.ui.Ease
import com.cf.balalaper.common.ui.EaseInterpolator
import com.cf.balalaper.common.ui.ProgressBarAnimation
import com.cf.balalaper.modules.ad.AdPrefs
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.cloudcfg.CloudCfg
import com.cf.balalaper.modules.privacy.PrivacyDialog
import com.cf.balalaper.modules.privacy.WelcomeStorage
import com.cf.balalaper.utils.activity.ActivityStack
import com.cf.balalaper.utils.CommonUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DisplayUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.coldstart.ColdStartTracker
import com.cf.ksinfoc.ks_infoc_plugin.ChannelInfoUtil
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {
    companion object
    private var adFinished = false              //广告是否结束
    private var resumed = false                 //Activity是否resume
    private var adController: AdLoader? = null//AD SDK 对象
    /**
     * Main-looper handler that holds finishRunnable; delayFinish posts it and cancelFinish removes
     * it, so both must use this same instance.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var showWelcome = false             //是否显示欢迎页

    private var directFinish = false            //直接结束闪屏

    private val finishRunnable = Runnable {//延迟超时执行的事件
        goToMain()
    }

    /**
     * Preference file and key for the flag that keeps the guide page to a single showing; the flag
     * is written in onClickOkCallback and read in shouldShowSplashAd.
     */
    private val prefsName = "guide_page"
    private val prefsKey = "guide_page_key"

    /**
     * Unsynchronized lazy; the first access is setContentView in onCreate, on the main thread.
     */
    private val binding: SplashActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        SplashActivityBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * A missing intent or a missing extra leaves directFinish false, so goToMain opens
     * MainActivity as usual.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        directFinish = intent.getBooleanExtra("key_direct_finish", false)
    }

    /**
     * The animation length is the same timeout that delayFinish uses. With a 3000 ms timeout, the
     * bar fills from 0 to 100 over 3000 ms, and finishRunnable fires at 3000 ms unless an ad
     * callback cancels it first.
     */
    private suspend fun startProgressAnimation() {
        val progressBar = binding.progressBar
        binding.progressText.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        val animation = ProgressBarAnimation(progressBar, 0, 100)
        animation.interpolator = EaseInterpolator(Ease.CUBIC_OUT)
        animation.duration = getSplashLoadTimeout().toLong()
        progressBar.startAnimation(animation)
    }

    private suspend fun getSplashLoadTimeout(): Int {
        return AdRuleManager.instance.getRuleConfig(this).getSplashLoadTimeout()
    }

    private fun hideProgress() {
        val progressBar = binding.progressBar
        progressBar.clearAnimation()
        binding.progressText.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    /**
     * This is the fallback exit. If no ad callback arrives before the timeout, finishRunnable
     * calls goToMain.
     */
    private suspend fun delayFinish() {
        handler.postDelayed(finishRunnable, getSplashLoadTimeout().toLong())
    }

    private fun initConfig() {
        CloudCfg.ins.fetchCloudCfg()
    }

    private fun notifySplashShow() {
        lifecycleScope.launch {
            EventBusProxy.dispatch("EVENT_SPLASH_SHOW")
        }
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled with the activity. When ads are
     * enabled, the ad load is posted to the container so that it runs after the layout pass. The
     * timeout and the progress bar then start right away.
     */
    private fun loadAdIfNeed() {
        BootTracker.mark(610)
        lifecycleScope.launch {
            val enableAd = AdRuleManager.instance.enableSplashAd(this@SplashActivity)
            BootTracker.mark(620)
            if (!enableAd) {
                goToMain()
            } else {
                val adContainerView = findViewById<ViewGroup>(R.id.ad_container)
                adContainerView.post {
                    loadSplashAd()
                }
                delayFinish()
                startProgressAnimation()
            }
        }
    }

    private fun loadSplashAd() {
        val screenSize = DisplayUtils.getRealScreenSize(this)
        val formatIdSplash = "10301"//开屏ADID
        val container: ViewGroup = findViewById(R.id.ad_container)
        val adMgr = AdOptions.builder()
            .setContainer(container)
            .setAdWidth(DensityUtils2.pxToDp(screenSize.first.toFloat()))
            .setAdHeight(DensityUtils2.pxToDp((screenSize.second - resources.getDimension(R.dimen.cf_wallpaper_splash_ad_margin_bottom)).toFloat()))
            .build()
        adController = AdLoader(formatIdSplash, this, adMgr, object : NoOpAdLoadListener() {
            // A load error ends the splash at once. The timeout is cancelled first so that
            // goToMain does not run a second time from finishRunnable.
            override fun onError(placementId: String?, errorCode: Int, errorMsg: String?) {
                adFinished = true
                cancelFinish()
                goToMain()
                clearAdController()
            }

            // Only the first result is used. Cancelling the timeout here hands the exit to
            // AdResultHandler, which leaves when the ad is closed or skipped.
            override fun onLoaded(adResults: MutableList<out AdResult<*>>) {
                val splashAd = adResults[0]
                cancelFinish()
                splashAd.bindAdWithOptions(this@SplashActivity, adMgr, AdResultHandler(this@SplashActivity, splashAd))
                clearAdController()
            }
        })
        adController?.load()
    }

    /**
     * Dropping the reference after a callback means onDestroy releases the loader only while a
     * load is still pending.
     */
    private fun clearAdController() {
        adController = null
    }

    private fun cancelFinish() {
        handler.removeCallbacks(finishRunnable)
    }

    /**
     * When the ad ends while the activity is paused, this returns early, and onResume performs the
     * exit once adFinished is set.
     */
    private fun finishIfResumed() {
        if (!resumed) return
        goToMain()
    }

    /**
     * With directFinish set, the splash only closes itself. overridePendingTransition(0, 0) turns
     * off the exit animation.
     */
    private fun goToMain() {
        if (!directFinish) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
        overridePendingTransition(0, 0)
    }

    private fun goToGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * True only if the guide was never shown, the config exists, some channel entry is "99999" or
     * the local channel, and the switch is on. An empty channel list passes.
     */
    private fun shouldShowSplashAd(): Boolean {
        val prefsStore = PrefsStore(prefsName)
        val hasShow = prefsStore.getBoolean(prefsKey, false)
        if (hasShow) {
            Log.i("SplashActivity", "已经展示过引导页")
            return false
        }
        val cfg = CloudCfg.ins.parseSplashGuide() ?: return false
        val channelArr = cfg.channelArr
        // A null channel is replaced so that the comparison below never sees null.
        val channel = ChannelInfoUtil.getChannel(this) ?: ""
        if (channelArr == null) {
            Log.i("SplashActivity", "渠道号配置为 null")
            return false
        } else {
            val len = channelArr.length()
            // Any entry that is "99999" (all channels) or the local channel is enough.
            var matched = len == 0
            for (i in 0 until len) {
                val channelCfg = channelArr.getString(i)
                if (channelCfg == "99999" || channelCfg == channel) {
                    matched = true
                }
            }
            if (!matched) {
                Log.i(
                    "SplashActivity",
                    "渠道号不匹配 cdn渠道号=$channelArr 本地渠道号=$channel"
                )
                return false
            }
        }
        // The switch is nullable, and null counts as off.
        if (cfg.`switch` != true) {
            Log.i(
                "SplashActivity",
                "开关关闭 cdn渠道号=$channelArr 本地渠道号=$channel"
            )
            return false
        }
        return true
    }

    /**
     * 在闪屏页显示的点OK的逻辑
     */
    private fun onClickOkCallback() {
        // This runs on the IO dispatcher because shouldShowSplashAd reads preferences and parses
        // the cloud config. The guide flag is saved only after the guide is opened, so the guide
        // appears on one launch at most.
        lifecycleScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            println("splash XJP time=$startTime")
            val showGuide = shouldShowSplashAd() && !AccountManagerProxy.isPromotion()
            val diffTime = System.currentTimeMillis() - startTime
            println("splash XJP diffTime=$diffTime")
            if (showGuide) {
                goToGuide()
                PrefsStore(prefsName).edit().putBoolean(prefsKey, true).apply()
            } else {
                // loadAdIfNeed starts its own lifecycleScope coroutine, so the ad check does not
                // stay on this IO coroutine.
                loadAdIfNeed()
            }
        }
    }

    private fun showWelcomeDialog() {
        // On agreement, the privacy consent is stored and the SDKs are initialized before the ad
        // path starts. A refusal reports action 0 and goes through onBackPressed, which finishes
        // because showWelcome is true in this case.
        PrivacyDialog.showPrivacyDialog(this) { agreed ->
            if (agreed) {
                ActivityStack.getInstance().push(this)
                WelcomeStorage.agreePrivacyAgreement()
                CommonUtils.initSdks(applicationContext)
                lifecycleScope.launch {
                    Logger.logDebug("main", "send event_user_agree")
                    EventBusProxy.dispatch("event_user_agree")
                }
                InfocReporter.InfocHelper.reportEvent("cfwallpaperv2_permission", mapOf("page" to 5, "action" to 1))
                onClickOkCallback()
            } else {
                InfocReporter.InfocHelper.reportEvent("cfwallpaperv2_permission", mapOf("page" to 5, "action" to 0))
                onBackPressed()
            }
        }
    }

    /**
     * Back is ignored during the ad splash and closes the screen only while the privacy dialog is
     * in use.
     */
    override fun onBackPressed() {
        if (showWelcome) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is set before super.onCreate and only when no privacy dialog will
        // show. The dialog path instead pushes the activity onto ActivityStack after the user
        // agrees.
        ColdStartTracker.instance.markColdStart()
        handleIntent(intent)
        showWelcome = WelcomeStorage.needShowPrivacy()
        BootTracker.mark(600, showWelcome)
        if (!showWelcome) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        notifySplashShow()
        initConfig()
        if (showWelcome) {
            showWelcomeDialog()
        } else {
            ActivityStack.getInstance().push(this)
            loadAdIfNeed()
        }
    }

    override fun onDestroy() {
        adController?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Once the activity is finishing, the pending timeout is removed so that finishRunnable
        // cannot call goToMain on a screen that is already closing.
        if (isFinishing) {
            cancelFinish()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // This picks up an ad that closed or was skipped while the activity was in the background.
        if (adFinished) {
            finishIfResumed()
        }
    }

    /**
     * Relays the ad lifecycle back to the activity. Closing and skipping both mark the ad as
     * finished and leave only while the activity is resumed.
     */
    class AdResultHandler(private val activity: SplashActivity, private val result: AdResult<*>): AdCloseListener() {

        override fun onAdClosed() {
            activity.adFinished = true
            activity.finishIfResumed()
            BootTracker.mark(640)
        }

        /**
         * The progress bar is hidden through a zero-delay post, so this happens after showAd has
         * returned rather than inside the callback.
         */
        override fun onAdShown(shown: Boolean) {
            result.showAd(activity)
            ThreadUtils.postDelayedAction(0L) {
                activity.hideProgress()
            }
        }

        override fun onAdSkipped() {
            activity.adFinished = true
            activity.finishIfResumed()
            BootTracker.mark(640)
        }

        /**
         * The impression time is stored through AdPrefs. BootTracker marks rise from 600 to 640
         * along this flow.
         */
        override fun onAdImpression() {
            //标记闪屏页显示时间
            AdPrefs.recordSplashShowTime(activity)
            BootTracker.mark(630)
        }

    }
}
