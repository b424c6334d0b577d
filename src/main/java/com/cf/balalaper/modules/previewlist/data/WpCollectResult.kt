/*
 * Carries wid, wtype and an is_likes flag, exposing the flag both raw and as a boolean.
 */
package com.cf.balalaper.modules.previewlist.data

import java.io.Serializable

data class WpCollectResult(val wid: Int, val wtype: Int, private val is_likes: Int = 0) :
    Serializable {

    /**
     * Only is_likes equal to IS_LIKE (1) counts as liked; 0 or any other value reads false.
     */
    fun isLike() = IS_LIKE == is_likes

    fun is_likes() = is_likes

    companion object {
        const val IS_LIKE = 1
        const val NO_LIKE = 0
    }
}
