/*
 * A ProgressBar that animates its progress toward 100 and can be made to stop once it reaches a
 * block threshold. animateTo drives progress from an int animator on every frame. When isBlocked
 * turns true, the animator cancels itself on a posted message, and later changes are left to
 * direct setProgress calls. Only one animator is tracked: a new animation or detaching from the
 * window cancels it.
 */
package com.cf.balalaper.modules.ai.result.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar

public class BlockAbleProgressBar : ProgressBar {

    /**
     * Null means no threshold, so isBlocked stays false.
     */
    private var blockProgress: Int? = null
    private var animator: ValueAnimator? = null

    public constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    public constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i)


    /**
     * With 80, an animation from 0 stops on the first frame whose value is 80 or more. The exact
     * value depends on frame timing.
     */
    public fun setBlockWhenProgress(i: Int) {
        blockProgress = i
    }

    public fun clearBlock() {
        blockProgress = null
    }

    /**
     * 动画-从0到100
     */
    public fun animateFromStart(duration: Long) {
        animateTo(0, duration)
    }

    /**
     * 动画-从当前到100
     */
    public fun animateFromCurrent(duration: Long) {
        animateTo(progress, duration)
    }

    /**
     * A duration of zero or less jumps straight to 100 without checking the block.
     */
    private fun animateTo(from: Int, duration: Long) {
        cancelAnimation()
        if (duration <= 0) {
            setProgress(100)
            return
        }
        // Built without a target, so it only produces values and the update listener applies them.
        val valueAnimator = ObjectAnimator.ofInt(from, 100)
        valueAnimator.addUpdateListener { animation ->
            progress = animation.animatedValue as Int
            // 遇到阻塞后，停止显示动画。后续进度条的变化将交给直接指定setProgresss进行。
            if (isBlocked()) {
                // The cancel is posted, so it runs after the current update callback returns
                // rather than inside it.
                post { cancelAnimation() }
            }
        }
        valueAnimator.duration = duration
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.start()
        animator = valueAnimator
    }

    public fun isBlocked(): Boolean {
        // True when progress is at or above the threshold: with a block of 80, progress 85 gives
        // true and 79 gives false.
        return blockProgress?.let {
            progress >= it
        } ?: return false
    }

    private fun cancelAnimation() {
        animator?.let {
            // Only a running animator is cancelled, and the reference is kept.
            if (it.isRunning) it.cancel() else null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }
}
