/*
 * Fetches placeholder search keywords from the "SearchNetModel" remote service as a JSON array of
 * strings.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.google.gson.Gson

object SearchNetModelProxy {

    private suspend fun callProxy(name: String, arg: Any? = null): String? {
        return RpcClient.instance.call("SearchNetModel", name, arg)
    }

    suspend fun fetchKeyWords(): List<String> {
        // Any Exception, from either the remote call or parsing, gives an empty list.
        val result = try {
            callProxy("fetchPlaceHolderKeyWords")
        } catch (e: Exception) {
            e.printStackTrace()
            return listOf()
        }
        return try {
            // The raw ArrayList class carries no element type, so Gson takes each element's type
            // from the JSON itself.
            Gson().fromJson(result, arrayListOf<String>().javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }
}
