/*
 * Keeps the AI feature's local state in PrefsStore and prepares its input images. The daily
 * free-work and ad quotas start from cloud config values. They reset when their stored timestamp
 * falls on another day and go down through decrement calls that also stamp the current time. Task
 * states live in one stored JSON map from task id to status, which getTaskStates and getTaskIds
 * read back. saveScaledImage shrinks a bitmap with scaleBitmap until it covers the target,
 * centre-crops it with centerRect and writes it as a JPEG.
 */
package com.cf.balalaper.modules.ai

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.utils.BitmapRoundUtils
import com.cf.balalaper.utils.DateCompareUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.Logger
import com.cf.commonlib.image.JsonUtils
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import java.util.HashMap
import java.util.Locale
import kotlin.math.max

object AiWorkUtil {

    /**
     * 计算居中矩形的位置和大小。
     *
     * @param outerRectWidth 外部矩形的宽度
     * @param outerRectHeight 外部矩形的高度
     * @param targetRectWidth 目标矩形的宽度
     * @param targetRectHeight 目标矩形的高度
     * @return 计算后的居中矩形
     */
    private fun centerRect(
        outerRectWidth: Int,
        outerRectHeight: Int,
        targetRectWidth: Int,
        targetRectHeight: Int,
    ): Rect {
        // 计算矩形在外部矩形中的居中位置
        val left = (outerRectWidth - targetRectWidth) / 2
        // Both offsets use integer division, so an odd leftover pixel ends up on the right or
        // bottom edge: outer 1501 and target 1000 give left 250 and right 1250.
        val top = (outerRectHeight - targetRectHeight) / 2
        val right = left + targetRectWidth
        val bottom = top + targetRectHeight
        return Rect(left, top, right, bottom)
    }

    // 获取缩放比例，使原始Bitmap能够覆盖目标矩形区域
    private fun calculateScale(rawBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Float {
        // 计算缩放比例时，确保宽度或高度至少有一个维度能够覆盖目标矩形的相同维度
        return max(targetWidth.toFloat() / rawBitmap.width, targetHeight.toFloat() / rawBitmap.height)
    }

    // 缩放原始Bitmap到目标矩形区域
    private fun scaleBitmap(rawBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        // 循环调整缩放比例直到Bitmap的尺寸与目标尺寸一致
        var scaledBitmap = rawBitmap
        // Caps each pass at halving the size, so a large reduction happens over several passes
        // instead of one.
        val minScale = 0.5f
        // Stops as soon as the bitmap already matches the target exactly, with no scaling at all.
        while (scaledBitmap.width != targetWidth || scaledBitmap.height != targetHeight) {
            // Recomputed from the current bitmap on every pass. A scale above 1 means the bitmap
            // is already smaller than the target, and it is returned without being enlarged.
            // Example: 4000x3000 to 1000x750 gives 0.25, which is clamped to 0.5 and gives
            // 2000x1500. The next pass gives exactly 0.5, which is applied, giving 1000x750.
            var targetScale = calculateScale(scaledBitmap, targetWidth, targetHeight)
            //如果缩放比例大于1，则直接使用输入的bitmap
            if (targetScale > 1) return scaledBitmap
            Logger.logDebug("AiUtil", "targetScale=$targetScale")
            //每次最多缩小到0.5，仍不足时继续循环缩小
            var finishNext = false
            // Only a clamped pass goes round the loop again. A scale between 0.5 and 1 is applied
            // once and returned right after.
            if (targetScale < minScale) {
                finishNext = true
                targetScale = minScale
            }

            // 缩放Bitmap
            val srcMatrix = Matrix()
            srcMatrix.setScale(targetScale, targetScale)

            // The matrix scales the whole source area, and the filter flag is on for smoother
            // downscaling.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap,
                0,
                0,
                scaledBitmap.width,
                scaledBitmap.height,
                srcMatrix,
                true)

            if (!finishNext) return scaledBitmap
        }

        return scaledBitmap
    }

    /**
     * Passed as the fallback when reading the cloud free_count value.
     */
    private const val defaultFreeCount = 2


