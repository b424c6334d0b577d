/*
 * Drives a dynamic-island overlay: a fixed-size content layout sits inside a FrameLayout
 * container, with a looping Lottie pet and a separate looping Lottie marquee beside it. createView
 * must run first; it attaches the binding root to the container and, outside edit mode, attaches
 * the container to the parent. show and hide then attach the pet and marquee views. update
 * switches which content section is visible for each IslandType and routes data to one of four
 * lazily built holders through showContentHolder, which tracks the current holder so that showing
 * it again only refreshes it. Scale, position, pet and marquee are cached in fields so that their
 * setters skip unchanged values, and release clears the type, position, scale, pet and
 * current-holder caches.
 */
package com.cf.balalaper.modules.island.controller

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cf.balalaper.binding.IslandContainerBinding
import com.cf.balalaper.modules.charge.LottieAnimUtil
import com.cf.balalaper.modules.island.IslandConfig
import com.cf.balalaper.modules.island.IslandFrom
import com.cf.balalaper.modules.island.IslandLayout
import com.cf.balalaper.modules.island.IslandMarquee
import com.cf.balalaper.modules.island.IslandPet
import com.cf.balalaper.modules.island.IslandType
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ViewUtils
import kotlin.math.ceil

/**
 * 灵动岛的主要执行者
 */
class IslandViewHolder(val context: Context) : IslandUpdater {

    /**
     * Inflated without a parent. LazyThreadSafetyMode.NONE means every field below assumes access
     * from one thread only.
     */
    private val binding: IslandContainerBinding by lazy(LazyThreadSafetyMode.NONE) {
        IslandContainerBinding.inflate(LayoutInflater.from(context))
    }

    // Holder 用来处理不同样式下灵动岛内容
    private val messageHolder: IslandListener by lazy(LazyThreadSafetyMode.NONE) {
        // Each holder wraps one section of the binding and is built on first use, so styles that
        // are never shown never construct their holder.
        NotificationHolder(binding.message)
    }
    private val musicHolder: IslandListener by lazy(LazyThreadSafetyMode.NONE) {
        MediaControllerHolder(binding.music)
    }
    private val chargeHolder: IslandListener by lazy(LazyThreadSafetyMode.NONE) {
        ProgressHolder(binding.charge)
    }

    private val calendarHolder: IslandListener by lazy(LazyThreadSafetyMode.NONE) {
        LunarDateHolder(binding.calendar)
    }

    /**
     * The last applied pet and marquee. setPet and setMarquee compare against these with equality
     * to avoid reloading the same animation.
     */
    private var pet: IslandPet? = null
    private var marquee: IslandMarquee? = null

    // 承载灵动岛内容与宠物的容器
    private val container: FrameLayout by lazy(LazyThreadSafetyMode.NONE) {
        FrameLayout(context)
    }

    /**
     * Loops forever and plays even when system animations are disabled on the device.
     */
    private val petView: LottieAnimationView by lazy(LazyThreadSafetyMode.NONE) {
        LottieAnimationView(context).apply {
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            setIgnoreDisabledSystemAnimations(true)
        }
    }

    // 用来展示跑马灯动画的 View
    private val marqueeView: LottieAnimationView by lazy(LazyThreadSafetyMode.NONE) {
        // FIT_XY stretches the animation to whatever size hide gives this view, which is the full
        // parent.
        LottieAnimationView(context).apply {
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            setScaleType(ImageView.ScaleType.FIT_XY)
            setIgnoreDisabledSystemAnimations(true)
        }
    }

    /**
     * The holder currently on screen. It is null before the first display and after release, which
     * makes showContentHolder play the entrance directly with no exit step.
     */
    private var contentHolder: IslandListener? = null

    // 当前所在的样式
    private var islandType: IslandType = IslandType.HIDE

    // 当前容器所在的位置
    private var xPosition = 0F
    /**
     * Cached raw values passed to computeXPosition and computeYPosition, used only to skip
     * redundant layout updates.
     */
    private var yPosition = 0F

    // 容器的缩放比
    private var scale = 1F

