package com.cf.effects.pray

import com.cf.effects.pray.contract.PrayDivinationView
import com.cf.effects.request.EffectsRequest
import com.cf.effects.request.data.DivinationListInfo
import okhttp3.Call

/**
 * Loads the divination lots ({"explain_count":n,"items":[...]}) from the effects server for the page.
 */
class PrayDivinationPresenter(private val view: PrayDivinationView<DivinationListInfo>) {
    private var call: Call? = null
    private var destroyed = false

    fun onCreate() {
        destroyed = false
    }

    fun onStart() {
        call?.cancel()
        call = EffectsRequest.load("/pray/divination/list", DivinationListInfo::class.java) { data ->
            if (!destroyed) {
                if (data != null) view.onDataLoaded(data) else view.onError()
            }
        }
    }

    fun retry() = onStart()

    fun onDestroy() {
        destroyed = true
        call?.cancel()
    }
}
