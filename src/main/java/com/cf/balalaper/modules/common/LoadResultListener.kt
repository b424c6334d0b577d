package com.cf.balalaper.modules.common

import com.cf.balalaper.modules.common.beans.CommonPaperData

/** Result of loading one page of a wallpaper list. */
interface LoadResultListener {
    fun onSuccess(data: ArrayList<CommonPaperData>)
    fun onError(errorCode: Int)
}