    /**
     * 首次创建时入口
     */
    override fun createView(parent: ViewGroup, islandType: IslandType, islandFrom: IslandFrom): View {
        // The root is detached first so that a second createView on the same instance can re-add
        // it without the parent-already-set error.
        val rootView = binding.root
        ViewUtils.removeFromParent(rootView)

        // In edit mode the root keeps its natural size and the whole container is scaled by
        // updateScale; the container itself is attached to the parent later, in show.
        if (islandFrom == IslandFrom.FROM_EDIT) {
            val params = FrameLayout.LayoutParams(IslandLayout.getViewWidth(), IslandLayout.getViewHeight())
            params.gravity = Gravity.CENTER
            this.container.addView(rootView, params)
            updateScale(IslandConfig.getSizeScale())
        } else {
            // 首先隐藏 View
            rootView.alpha = 0f
            // Float mode sizes the container to the scaled size rounded up, e.g. 200 × 0.85 = 170
            // and 37 × 0.85 = 31.45 → 32, so rounding never clips the scaled root.
            val scale = IslandLayout.computeScale(IslandConfig.getSizeScale())
            val frameWidth = ceil(IslandLayout.getViewWidth() * scale).toInt()
            val frameHeight = ceil(IslandLayout.getViewHeight() * scale).toInt()
            val params = FrameLayout.LayoutParams(frameWidth, frameHeight)
            params.gravity = Gravity.CENTER
            parent.addView(this.container, params)

            // 固定大小，通过缩放实现不同的大小
            val rootViewParams = FrameLayout.LayoutParams(IslandLayout.getViewWidth(), IslandLayout.getViewHeight())
            rootViewParams.gravity = Gravity.CENTER
            this.container.addView(rootView, rootViewParams)

            // The root keeps its fixed layout size and is only drawn scaled, around its default
            // centre pivot, so its inner layout is the same for every size setting.
            rootView.scaleX = scale
            rootView.scaleY = scale
        }
        // After release pet is null, so this reloads the configured animation.
        setPet(IslandConfig.getPet())
        return rootView
    }

    /**
     * Scales the container rather than the root, so in edit mode the pet scales with the content.
     * A computed scale equal to the cached one, including the initial 1, changes nothing.
     */
    fun updateScale(value: Float) {
        val scale = IslandLayout.computeScale(value)
        if (this.scale == scale) {
            return
        }
        this.scale = scale
        this.container.scaleX = scale
        this.container.scaleY = scale
        Logger.logDebug(TAG, "onUpdateSize scale=$scale")
    }

