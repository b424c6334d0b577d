/*
 * Fetches drawing info through PaintingProxy in viewModelScope. On success it publishes the parsed
 * style list to styles; otherwise it sets errorCode to 4005. Observers watch both LiveData fields.
 */
package com.cf.balalaper.modules.aidraw.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.rpc.proxies.PaintingProxy
import com.cf.balalaper.modules.ai.AIBaseInfo
import com.cf.balalaper.modules.ai.WorksStyle
import com.cf.balalaper.modules.aidraw.PaintingManager
import com.cf.commonlib.image.JsonUtils
import kotlinx.coroutines.launch

class AiHomeViewModel: ViewModel() {

    val styles = MutableLiveData<List<WorksStyle>>(emptyList())
    val errorCode = MutableLiveData(0)

    fun fetchData() {
        // Assigning value directly works here because viewModelScope runs on the main dispatcher.
        viewModelScope.launch {
            val drawingInfo = PaintingProxy.getDrawingInfo()
            if (drawingInfo.isNullOrEmpty()) {
                errorCode.value = 4005
            } else {
                val info = JsonUtils.fromJson(drawingInfo, AIBaseInfo::class.java)
                // An empty response, a failed parse and a payload without styles all give the same
                // code 4005, so observers cannot tell them apart.
                if (info == null || info.worksStyles.isNullOrEmpty()) {
                    errorCode.value = 4005
                } else {
                    styles.value = info.worksStyles
                    // Recommended ids reach a new PaintingManager only on success, right after
                    // styles is set.
                    PaintingManager().setSelectedStyleIds(info.recommendStyleIds)
                }
            }
        }
    }

}
