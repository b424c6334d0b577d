/*
 * Maps each ad position id to one ListFeedAdHelper; adding a helper for an id already present
 * replaces it.
 */
package com.cf.balalaper.modules.ad

class AdHelperRegistry {
    private val helpersByPosId: MutableMap<String, ListFeedAdHelper> = LinkedHashMap()

    fun getHelper(posId: String): ListFeedAdHelper? {
        return helpersByPosId[posId]
    }

    fun addHelper(helper: ListFeedAdHelper) {
        helpersByPosId[helper.adPreLoader.adPosId] = helper
    }

}
