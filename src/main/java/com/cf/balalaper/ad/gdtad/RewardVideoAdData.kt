/*
 * Wraps a loaded GDT reward video as an AdResult. It has no view of its own and loading does
 * nothing, while showing hands the activity to the SDK object, which plays the video itself.
 */
package com.cf.balalaper.ad.gdtad

import android.app.Activity
import android.view.View
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource
import com.qq.e.ads.rewardvideo.RewardVideoAD

class RewardVideoAdData(t: RewardVideoAD, adConfig: AdInfo, adSource: AdSource) : AdResult<RewardVideoAD>(t, adConfig, adSource) {

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {

    }

    /**
     * 直接获取view
     */
    override fun getView(): View? {
        return null
    }

    override fun doShow(activity: Activity) {
        // 显示广告
        originObj.showAD(activity)
    }
}