    /**
     * 获取剩余的工作次数。
     *
     * @return 剩余的工作次数。
     */
    fun getRemainingWorkCount(): Int {
        val freeCount = CubeConfigWrapper.getCloudValue("section_ai", "free_count", defaultFreeCount)
        val lastTime = PrefsStore.getLong("key_ai_work_count_time", 0L)
        // A stored time of 0 or any earlier day counts as a new day: the count is cleared and the
        // full cloud quota returned. The timestamp is not updated here, so the stored count is
        // only read after decrementWorkCount has stamped today.
        if (!DateCompareUtils.INSTANCE.isSameDay(lastTime, System.currentTimeMillis())) {
            // 如果不是同一天，则重置工作计数
            PrefsStore.putInt("key_ai_work_count", 0)
            return freeCount
        }
        // The freeCount default covers a same-day timestamp that has no stored count.
        val remainingCount = PrefsStore.getInt("key_ai_work_count", freeCount)
        return remainingCount
    }

    fun saveScaledImage(
        rawBmp: Bitmap,
        targetWidth: Int,
        targetHeight: Int,
        savePath: String,
    ): Size {
        // Finds a size with the raw aspect ratio that covers the target. A relatively wider target
        // fixes the width, otherwise the height. Example: raw 3000x2000 and target 1000x1000 give
        // 1500x1000, using integer arithmetic.
        val targetRatio = targetWidth.toFloat() / targetHeight
        val rawRatio = rawBmp.width.toFloat() / rawBmp.height
        val originalWidth =
            if (targetRatio > rawRatio) targetWidth else rawBmp.width * targetHeight / rawBmp.height
        val originalHeight =
            if (targetRatio > rawRatio) rawBmp.height * targetWidth / rawBmp.width else targetHeight
        val scaledBitmap = scaleBitmap(rawBmp, originalWidth, originalHeight)

        //如果不足则直接压缩保存
        if (targetWidth > scaledBitmap.width || targetHeight > scaledBitmap.height) {
            BitmapRoundUtils.saveToFile(scaledBitmap,
                savePath,
                Bitmap.CompressFormat.JPEG)

            return Size(targetWidth, targetHeight)
        }

        // 裁剪原始尺寸的缩放后Bitmap
        // 裁剪原始Bitmap到目标矩形区域
        val cutRect = centerRect(scaledBitmap.width,
            scaledBitmap.height,
            targetWidth,
            targetHeight)
        Logger.logDebug("AiUtil", "scaleImage size = ${scaledBitmap.width}x${scaledBitmap.height}  target rect info=$cutRect")

        // Continuing the 1500x1000 example, the centre rect is (250,0)-(1250,1000), so the crop is
        // 1000x1000.
        val targetBitmap =
            Bitmap.createBitmap(scaledBitmap, cutRect.left, cutRect.top, cutRect.width(), cutRect.height())
        Logger.logDebug("AiUtil", "result bitmap size info=${targetBitmap.width}x${targetBitmap.height}")

        BitmapRoundUtils.saveToFile(targetBitmap, savePath, Bitmap.CompressFormat.JPEG)

        return Size(cutRect.width(), cutRect.height())
    }

    fun saveLastStyleId(styleId: Int) {
        PrefsStore.putInt("key_ai_work_last_style_id", styleId)
    }


    /**
     * Replaces the whole stored map with a single entry for this task, dropping earlier ids;
     * saveTaskList merges instead.
     */
    fun saveTaskState(task: AiTaskResult) {
        val maps = HashMap<String, Any>().apply {
            put(task.taskId, task.status)
        }
        // A null result from toJson is stored as an empty string.
        PrefsStore.putString("key_ai_work_task_list_state", JsonUtils.toJson(maps) ?: "")
    }

    fun saveLastImagePath(imgPath: String) {
        PrefsStore.putString("key_ai_work_last_image_path", imgPath)
    }

    fun saveTaskList(taskResultList: List<AiTaskResult>) {
        // Starts from the stored map so existing entries stay. A task id that appears twice in the
        // list keeps the later status.
        val newMaps = getTaskStates()!!
        taskResultList.forEach { taskResult ->
            newMaps[taskResult.taskId] = taskResult.status
        }
        PrefsStore.putString("key_ai_work_task_list_state", JsonUtils.toJson(newMaps) ?: "")
    }

    /**
     * 减少工作次数。
     */
    fun decrementWorkCount() {
        // Reads through getRemainingWorkCount so a new day first restores the full quota: a quota
        // of 2 on a new day stores 1. Stamping the current time marks the stored count as today's.
        val remainingCount = getRemainingWorkCount()
        PrefsStore.putInt("key_ai_work_count", remainingCount - 1)
        PrefsStore.putLong("key_ai_work_count_time", System.currentTimeMillis())
    }


