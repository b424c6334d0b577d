/*
 * Backs a theme detail page: fetches one theme's detail via ThemeWidgetDataProvider and shows a
 * banner ad for the current theme. currentThemeId must be set before loadAd, markAdShown or
 * isAdShown, as all three key on it.
 */
package com.cf.balalaper.modules.theme.model

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cf.balalaper.common.net.RequestResult
import com.cf.balalaper.modules.ad.BannerAdHelper
import com.cf.balalaper.modules.theme.data.Detail

class ThemeDetailViewModel : ViewModel() {

    private var adManager: BannerAdHelper? = null
    private val detailCache = mutableMapOf<Int, RequestResult<Detail>>()
    val adShownLiveData = MutableLiveData<Boolean>(false)

    private val adShownByTheme = mutableMapOf<Int, Boolean>()
    var currentThemeId: Int = 0

    /**
     * Builds the helper once; later calls reuse it, still bound to the first activity passed in.
     */
    private fun initAdManager(activity: ComponentActivity) {
        if (adManager == null) {
            adManager = BannerAdHelper(activity)
        }
    }

    suspend fun getDetailData(themeId: Int): RequestResult<Detail> {
        detailCache[themeId]?.let { return it }
        val result = ThemeWidgetDataProvider.fetchThemeDetail(themeId)
        // Success needs both the flag and a non-null response; otherwise only the error is kept,
        // with a null detail.
        return if (result.isSuccess && result.response != null) {
            RequestResult(result.response.detail, null)
        } else {
            RequestResult(null, result.error)
        }
    }

    fun loadAd(
        activity: ComponentActivity,
        adContainer: ViewGroup,
        adShowedCallback: () -> Unit,
        callback: (() -> Unit)?
    ) {
        initAdManager(activity)
        adManager!!.loadBannerAd(currentThemeId, adContainer, adShowedCallback, callback)
    }

    fun markAdShown() {
        adShownByTheme[currentThemeId] = true
    }

    /**
     * An unmarked theme gives null from the map, which is not true, so it reads as false.
     */
    fun isAdShown(): Boolean {
        return adShownByTheme[currentThemeId] == true
    }
}
