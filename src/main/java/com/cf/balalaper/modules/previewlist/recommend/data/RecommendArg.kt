/*
 * Bundles the nullable wid, cateId, tagId and sourceId values with an action string, and is
 * Serializable.
 */
package com.cf.balalaper.modules.previewlist.recommend.data

import java.io.Serializable

data class RecommendArg(
    val wid: Int?,
    val cateId: Int?,
    val tagId: Int?,
    val sourceId: Int?,
    val action: String?,
) : Serializable
