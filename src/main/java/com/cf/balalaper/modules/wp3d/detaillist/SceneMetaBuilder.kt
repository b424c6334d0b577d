/*
 * Turns a 3D wallpaper item's parallax parameters into a SceneMeta for the parallax renderer, and
 * reports item clicks. buildSceneMeta reads the item's WpParallax3DParam, using a default one when
 * none is present. It builds one LayerMeta per layer, with file paths resolved under rootPath and
 * per-layer ratios. Image quality is chosen from the screen density.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpParallax3DParam
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.wp3d.parallaxwallpaper.data.LayerMeta
import com.wp3d.parallaxwallpaper.data.SceneMeta
import java.io.File

object SceneMetaBuilder {

    private fun getImageQuality(): Int {
        val metrics = DeviceUtils.context.resources.displayMetrics
        val dpi = metrics.densityDpi

        // Screen density picks the quality, e.g. 240 dpi gives MEDIUM, while 320 dpi or more gives
        // HD.
        return if (dpi < 320) {
            SceneMeta.ImageQuality.MEDIUM.rawValue
        } else {
            SceneMeta.ImageQuality.HD.rawValue
        }
    }

    @JvmStatic
    fun buildSceneMeta(
        itemData: Wp3DItemData
    ): SceneMeta {


        val param = itemData.getWpParamObject(WpParallax3DParam::class.java) ?: WpParallax3DParam()
        val layers = mutableListOf<LayerMeta>()

        // The scene uses layer masks if any single layer names a mask; this is passed to SceneMeta
        // as 1 or 0.
        var isNeedLayerMask = param.items.any { !it.mask.isNullOrEmpty() }
        param.items.forEachIndexed { index, wp3DLayerData ->
            try {
                // An empty image name stays empty instead of becoming a bare directory path;
                // otherwise rootPath "/a" and img "b.png" give "/a/b.png".
                val _img = if (wp3DLayerData.img.isNullOrEmpty()) {
                    ""
                } else param.rootPath + File.separator + wp3DLayerData.img
                val _mask = if (wp3DLayerData.mask.isNullOrEmpty()) {
                    ""
                } else {
                    param.rootPath + File.separator + wp3DLayerData.mask
                }
                // xlist and ylist may be shorter than items; with 3 layers and a 2-entry xlist,
                // the third layer gets an x ratio of 0.
                val xRatio:Float = if(param.xlist.size > index){
                    param.xlist[index]
                }else{
                    0f
                }
                val yRatio:Float = if(param.ylist.size > index){
                    param.ylist[index]
                }else{
                    0f
                }
                val layerMeta = LayerMeta(
                    wp3DLayerData.index,
                    _img,
                    _mask,
                    wp3DLayerData.x,
                    wp3DLayerData.y,
                    xRatio,
                    yRatio
                )
                layers.add(layerMeta)
            }catch (e:Exception){
                Logger.logError("Wp3DHelper", "解析异常：${e.message}")
            }
        }

        val sceneMeta = SceneMeta(
            param.fm,
            param.mb,
            layers,
            if (isNeedLayerMask) 1 else 0,
            getImageQuality()
        )

        return sceneMeta
    }

    @JvmStatic
    fun reportItemEvent(wp3DItemData: Wp3DItemData,categoryId:Int?) {
        // Maps the item's ptype for the report: 1 becomes 2, 2 becomes 3, and any other value
        // becomes 1.
        val ptype = when (wp3DItemData.ptype) {
            1 -> 2
            2 -> 3
            else -> 1
        }
        WallpaperClickReport.reportWallpaperClick(
            13,
            categoryId,
            wp3DItemData.id,
            5,
            ptype,
            0,
            0,
            0
        )
    }



}