    fun saveLastImageWidth(width: Int) {
        PrefsStore.putInt("key_ai_work_last_image_width", width)
    }

    fun saveLastImageDir(gridDir: String) {
        PrefsStore.putString("key_ai_work_last_image_DIR", gridDir)
    }

    /**
     * 获取剩余广告次数。
     *
     * @return 剩余的广告次数。
     */
    fun getRemainingAdCount(): Int {
        // This local value shadows the object's defaultFreeCount; the cloud ad_count falls back to
        // 10.
        val defaultFreeCount = CubeConfigWrapper.getCloudValue("section_ai", "ad_count", 10)

        val lastTime = PrefsStore.getLong("key_ai_work_ad_time", 0L)
        if (!DateCompareUtils.INSTANCE.isSameDay(lastTime, System.currentTimeMillis())) {
            // 如果不是同一天，则重置广告计数
            PrefsStore.putInt("key_ai_work_ad_count", 0)
            return defaultFreeCount
        }
        return PrefsStore.getInt("key_ai_work_ad_count", defaultFreeCount)
    }

    fun saveLastImageHeight(height: Int) {
        PrefsStore.putInt("key_ai_work_last_image_height", height)
    }

    /**
     * 减少广告次数。
     */
    fun decrementAdCount() {
        // Uses the same reset-then-decrement scheme as decrementWorkCount, on the ad keys.
        val remainingCount = getRemainingAdCount()
        PrefsStore.putInt("key_ai_work_ad_count", remainingCount - 1)
        PrefsStore.putLong("key_ai_work_ad_time", System.currentTimeMillis())
    }

    fun getTaskStates(): MutableMap<String, Any?>? {
        val taskStateJson = PrefsStore.getString("key_ai_work_task_list_state", "")
        // Returns a new mutable map, so changes persist only when written back, as saveTaskList
        // does.
        val stateMap = JsonUtils.run { taskStateJson.jsonToMap() }.toMutableMap<String, Any?>()
        return stateMap
    }

    fun getTaskIds(): List<String> {
        val taskStateJson = PrefsStore.getString("key_ai_work_task_list_state", "")
        val stateMap = JsonUtils.run { taskStateJson.jsonToMap() }

        val list = arrayListOf<String>()
        // A null parse result gives an empty list; only the keys are kept and the statuses are
        // ignored.
        stateMap?.keys?.forEach {
            list.add(it)
        }
        return list
    }

    fun getLastStyleId(): Int {
        return PrefsStore.getInt("key_ai_work_last_style_id", 0)
    }

    fun getLastImageWidth(): Int {
        return PrefsStore.getInt("key_ai_work_last_image_width", 0)
    }

    fun getLastImageHeight(): Int {
        return PrefsStore.getInt("key_ai_work_last_image_height", 0)
    }

    fun getLastImagePath(): String {
        return PrefsStore.getString("key_ai_work_last_image_path", "")
    }

    fun getLastImageDir(): String {
        return PrefsStore.getString("key_ai_work_last_image_DIR", "")
    }

    fun shouldShowWelcomeGuide(): Boolean {
        // Returns true until markWelcomeGuideShown stores the flag.
        return !PrefsStore.getBoolean("key_ai_welcome_guide_show_flag1", false)
    }

    fun markWelcomeGuideShown() {
        PrefsStore.putBoolean("key_ai_welcome_guide_show_flag1", true)
    }

    /**
     * 根据云控配置的品牌/机型列表判断是否隐藏相机按钮
     */
    fun isCameraButtonHidden(): Boolean {
        // The value is JSON mapping a lowercase brand to a list of lowercase model names. A
        // built-in default with one brand entry is used as the fallback.
        val hideCameraBtn = CubeConfigWrapper.getCloudValue("section_ai", "hide_camera_btn", "{\"oppo\":[\"pcgm00\"]}")
        val map = JsonUtils.run { hideCameraBtn.jsonToMap() }
        if (map == null) {
            return false
        }
        var brand = DeviceInfo.brand
        var model = DeviceInfo.model

        // Both sides are lowercased with Locale.ROOT so matching does not depend on the device
        // language.
        brand = brand.lowercase(Locale.ROOT)
        val modelsLowercase = model.lowercase(Locale.ROOT)

        // A brand absent from the map leaves the button visible.
        val lowercaseMap = map[brand] ?: return false
        return (lowercaseMap as List<*>).contains(modelsLowercase)
    }
}
