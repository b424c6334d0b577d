/*
 * Sends user-action reports about items to the "RpcActionServerReportProxy" remote service through
 * RpcClient, one remote method per action. Each public function packs its arguments into a keyed
 * map and passes it to the shared callProxy lambda, so the map keys are what the remote side
 * reads. The reply string is dropped, and nothing here catches exceptions, so a failing call
 * reaches the caller.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient

object RpcActionServerReportProxy {

    /**
     * Single path for every report; it fixes the service name, so each function supplies only the
     * remote method name and its argument map.
     */
    private val callProxy: suspend (name: String, arg: Any?) -> String? = { name, arg ->
        RpcClient.instance.call("RpcActionServerReportProxy", name, arg)
    }

    /**
     * Sends "addPreviewItem". This is the only report that carries a duration, and a null duration
     * is sent as 1L rather than 0.
     */
    suspend fun reportPreviewItem(
        scene: String?,
        originScene: String?,
        cid: Int?,
        tid: Int?,
        wid: Int,
        x: Int,
        y: Int,
        duration: Long?,
        ptype: Int,
        wtype: Int,
        sdata: String?,
        cpack: String?
    ) {
        callProxy.invoke(
            "addPreviewItem", mapOf(
                "scene" to scene,
                "originScene" to originScene.orEmpty(),
                "cid" to (cid ?: 0),
                "tid" to (tid ?: 0),
                "wid" to wid,
                "x" to x,
                "y" to y,
                "duration" to (duration ?: 1L),
                "ptype" to ptype,
                "wtype" to wtype,
                "sdata" to sdata,
                "cpack" to cpack
            )
        )
    }

    /**
     * Carries the same keys as the download and set-wallpaper-button reports, with isFavorite
     * added as the last entry.
     */
    suspend fun reportClickFavoriteItem(
        scene: String?,
        originScene: String?,
        cid: Int?,
        tid: Int?,
        wid: Int,
        x: Int,
        y: Int,
        ptype: Int,
        wtype: Int,
        sdata: String?,
        cpack: String?,
        isFavorite: Boolean
    ) {
        callProxy.invoke(
            "addClickFavoriteItem", mapOf(
                "scene" to scene,
                "originScene" to originScene.orEmpty(),
                "cid" to (cid ?: 0),
                "tid" to (tid ?: 0),
                "wid" to wid,
                "x" to x,
                "y" to y,
                "ptype" to ptype,
                "wtype" to wtype,
                "sdata" to sdata,
                "cpack" to cpack,
                "isFavorite" to isFavorite
            )
        )
    }

    /**
     * This function, reportStartDownloadItem and reportClickSetWpBtn build identical maps and
     * differ only in the remote method name. A change to one field therefore has to be made in all
     * three, and in reportClickFavoriteItem as well.
     */
    suspend fun reportClickDownloadBtn(
        scene: String?,
        originScene: String?,
        cid: Int?,
        tid: Int?,
        wid: Int,
        x: Int,
        y: Int,
        ptype: Int,
        wtype: Int,
        sdata: String?,
        cpack: String?
    ) {
        callProxy.invoke(
            "addClickDownloadBtn", mapOf(
                "scene" to scene,
                "originScene" to originScene.orEmpty(),
                "cid" to (cid ?: 0),
                "tid" to (tid ?: 0),
                "wid" to wid,
                "x" to x,
                "y" to y,
                "ptype" to ptype,
                "wtype" to wtype,
                "sdata" to sdata,
                "cpack" to cpack
            )
        )
    }

    suspend fun reportStartDownloadItem(
        scene: String?,
        originScene: String?,
        cid: Int?,
        tid: Int?,
        wid: Int,
        x: Int,
        y: Int,
        ptype: Int,
        wtype: Int,
        sdata: String?,
        cpack: String?
    ) {
        callProxy.invoke(
            "addStartDownloadItem", mapOf(
                "scene" to scene,
                "originScene" to originScene.orEmpty(),
                "cid" to (cid ?: 0),
                "tid" to (tid ?: 0),
                "wid" to wid,
                "x" to x,
                "y" to y,
                "ptype" to ptype,
                "wtype" to wtype,
                "sdata" to sdata,
                "cpack" to cpack
            )
        )
    }

    suspend fun reportClickSetWpBtn(
        scene: String?,
        originScene: String?,
        cid: Int?,
        tid: Int?,
        wid: Int,
        x: Int,
        y: Int,
        ptype: Int,
        wtype: Int,
        sdata: String?,
        cpack: String?
    ) {
        callProxy.invoke(
            "addClickSetWpBtn", mapOf(
                "scene" to scene,
                "originScene" to originScene.orEmpty(),
                "cid" to (cid ?: 0),
                "tid" to (tid ?: 0),
                "wid" to wid,
                "x" to x,
                "y" to y,
                "ptype" to ptype,
                "wtype" to wtype,
                "sdata" to sdata,
                "cpack" to cpack
            )
        )
    }
}
