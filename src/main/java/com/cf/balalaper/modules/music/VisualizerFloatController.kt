/*
 * Shows a full-screen, draggable spectrum float window through FloatWindowManager under one fixed
 * tag and drives the animation inside it. The effect stored in MelodyStore decides, once per
 * controller, whether the window holds a FrameLayout wrapping an AudioVisualizeView or a
 * VisualizerView, and viewToUse, setup and release all branch on that same cached flag. show hands
 * the chosen view to showFloatWindow and starts the animation from the layout callback, and hide
 * stops the animation before dismissing the window.
 */
package com.cf.balalaper.modules.music

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cf.balalaper.binding.MusicCircleVisualizeBinding
import com.cf.balalaper.binding.MusicSingleVisualizeBinding
import com.cf.balalaper.modules.melody.MelodyStore
import com.cf.balalaper.modules.music.deskview.AudioVisualizeView
import com.cf.balalaper.modules.music.view.VisualizerView
import com.cf.balalaper.utils.Logger
import com.cf.cffloat.FloatWindowManager
import com.cf.cffloat.enums.ShowPattern
import com.cf.cffloat.enums.SidePattern

/**
 * 音乐频谱悬浮窗管理类
 * 负责音乐频谱动画的初始化、显示、隐藏以及与 FloatWindowManager 的交互
 */
class VisualizerFloatController(val context: Context) {

    companion object {
        const val VISUALIZER_FLOAT_TAG = "float_visualizer_tag"
    }

    // ===== 私有属性（懒加载） =====
    /**
     * VisualizerView 懒加载
     * 用于绘制频谱效果的视图
     */
    private val visualizerView: VisualizerView by lazy(LazyThreadSafetyMode.NONE) {
        // These lazies use LazyThreadSafetyMode.NONE, so they must be first read from one thread;
        // the effect id is read on first use, and later changes in MelodyStore don't reach this
        // instance.
        val effectId = MelodyStore.effectInfo.id
        VisualizerView(context, effectId)
    }

    /**
     * AudioVisualizeView 懒加载
     * 根据效果 ID 选择单一型或圆型频谱视图
     */
    private val audioVisualizeView: AudioVisualizeView by lazy(LazyThreadSafetyMode.NONE) {
        val effectId = MelodyStore.effectInfo.id
        // Ids 1000 and 1001 pick the single or circle layout; any other id falls back to the
        // single layout, and only the visualizeView of the inflated binding is kept.
        when (effectId) {
            // 单一型频谱效果布局
            1000 -> {
                val audioVisualizeBinding =
                    MusicSingleVisualizeBinding.inflate(LayoutInflater.from(context))
                audioVisualizeBinding.visualizeView
            }
            // 圆型频谱效果布局
            1001 -> {
                val audioVisualizeBinding =
                    MusicCircleVisualizeBinding.inflate(LayoutInflater.from(context))
                audioVisualizeBinding.visualizeView
            }
            else -> {
                val audioVisualizeBinding =
                    MusicSingleVisualizeBinding.inflate(LayoutInflater.from(context))
                audioVisualizeBinding.visualizeView
            }
        }
    }

    /**
     * FrameLayout 懒加载容器
     * 用于承载 AudioVisualizeView，在 Widget ID 使用场景下作为根容器
     */
    private val frameLayout: FrameLayout by lazy(LazyThreadSafetyMode.NONE) {
        FrameLayout(context)
    }

    /**
     * 判断是否为 Widget ID（使用 AudioVisualizeView 作为主视图）
     * 根据 MelodyStore 中的效果信息决定使用哪种视图
     */
    private val isWidgetId: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        // Cached on first read, so show, setupVisualizer and releaseVisualizer all branch the same
        // way for this controller even if the stored effect changes later.
        MelodyStore.effectInfo.isWidgetId()
    }

    /// 获取当前应该使用的视图
    /// 如果是 Widget ID，返回 FrameLayout 容器；否则返回 VisualizerView
    private val viewToUse: View
        get() = if (isWidgetId) frameLayout else visualizerView

    /**
     * 统一的显示浮窗方法
     * @param view 要显示的浮窗视图
     * @param floatTag 浮窗标签，用于 FloatWindowManager 识别
     * @param onRootClick 浮窗根视图创建后的回调（可选）
     */
    private fun showFloatWindow(
        view: View,
        floatTag: String,
        onRootClick: ((View) -> Unit)?,
    ) {
        FloatWindowManager.with(context)
            .setShowPattern(ShowPattern.BACKGROUND)
            .setSidePattern(SidePattern.DEFAULT)
            .setDragEnable(true)
            .setMatchParent(true, true)
            .hasEditText(false)
            .setTag(floatTag)
            .registerCallbacks(null)
            .registerCallback {
                createResult { success, msg, _ ->
                    Logger.logDebug("VisualizerFloatWindow", "创建弹窗结果：${success} msg=${msg}")
                }
            }
            .setLayout(view) { root ->
                invokeRootCallback(onRootClick, root)
            }
            .show()
    }

    /**
     * 调用根视图回调的辅助方法
     * @param callback 回调函数（可选）
     * @param target 目标视图
     */
    private fun invokeRootCallback(callback: ((View) -> Unit)?, target: View) {
        callback?.invoke(target)
    }

    private fun setupVisualizer() {
        if (isWidgetId) {
            // Widget ID 使用 AudioVisualizeView
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The audio view is centered horizontally at its own size inside the container, then
            // started; colors are applied only when the store has at least two, using the first
            // two as the pair.
            frameLayout.addView(audioVisualizeView, layoutParams)
            audioVisualizeView.startVisualize()
            val colors = MelodyStore.colorInfo.colors
            if (colors.size >= 2) {
                audioVisualizeView.setColors(colors[0].color, colors[1].color)
            }
        } else {
            // 其他 ID 使用 VisualizerView
            visualizerView.setForceRandom(true)
            visualizerView.show()
        }
    }

    /**
     * 停止可视化效果
     * 根据视图类型调用相应的停止方法
     */
    private fun releaseVisualizer() {
        if (isWidgetId) {
            audioVisualizeView.stopVisualize()
        } else {
            visualizerView.hide()
        }
    }

    /**
     * 显示可视化效果
     * 启动频谱动画并在浮窗中显示
     */
    fun show() {
        // The tag check keeps a second show from opening another window while one is open;
        // setupVisualizer runs from the layout callback so the view is in the window before the
        // animation starts.
        if (FloatWindowManager.isShow(VISUALIZER_FLOAT_TAG)) return
        // 浮窗根视图创建后启动频谱效果
        showFloatWindow(viewToUse, VISUALIZER_FLOAT_TAG) { setupVisualizer() }
    }

    /**
     * 隐藏可视化效果
     * 停止动画并隐藏浮窗
     */
    fun hide() {
        // The animation is stopped before the window is dismissed; hide doesn't check whether the
        // window is shown.
        releaseVisualizer()
        FloatWindowManager.dismiss(VISUALIZER_FLOAT_TAG, true)
        Logger.logDebug("VisualizerFloatWindow", "remove visualizer FloatWindow")
    }
}
