/*
 * Listener that opens SplashActivity over MainActivity when the app turns visible on MainActivity
 * and the launch is not external. Before opening it, the listener checks ad configuration and ad
 * rules in a coroutine. When any other activity becomes visible, or MainActivity was started
 * externally, no ad is shown.
 */
package com.cf.balalaper.application.lifecycle

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.cf.balalaper.MainActivity
import com.cf.balalaper.SplashActivity
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.ad.config.AdDisplayLimiter
import com.cf.balalaper.modules.login.LoginDelegateActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SplashAdLifeCycleStrategy : DefaultActivityListener() {

    companion object {
        private val skipAdActivities = listOf(
            SplashActivity::class.java.name,
            LoginDelegateActivity::class.java.name,
            "com.tencent.connect.common.AssistActivity",
            "com.alipay.sdk.app.H5PayActivity",
            "com.jarvan.fluwx.wxapi.FluwxWXEntryActivity",
            "com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity"
        )
    }

    private fun showSplashAd(activity: Activity) {
        // Runs in a new main-thread scope; a throwing config lookup aborts silently, and the
        // lookup's result is not otherwise used.
        MainScope().launch {
            try {
                AdDisplayLimiter.getAvailableConfig("10301")
            } catch (e: Exception) {
                return@launch
            }
            // The ad rules can still veto the splash after the config lookup succeeds.
            val enableSplashAd = AdRuleManager.instance.enableSplashAd(activity)
            if (!enableSplashAd) {
                return@launch
            }
            val intent = Intent(activity, SplashActivity::class.java)
            intent.putExtra("key_direct_finish", true)
            activity.startActivity(intent)
        }

    }

    override fun onVisible(lastVisibleActivity: Activity, activityStack: Set<String>) {
        // Only MainActivity can trigger the splash; any other visible activity returns here.
        if (lastVisibleActivity !is MainActivity) {
            return
        }
        if (lastVisibleActivity.isStartFromExternal()) {
            Log.i("AD", "start from external")
            return
        }

        showSplashAd(lastVisibleActivity)
    }
}
