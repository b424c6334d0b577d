/*
 * Converts dimension resources and the normalized position settings from IslandConfig into pixel
 * margins, anchor ratios and scaled sizes for the island window, and also runs its entrance
 * animation. Each margin, offset and scaled size reads the current size setting through
 * computeScale, so they all change together when that setting changes. computeXPosition and
 * computeYPosition map a 0..1 ratio to a coordinate, and the anchor-ratio methods invert that
 * mapping for the default container placement. The margin methods then subtract half of the scaled
 * container's growth, so the container grows evenly around that coordinate.
 */
package com.cf.balalaper.modules.island

import android.animation.Animator
import android.animation.ValueAnimator
import android.util.Size
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils
import com.cmcm.cfwallpaper.R
import kotlin.math.ceil
import kotlin.math.round

object IslandLayout {

    // Lottie容器View的初始尺寸
    fun getViewWidth(): Int = DisplayUtils.getDimensionOffset(R.dimen.island_view_width)
    fun getViewHeight(): Int = DisplayUtils.getDimensionOffset(R.dimen.island_view_height)

    // 灵动岛窗口的初始尺寸
    fun getContainerWidth(): Int = DisplayUtils.getDimensionOffset(R.dimen.island_container_width)
    fun getContainerHeight(): Int = DisplayUtils.getDimensionOffset(R.dimen.island_container_height)
    private fun getContainerMarginTop(): Int = DisplayUtils.getDimensionOffset(R.dimen.island_container_margin_top)
    /**
     * The vertical span that computeYPosition multiplies a Y ratio by, and that getYAnchorRatio
     * divides by.
     */
    private fun getContainerHeightArea(): Int = DisplayUtils.getDimensionOffset(R.dimen.island_container_height_area)

    // 计算设置的缩放比例和实际缩放比例的关系（目前是线性的）
    fun computeScale(settingScale: Float): Float = settingScale * 1.5f + 0.5f

    /**
     * 获取父布局到当前View的顶部距离补偿，为了适配XY轴位置移动
     */
    fun getTopMargin(): Int {
        val scale = computeScale(IslandConfig.getSizeScale())
        // Scaling grows the container by (scale - 1) * height, half above and half below, so that
        // half is taken off the Y position; scale 2.0 with height 40 subtracts 20, while scale 0.5
        // adds 10.
        return ceil(computeYPosition(IslandConfig.getMarginTop()) - (scale - 1) * getContainerHeight() / 2).toInt()
    }

    fun getLeftMargin(): Int {
        val scale = computeScale(IslandConfig.getSizeScale())
        // Same compensation horizontally, using the container width instead of its height.
        return ceil(computeXPosition(IslandConfig.getMarginLeft()) - (scale - 1) * getContainerWidth() / 2).toInt()
    }

    /**
     * 计算View的位置
     * position为View在有效宽度中的占比
     */
    fun computeXPosition(position: Float): Int {
        val widthMax = DisplayUtils.getScreenWidth(DeviceUtils.info.context)
        // The ratio scales this travel, which is the screen width minus half the view width.
        val widthLeft = widthMax - getViewWidth() / 2f // 总有效宽度
        val offset = -(getContainerWidth() * 2 - getViewWidth()) / 4F
        // Example: screen 1080, view 200 and container 300 give widthLeft 980 and offset -100, so
        // ratio 0.5 maps to round(-100 + 490) = 390.
        return round(offset + widthLeft * position).toInt()
    }

    fun computeYPosition(position: Float): Int {
        val heightMax = getContainerHeightArea()
        val offset = -(getContainerHeight() * 2 - getViewHeight()) / 4F
        // Same mapping as computeXPosition, but over the container height area instead of the
        // screen width.
        return round(offset + heightMax * position).toInt()
    }

    /**
     * 占比为X方向的XY轴锚点计算
     * 锚点根据当前的View尺寸和Container尺寸计算，反推出View的等效锚点
     */
    fun getXAnchorRatio(): Float {
        val widthMax = DisplayUtils.getScreenWidth(DeviceUtils.info.context)
        // Integer division, so an odd difference drops the half pixel.
        val xPadding = (widthMax - getContainerWidth()) / 2
        val anchor = (getContainerWidth() * 2 - getViewWidth()) / 4F + xPadding
        // This solves computeXPosition(ratio) = xPadding for ratio, which gives the ratio that
        // centres the container horizontally; with the numbers above, xPadding 390 and anchor 490
        // give 490 / 980 = 0.5.
        val ratio = anchor / (widthMax - getViewWidth() / 2F)
        return ratio
    }

    fun getYAnchorRatio(): Float {
        val anchor = (getContainerHeight() * 2 - getViewHeight()) / 4F + getContainerMarginTop()
        // Likewise, this is the ratio for which computeYPosition lands on the container's
        // top-margin resource.
        val ratio = anchor / getContainerHeightArea()
        return ratio
    }

    /**
     * 缩放后的实际尺寸，为了适配实际布局尺寸
     */
    fun getScaledSize(): Size {
        val scale = computeScale(IslandConfig.getSizeScale())
        // ceil keeps each side at least the exact scaled product.
        val width = ceil(getContainerWidth() * scale).toInt()
        val height = ceil(getContainerHeight() * scale).toInt()
        return Size(width, height)
    }

    // 补偿缩放的左边距(补偿Layout缩放带来的边距偏移)
    fun computeLeftOffset(leftMargin: Int): Int = ceil(computeScale(IslandConfig.getSizeScale()) * (getContainerWidth() - getViewWidth()) / 2F).toInt() + leftMargin

    // 补偿缩放的顶部边距
    fun computeTopOffset(topMargin: Int): Int = ceil(computeScale(IslandConfig.getSizeScale()) * (getContainerHeight() - getViewHeight()) / 2F).toInt() + topMargin

    // 播放入场动画
    fun playEntranceAnimation(rootView: View, animFinish: () -> Unit) {
        val vParams = rootView.layoutParams
        // Only the width is animated, from 0 up to this initial view width; the height keeps
        // whatever value layoutParams already holds.
        val originalWidth = getViewWidth()
        val startSize = 0F
        val endSize = 1F
        val anim: ValueAnimator = ValueAnimator.ofFloat(startSize, endSize)
        // With its default factor this interpolator follows t², so progress starts slowly and
        // percent reaches 0.5 at about 71% of the 500 ms.
        anim.interpolator = AccelerateInterpolator()
        anim.duration = 500L
        anim.addUpdateListener {
            val percent = it.animatedValue as Float
            // 透明度在动画前半段渐显
            if (percent <= 0.5f) {
                // Alpha is twice the progress, so the view is fully opaque by the time it reaches
                // half its final width.
                rootView.alpha = 2 * percent
            }
            vParams.width = round(originalWidth * percent).toInt()
            // Reassigning the params makes the view lay itself out again with the new width.
            rootView.layoutParams = vParams
        }
        anim.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The caller's callback runs only from onAnimationEnd; the other listener hooks
                // are empty.
                animFinish.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        anim.start()
    }
}
