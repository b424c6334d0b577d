/*
 * Client-side stub for the remote "Wp3dProxy" handler, turning typed calls into RpcClient
 * requests. Each argument map keys integers by string names: page, cid and sort_type for listing,
 * and id for every per-wallpaper call. Fetch methods parse the string reply through the bean's
 * fromString, while the report methods discard it.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.wp3d.bean.Wp3DDetailData
import com.cf.balalaper.modules.wp3d.bean.Wp3DListData

object Wp3dProxy {
    private const val KEY_PAGE: String = "page"

    private const val KEY_SORT_TYPE: String = "sort_type"

    private const val KEY_CID: String = "cid"

    private const val proxyName = "Wp3dProxy"

    private suspend fun request(methodName: String, arg: Any?): String? {
        return RpcClient.instance.call(proxyName, methodName, arg)
    }

    /**
     * For example, page 2 of category 5 sorted by 1 sends {page=2, cid=5, sort_type=1}.
     */
    suspend fun fetchList(page: Int, cid: Int, sortType: Int): Wp3DListData? {
        val arg: Map<String?, Int?> = mapOf(
            KEY_PAGE to page,
            KEY_CID to cid,
            KEY_SORT_TYPE to sortType
        )

        val data = request("fetchList", arg)
        val response = Wp3DListData.fromString(data)
        return response
    }

    suspend fun fetchDetail(wallpaperId: Int): Wp3DDetailData? {
        // The wallpaper id is sent under the literal key "id", unlike the list keys, which use
        // constants.
        val args: MutableMap<String?, Int?> = HashMap()
        args["id"] = wallpaperId
        val data = request("fetchDetail", args)
        val detail = Wp3DDetailData.fromString(data)
        return detail
    }

    suspend fun reportDownload(wallpaperId: Int) {
        val args: MutableMap<String?, Int?> = HashMap()
        args["id"] = wallpaperId
        request("reportDownload", args)
    }

    suspend fun checkWp3dHasPay(wallpaperId: Int): Boolean? {
        val args: MutableMap<String?, Int?> = HashMap()
        args["id"] = wallpaperId
        val data = request("checkWp3dHasPay", args)
        // toBoolean is true only for "true" in any letter case; any other reply gives false, and a
        // null reply gives null.
        return data?.toBoolean()
    }

    suspend fun reportWp3dPay(wallpaperId: Int) {
        val args: MutableMap<String?, Int?> = HashMap()
        args["id"] = wallpaperId
        // No result is read, so a failed report is not visible to the caller.
        request("reportWp3dPay", args)
    }
}
