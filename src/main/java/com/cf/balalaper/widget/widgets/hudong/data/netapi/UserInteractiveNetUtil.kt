/*
 * Posts interaction records to the server and fetches them from it, using the two fixed paths held
 * here and WpHttpUtilWrapper. Each call rejects bad input through its callback at once. Otherwise
 * it posts from a GlobalScope coroutine and invokes the callback there, on a background thread
 * rather than the caller's. Success requires a parsed body whose respCommon.ret is 0.
 */
package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.cf.balalaper.common.net.BaseResponse
import com.cf.balalaper.common.net.WpHttpUtilWrapper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户互动网络请求
 */
object UserInteractiveNetUtil {

    private var sendPath:String = "/interactive/send"
    private var fetchPath:String = "/interactive/get"

    fun getSendPath(): String {
        return sendPath
    }

    fun getFetchPath(): String {
        return fetchPath
    }

    fun sendInteractiveData(type: Int, content: String, completion: (succ: Boolean, errCode: Int) -> Unit) {
        val list = listOf(InteractiveDataBase().apply {
            this.type = type
            this.content = content
        })
        if(list.isEmpty()) {
            completion.invoke(false, -1)
            return
        }
        val param = InteractiveSendRequest().apply { this.messages = list }
        // If the common request fields fail isValid, the callback gets (false, -1) and no network
        // call is made.
        if (!param.common.isValid()) {
            completion.invoke(false, -1)
            return
        }
        GlobalScope.launch {
            val response = WpHttpUtilWrapper.create(BaseResponse::class.java)
                .path(getSendPath())
                .baseRequest(param)
                .rawResponse(true)
                .build()
                .post()
            val isSucc = response.isSuccess && response.response != null && response.response.respCommon.ret == 0
            // errCode is the server's ret whenever a body came back, else -2; for example, ret 5
            // gives (false, 5).
            val errCode = if(response.isSuccess && response.response != null) response.response.respCommon.ret else -2
            completion.invoke(isSucc, errCode)
        }
    }

    fun getInteractiveData(types: List<Int>, completion: (succ: Boolean, dataList: InteractiveDataResponse?) -> Unit) {
        // An empty type list fails at once with a null result.
        if(types.isEmpty()) {
            completion.invoke(false, null)
            return
        }
        GlobalScope.launch {
            val param = InteractiveGetRequest().apply { this.types = types }
            val response = WpHttpUtilWrapper.create(InteractiveDataResponse::class.java)
                .path(getFetchPath())
                .baseRequest(param)
                .rawResponse(true)
                .build()
                .post()
            val isSucc = response.isSuccess && response.response != null && response.response.respCommon.ret == 0
            // Data is passed on only on success; any failure yields null.
            completion.invoke(isSucc, if (isSucc) response.response else null)
        }
    }
}
