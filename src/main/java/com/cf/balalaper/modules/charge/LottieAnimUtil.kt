/*
 * Binds Lottie animations to views from three sources: remote URLs in an AnimItemBean, a marquee's
 * local folder loaded off the main thread, and a plain local folder. Each path installs an
 * image-asset delegate that supplies bitmaps before the animation is set, so images resolve as the
 * composition loads. The progress view is never played; its frame is pinned to the battery
 * fraction. Local sources need a data.json in the folder, and a missing or empty path cancels
 * playback and hides the view. Errors are caught and printed, not thrown.
 */
package com.cf.balalaper.modules.charge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.cf.balalaper.modules.charge.bean.AnimItemBean
import com.cf.balalaper.modules.island.IslandMarquee
import com.cf.balalaper.modules.island.IslandProxy
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import java.io.File
import java.io.FileInputStream

object LottieAnimUtil {
    /**
     * Passes true to ChargeDataMgr.getAnimBitmap, while the progress loader below passes false.
     */
    private fun loadBgBitmap(animItemBean: AnimItemBean, asset: LottieImageAsset): Bitmap? {
        return ChargeDataMgr.getAnimBitmap(animItemBean, true, asset)
    }

    private fun loadProgressBitmap(animItemBean: AnimItemBean, asset: LottieImageAsset): Bitmap? {
        return ChargeDataMgr.getAnimBitmap(animItemBean, false, asset)
    }

    /**
     * Reads the image straight from "<path>/images/<fileName>", so the folder must hold an images
     * subfolder.
     */
    private fun loadPetImage(path: String, asset: LottieImageAsset): Bitmap? {
        Logger.logDebug("IslandPet", "load pet lottie img name=${asset.fileName}")
        return BitmapFactory.decodeFile("$path/images/${asset.fileName}")
    }

    @JvmStatic
    fun setBatteryProgress(lottieProgressAnimView: LottieAnimationView) {
        try {
            val batteryInfo = BatteryUtils.getBatteryState(lottieProgressAnimView.context)
            // Turns the battery level into a Lottie frame fraction, for example 85 becomes 0.85.
            // Only values above 1 are clamped, so a level of 120 gives 1.2 and then 1.
            var progress = (batteryInfo.batteryLevel / 100f)
            if (progress > 1f) {
                progress = 1f
            }
            println("LottieAnimUtil battery progress: $progress")
            lottieProgressAnimView.setProgress(progress)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Each half runs only when its URL is non-empty. A view whose URL is empty is left untouched.
     */
    @JvmStatic
    fun bindAnimItem(lottieAnimView: LottieAnimationView, lottieProgressAnimView: LottieAnimationView, animItemBean: AnimItemBean) {
        try {
            if (animItemBean.bgLottieUrl.isNotEmpty()) {
                lottieAnimView.setImageAssetsFolder("images")
                // The delegate must be in place before setAnimationFromUrl, so the images the
                // composition asks for come from the per-item bitmap source.
                lottieAnimView.setImageAssetDelegate { asset ->
                    loadBgBitmap(animItemBean, asset)
                }
                lottieAnimView.setAnimationFromUrl(animItemBean.bgLottieUrl)
                lottieAnimView.playAnimation()
            }
            if (animItemBean.progressLottieUrl.isNotEmpty()) {
                lottieProgressAnimView.setImageAssetsFolder("images")
                lottieProgressAnimView.setImageAssetDelegate { asset ->
                    loadProgressBitmap(animItemBean, asset)
                }
                lottieProgressAnimView.setAnimationFromUrl(animItemBean.progressLottieUrl)
                // The progress animation is not played. setBatteryProgress only sets its frame to
                // the current charge.
                setBatteryProgress(lottieProgressAnimView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun loadIslandAnim(lottieAnimView: LottieAnimationView, marquee: IslandMarquee?, cacheKey: String?) {
        // A local helper, so the asset delegate closes over the marquee that was passed in.
        fun loadMarqueeImage(marquee: IslandMarquee, asset: LottieImageAsset): Bitmap? {
            return IslandProxy.getMarqueeBitmap(marquee, asset)
        }
        try {
            // The folder check runs on the calling thread. Only an existing, non-empty
            // local_lottie_path goes on to the async load.
            if (marquee != null && marquee.local_lottie_path.isNotEmpty() && File(marquee.local_lottie_path).exists()) {
                ThreadUtils.executeAsync {
                    IslandProxy.loadMarqueeLottie(marquee) {
                        // View changes and setAnimation run on the main thread, because Android
                        // views may only be touched there.
                        ThreadUtils.runOnMainThread {
                            lottieAnimView.visibility = View.VISIBLE
                            lottieAnimView.setImageAssetsFolder("images")
                            lottieAnimView.setImageAssetDelegate { asset ->
                                loadMarqueeImage(marquee, asset)
                            }
                            // This catch is needed because the outer try cannot catch errors
                            // raised later on the main-thread callback, such as a missing
                            // data.json.
                            try {
                                val jsonInputStream = FileInputStream("${marquee.local_lottie_path}/data.json")
                                lottieAnimView.setAnimation(jsonInputStream, cacheKey)
                                lottieAnimView.playAnimation()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else {
                // With no usable marquee folder, playback stops and the view is hidden.
                lottieAnimView.cancelAnimation()
                lottieAnimView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun loadLocalLottie(lottieAnimView: LottieAnimationView, path: String?, cacheKey: String?) {
        try {
            // Unlike the other paths, no image assets folder is set, because loadPetImage builds
            // the full image path itself.
            if (!path.isNullOrEmpty() && File(path).exists()) {
                lottieAnimView.visibility = View.VISIBLE
                lottieAnimView.setImageAssetDelegate { asset ->
                    loadPetImage(path, asset)
                }
                // The folder must contain data.json. If it is missing, the outer catch prints the
                // error and the view stays visible without a new animation.
                val jsonInputStream = FileInputStream("${path}/data.json")
                lottieAnimView.setAnimation(jsonInputStream, cacheKey)
                lottieAnimView.playAnimation()
            } else {
                lottieAnimView.cancelAnimation()
                lottieAnimView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
