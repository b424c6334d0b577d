/*
 * Singleton that holds one feed-ad loader shared by every exit dialog, built from config "10106"
 * when the object is first used. onEnter preloads one ad if the exit pop-up is enabled.
 * onBackPress shows a dialog under the same rule and returns whether it did, so the caller knows
 * the back press was handled.
 */
package com.cf.balalaper.modules.exitconfirm

import android.app.Activity
import com.cf.balalaper.modules.ad.AdPreLoaderStore
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.ad.ListFeedAdHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ExitConfirmHelper {
    private var showCount = 0
    private val adLoader = ListFeedAdHelper(
        AdPreLoaderStore.instance.getConfig("10106")!!,
        1
    )

    /**
     * @return 检查是否应该展示对话框
     */
    suspend fun onBackPress(activity: Activity): Boolean {
        val shouldShowDialog = AdRuleManager.instance.enableExitPop(activity)
        if (shouldShowDialog) {
            // The running count becomes the dialog's adPosition, so dialogs in one process get
            // positions 1, 2, 3 and so on.
            showCount++
            ExitConfirmDialog(
                activity,
                showCount,
                adLoader,
                onClickExit = {
                    activity.finish()
                }
            ).show()
        }
        return shouldShowDialog
    }

    fun onEnter(activity: Activity) {
        MainScope().launch {
            val isEnableExitAppPop = AdRuleManager.instance.enableExitPop(activity)
            if (isEnableExitAppPop) {
                adLoader.preloadAd(activity, 1)
            }
        }
    }
}
