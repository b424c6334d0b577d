/*
 * Maps a wallpaper preview's origin to an integer pop type, sends that type with a VIP purchase
 * RPC, and reads a cloud switch for the VIP guide pop. resolvePopType is pure and needs no setup.
 * reportPopType passes its result directly to RpcPreviewProxy.buyVip.
 */
package com.cf.balalaper.modules.popup

import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.previewlist.WallpaperScene
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.utils.Logger
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper

object PopRouter {
    // 先按壁纸场景映射，再按来源映射
    fun resolvePopType(source: PreviewSource?): Int {
        // A null source falls to 0.
        if (source == null) return 0
        // The scene check runs first, so a SKIN scene yields 10 whatever from holds.
        when (source.wpScene) {
            WallpaperScene.SKIN -> return 10
            WallpaperScene.TEXT_LOCK -> return 11
            WallpaperScene.CHARGE_ANIM -> return 12
            WallpaperScene.CALL_SHOW -> return 17
            WallpaperScene.MELODY -> return 21
            else -> {}
        }
        when (source.from) {
            1, 2 -> return 2
            10 -> return 11
            9 -> return 10
            11 -> return 12
            13 -> return 18
            15 -> return 17
            14 -> return 5
        }
        // Unmapped from values pass through unchanged (from 3 gives 3), and a null from gives 0.
        return if (source.from == 16) 21 else (source.from ?: 0)
    }

    suspend fun reportPopType(
        id: Int,
        source: PreviewSource?,
    ) {
        RpcPreviewProxy.buyVip(id, resolvePopType(source))
    }

    fun shouldShowVipDialog(): Boolean {
        // Only a cloud value of exactly 1 shows the pop; any other number keeps it hidden.
        val isShow = CubeConfigWrapper.getCloudValue("vip_ctrl", "show_vip_guide_pop", 0).toInt()
        Logger.logDebug("VipController", "isShowVipDialog=$isShow")
        return isShow == 1
    }
}
