/*
 * Gson model of a list response pairing the "composites" items with a "total" count; fromString
 * parses JSON text into it through JsonUtils.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.cf.commonlib.image.JsonUtils
import com.google.gson.annotations.SerializedName

data class Wp3DListData (

	@SerializedName("composites") val wp3DItemData : List<Wp3DItemData> = ArrayList(),
	@SerializedName("total") val total : Int = 0
){
	companion object {
		fun fromString(text: String?): Wp3DListData? {
			return JsonUtils.fromJson(text, Wp3DListData::class.java)
		}
	}
}