    /**
     * 添加宠物 View，编辑界面下放入容器并移动到配置的位置
     */
    override fun show(parent: ViewGroup, islandFrom: IslandFrom) {
        // Detached first because show can run again on the same instance.
        ViewUtils.removeFromParent(petView)
        if (islandFrom == IslandFrom.FROM_EDIT) {
            // defParams sets the container's size and, through its margins, its offset inside the
            // parent.
            val defParams = FrameLayout.LayoutParams(IslandLayout.getContainerWidth(), IslandLayout.getContainerHeight())
            // The pet fills the whole container. The container itself is sized and positioned by
            // defParams.
            this.container.addView(petView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

            // 往特定位置移动距离
            defParams.marginStart = IslandLayout.computeXPosition(IslandConfig.getMarginLeft())
            defParams.topMargin = IslandLayout.computeYPosition(IslandConfig.getMarginTop())

            parent.addView(this.container, defParams)
        } else {
            // Hidden until playHolderAnimation's completion callback restores alpha to 1.
            petView.alpha = 0f
            val size = IslandLayout.getScaledSize()
            parent.addView(petView, FrameLayout.LayoutParams(size.width, size.height))
        }
    }

    /**
     * 设置跑马灯动画
     * @param marquee 动画对象
     */
    fun setMarquee(marquee: IslandMarquee?) {
        if (this.marquee == marquee) {
            return
        }
        this.marquee = marquee
        // The key is built from name and id; a null marquee passes null for both the animation and
        // the key to the loader.
        val cache = if (marquee == null) null else "${marquee.name}_${marquee.id}"
        LottieAnimUtil.loadIslandAnim(this.marqueeView, marquee, cache)
    }

    /**
     * 设置 Lottie 宠物对象
     * @param pet 宠物对象
     */
    fun setPet(pet: IslandPet?) {
        if (this.pet == pet) {
            return
        }
        this.pet = pet
        val cache = if (pet == null) null else "${pet.name}_${pet.pet_id}"
        LottieAnimUtil.loadLocalLottie(petView, pet?.local_lottie_path, cache)
    }

    /**
     * 切换灵动岛样式
     * @param islandType 新的样式
     */
    override fun update(islandType: IslandType, islandFrom: IslandFrom, data: Any?) {
        // Logged before the field is overwritten, so the line records both the previous and the
        // new type.
        Logger.logDebug(TAG, "onUpdateType lastIslandType:${this.islandType} islandType:$islandType from:$islandFrom")
        this.islandType = islandType
        when (islandType) {
            // 隐藏
            IslandType.HIDE -> {
                // 悬浮窗场景下，直接隐藏
                if (islandFrom == IslandFrom.FROM_FLOAT) {
                    // The early return also skips the pet and marquee refresh at the end.
                    container.visibility = View.GONE
                    return
                } else {
                    // 其他场景下，重置为消息类型
                    binding.message.root.visibility = View.VISIBLE
                    binding.charge.root.visibility = View.GONE
                    binding.music.root.visibility = View.GONE
                    binding.calendar.root.visibility = View.GONE

                    // The caller's data is ignored here; the message holder gets a fresh
                    // DisplayConfig.
                    showContentHolder(messageHolder, DisplayConfig())
                }
            }
            // 默认
            IslandType.DEFAULT -> {
                if (islandFrom == IslandFrom.FROM_FLOAT) {
                    // 悬浮窗场景下，显示日历
                    binding.calendar.root.visibility = View.VISIBLE
                    binding.message.root.visibility = View.GONE

                    // In float mode DEFAULT shows the calendar and passes data through unchanged.
                    showContentHolder(calendarHolder, data)
                } else {
                    // 其他场景下，显示消息
                    binding.message.root.visibility = View.VISIBLE
                    binding.calendar.root.visibility = View.GONE

                    showContentHolder(messageHolder, DisplayConfig())
                }
                // Each visible branch re-shows the container, because a float-mode HIDE sets it to
                // GONE.
                container.visibility = View.VISIBLE
                binding.charge.root.visibility = View.GONE
                binding.music.root.visibility = View.GONE
            }
            // 音乐
            IslandType.MUSIC -> {
                container.visibility = View.VISIBLE
                binding.music.root.visibility = View.VISIBLE
                binding.charge.root.visibility = View.GONE
                binding.message.root.visibility = View.GONE
                binding.calendar.root.visibility = View.GONE
                showContentHolder(musicHolder, data)
            }
            // 消息
            IslandType.MESSAGE -> {
                container.visibility = View.VISIBLE
                binding.message.root.visibility = View.VISIBLE
                binding.music.root.visibility = View.GONE
                binding.charge.root.visibility = View.GONE
                binding.calendar.root.visibility = View.GONE
                showContentHolder(messageHolder, data)
            }
            // 充电
            IslandType.CHARGE -> {
                container.visibility = View.VISIBLE
                binding.charge.root.visibility = View.VISIBLE
                binding.message.root.visibility = View.GONE
                binding.music.root.visibility = View.GONE
                binding.calendar.root.visibility = View.GONE
                showContentHolder(chargeHolder, data)
            }

            else -> {}
        }
        // Runs after every update except a float-mode HIDE; both setters return early when the
        // configured object is unchanged.
        setPet(IslandConfig.getPet())
        setMarquee(IslandConfig.getMarquee())
    }

    /**
     * 重置状态
     */
    override fun release() {
        // Only cached fields are cleared. Views stay attached, and because contentHolder becomes
        // null, the next update replays the entrance animation.
        islandType = IslandType.HIDE
        xPosition = 0F
        yPosition = 0F
        pet = null
        contentHolder = null
        scale = 1F
    }

    fun setXPosition(value: Float) {
        if (this.xPosition == value) {
            return
        }
        Logger.logDebug(TAG, "onUpdateXPosition x=$value")
        this.xPosition = value
        // Requires createView or show to have attached the container first; its layout params are
        // then the FrameLayout.LayoutParams created there.
        val layoutParams = container.layoutParams as FrameLayout.LayoutParams
        layoutParams.marginStart = IslandLayout.computeXPosition(value)
        container.layoutParams = layoutParams
    }

    /**
     * 添加跑马灯 View
     */
    override fun hide(parent: ViewGroup, islandFrom: IslandFrom) {
        ViewUtils.removeFromParent(marqueeView)
        // The marquee fills the parent, sharing it with whatever show or createView added.
        parent.addView(marqueeView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun setYPosition(value: Float) {
        if (this.yPosition == value) {
            return
        }
        Logger.logDebug(TAG, "onUpdateXPosition y=$value")
        this.yPosition = value
        val layoutParams = container.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = IslandLayout.computeYPosition(value)
        container.layoutParams = layoutParams
    }

    /**
     * 显示特定的 Holder
     * @param listener 对应的 Holder
     */
    private fun showContentHolder(listener: IslandListener, data: Any?) {
        // There are three cases: first display, the same holder again, or a switch to a different
        // holder.
        val lastHolder = contentHolder
        if (lastHolder == null) {
            // 首次显示，直接播放
            playHolderAnimation(listener, data)
        } else if (listener == lastHolder) {
            // 多次存在，直接更新
            listener.onResult(data)
            // A repeat refresh skips the entrance animation but still forces the pet visible and
            // the root opaque, in case an earlier step left either hidden.
            petView.visibility = View.VISIBLE
            binding.root.alpha = 1f
        } else {
            // 先隐藏之前的然后展示当前的
            lastHolder.execute(false) {
                playHolderAnimation(listener, data)
            }
        }
        this.contentHolder = listener
    }

    /**
     * The data is bound before the entrance starts, so the content is already filled in when it
     * appears; the pet only becomes opaque once the animation reports completion.
     */
    private fun playHolderAnimation(listener: IslandListener, data: Any?) {
        // 先展示对应 Holder
        listener.onResult(data)
        val rootLayout = binding.root
        IslandLayout.playEntranceAnimation(rootLayout) {
            Logger.logDebug(TAG, "play anim finish")
            petView.alpha = 1f
        }
    }

    companion object {
        private const val TAG = "IslandViewHolder"
    }
}
