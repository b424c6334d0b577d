/*
 * Holds the melody effect list for the detail screen and publishes a prefix of it through
 * effectsLiveData. fetchEffect loads the info from MelodyProxy at most once and appends its
 * effects after a default entry added in init. hasMoreEffects compares the loaded list with what
 * has been published.
 */
package com.cf.balalaper.modules.melody.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.modules.melody.MelodyColorGroup
import com.cf.balalaper.modules.melody.MelodyEffect
import com.cf.balalaper.modules.melody.MelodyInfo
import com.cf.balalaper.modules.melody.MelodyProxy
import kotlinx.coroutines.launch

class MelodyViewModel : ViewModel() {
    val effectsLiveData = MutableLiveData<List<MelodyEffect>>(emptyList())
    private val colorGroupsLiveData = MutableLiveData<List<MelodyColorGroup>>(emptyList())

    private var info: MelodyInfo? = null

    private val effectList = mutableListOf<MelodyEffect>()
    private val colorGroupList = mutableListOf<MelodyColorGroup>()

    init {
        effectList.add(MelodyEffect())
        colorGroupList.add(MelodyColorGroup())
    }

    private suspend fun initData() {
        if (info == null) {
            info = MelodyProxy.getMelodyInfo()
        }
    }

    fun fetchEffect(count: Int) {
        viewModelScope.launch {
            if (!hasMoreEffects() && effectList.size >= 2) return@launch
            // A size below 2 means only the default entry from init is present, so the fetched
            // effects go after it; for example 30 fetched effects make 31 entries, and count 10
            // then publishes the first 10.
            if (effectList.size < 2) {
                initData()
                if (effectList.size < 2) effectList.addAll(info?.effects.orEmpty())
            }
            if (effectList.size > count) {
                effectsLiveData.value = effectList.subList(0, count)
            } else {
                effectsLiveData.value = effectList
            }
        }
    }

    fun hasMoreEffects() = effectList.size > (effectsLiveData.value?.size ?: 0)
}
