/*
 * Loads island info once through IslandProxy and publishes the first entries of its pets and
 * marquees as LiveData. petList and marqueeList are caches that each start with one default entry,
 * so a size below 2 means nothing has been loaded yet. fetchPet and fetchMarquee fill their cache
 * when first needed and then publish at most showSize entries. If the cache still holds only the
 * default entry, they set errorCode to 4005 instead.
 */
package com.cf.balalaper.modules.island.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.modules.island.IslandInfo
import com.cf.balalaper.modules.island.IslandMarquee
import com.cf.balalaper.modules.island.IslandPet
import com.cf.balalaper.modules.island.IslandProxy
import kotlinx.coroutines.launch

class IslandPetViewModel : ViewModel() {
    private var islandInfo: IslandInfo? = null

    val pets = MutableLiveData<List<IslandPet>>(listOf())
    val marquees = MutableLiveData<List<IslandMarquee>>(listOf())
    val errorCode = MutableLiveData(0)

    // 缓存
    private val petList: MutableList<IslandPet> = ArrayList()
    private val marqueeList: MutableList<IslandMarquee> = ArrayList()

    /**
     * The default entry stays at index 0 of each cache and is published together with the loaded
     * items.
     */
    init {
        petList.add(IslandPet())
        marqueeList.add(IslandMarquee())
    }

    /**
     * islandInfo is fetched only while it is null, so pets and marquees share one IslandProxy
     * call.
     */
    private suspend fun initData() {
        if (null == islandInfo) {
            islandInfo = IslandProxy.getIslandInfo()
        }
    }

    fun fetchPet(showSize: Int) {
        viewModelScope.launch {
            // Returns without publishing once the last published list is as long as the cache.
            if (!hasMorePets()) {
                return@launch
            }
            if (petList.size < 2) {
                initData()
                islandInfo?.pets?.let {
                    petList.addAll(it)
                }
            }
            if (petList.size < 2) {
                errorCode.value = 4005
            } else {
                // For example, a cache of 5 with showSize 3 publishes entries 0 to 2, while
                // showSize 8 publishes all 5.
                if (petList.size > showSize) {
                    pets.value = petList.subList(0, showSize)
                } else {
                    pets.value = petList
                }
            }
        }
    }


    fun fetchMarquee(showSize: Int) {
        viewModelScope.launch {
            if (!hasMoreMarquees()) {
                return@launch
            }
            if (marqueeList.size < 2) {
                initData()
                islandInfo?.marquees?.let {
                    marqueeList.addAll(it)
                }
            }
            if (marqueeList.size < 2) {
                errorCode.value = 4005
            } else {
                if (marqueeList.size > showSize) {
                    marquees.value = marqueeList.subList(0, showSize)
                } else {
                    marquees.value = marqueeList
                }
            }
        }
    }

    /**
     * Compares the cache size with the published size, which starts at 0, so the first fetch
     * always gets past this check.
     */
    fun hasMorePets(): Boolean {
        return petList.size > (pets.value?.size ?: 0)
    }

    fun hasMoreMarquees(): Boolean {
        return marqueeList.size > (marquees.value?.size ?: 0)
    }
}
