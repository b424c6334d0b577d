/*
 * Renders a medium distance widget whose look is picked from four distance states.
 * buildImageRequests extends the base image list with both avatars, so the bitmap map handed to
 * renderLayers can be read with config.meAvatar and config.taAvatar. renderLayers works out the
 * state once from getTaDistance and passes it to the title, avatar and state-image binders. Those
 * binders pick the title string, the gap between the avatars, and the state icon and its size. The
 * title, both avatars and the icon are all tinted or drawn in the shared font color.
 */
package com.cf.balalaper.widget.widgets.hudong.dist

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R
import kotlin.math.roundToInt

class DistMediumWidget(context: Context, tag: String) : HuDongWidget(context, tag) {

    override fun getWidgetStyle() = "interfaction_dist"

    override fun getWidth() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun getLayoutId() = R.layout.cf_wallpaper_hd_dist_medium

    override fun buildImageRequests(c: HuDongConfig): MutableList<ImageInfo> {
        return buildItems(c)
    }

    /**
     * Keeps the base class's requests first and appends meAvatar and taAvatar; bindAvatars later
     * reads the bitmap map with these same strings as keys.
     */
    fun buildItems(config: HuDongConfig): MutableList<ImageInfo> {
        return super.buildImageRequests(config).apply {
            add(ImageInfo(config.meAvatar))
            add(ImageInfo(config.taAvatar))
        }
    }

    override fun renderLayers(
        config: HuDongConfig, layout: View, data: Map<String, Bitmap>
    ) {
        val state = getDistState(config)
        bindName(config, state, layout)
        bindAvatars(config, state, layout, data)
        bindDistState(state, layout)
    }

    private fun getDistState(config: HuDongConfig): DistState {
        // A null distance becomes 100000.0. States are tested in order A, B, C, D, and the first
        // whose dist is greater than the value wins. Any value not below D.dist also lands in D.
        val dist = config.getTaDistance() ?: 100000.0
        return when {
            dist < DistState.A.dist -> DistState.A
            dist < DistState.B.dist -> DistState.B
            dist < DistState.C.dist -> DistState.C
            dist < DistState.D.dist -> DistState.D
            else -> DistState.D
        }
    }

    private fun bindName(config: HuDongConfig, state: DistState, view: View) {
        // Only state A uses the alternate title resource, and neither title is given a format
        // argument.
        if (state == DistState.A) {
            setTextView(
                view.findViewById(R.id.hd_dist_name),
                getFormattedString(R.string.hd_dist_medium_title1),
                getFontColor(), getFont()
            )
        } else {
            setTextView(
                view.findViewById(R.id.hd_dist_name),
                getFormattedString(R.string.hd_dist_medium_title),
                getFontColor(), getFont()
            )
        }
    }

    private fun bindAvatars(
        config: HuDongConfig, state: DistState, view: View, map: Map<String, Bitmap>
    ) {
        // 1. 设置margin
        val param = view.findViewById<View>(R.id.avatar_margin).layoutParams
        // The spacer's width sets the gap between the two avatars; getAvatarMargin supplies it for
        // the current state.
        param.width = getAvatarMargin(state)

        // 2. 设置头像
        setImageBitmapWithTint(
            view.findViewById(R.id.avatar_me),
            map[config.meAvatar]
        )
        setImageBitmapWithTint(
            view.findViewById(R.id.avatar_ta),
            map[config.taAvatar]
        )

        setImageTint(view.findViewById(R.id.avatar_me), getFontColor())
        setImageTint(view.findViewById(R.id.avatar_ta), getFontColor())
    }

    private fun bindDistState(state: DistState, view: View) {
        // 1. 置图片
        val resId = getStateIcon(state)

        // 2. 设置尺寸
        val (w, h) = getStateLayout(state)
        setImageResourceWithTint(view.findViewById(R.id.dist_state_img), resId)
        setViewSize(view.findViewById(R.id.dist_state_img), w, h)

        setImageTint(view.findViewById(R.id.dist_state_img), getFontColor())
    }

    private fun getStateIcon(state: DistState): Int {
        return when (state) {
            // Icon numbering runs opposite to the states, so A shows dist4 and D shows dist1.
            DistState.A -> R.drawable.hd_ic_dist4
            DistState.B -> R.drawable.hd_ic_dist3
            DistState.C -> R.drawable.hd_ic_dist2
            DistState.D -> R.drawable.hd_ic_dist1
        }
    }

    private fun getStateLayout(state: DistState): Pair<Int, Int> {
        // Width and height are in dp for each state and are converted to pixels below; for
        // example, state B gives 102 by 68.5 dp.
        val pair = when (state) {
            DistState.A -> 246 to 87.5
            DistState.B -> 102 to 68.5
            DistState.C -> 162 to 52.5
            DistState.D -> 222 to 40
        }
        return DensityUtils2.dpToPx(pair.first.toFloat()) to DensityUtils2.dpToPx(pair.second.toFloat())
    }

    /**
     * A:-4 B:31 C:91 D:151
     */
    private fun getAvatarMargin(state: DistState): Int {
        // The values are dp passed through dpToPx, and state A is the only negative one.
        val dp = when (state) {
            DistState.A -> -4
            DistState.B -> 31
            DistState.C -> 91
            DistState.D -> 151
        }
        return DensityUtils2.dpToPx(dp.toFloat())
    }

    private fun getDistanceText(config: HuDongConfig): String {
        return config.getTaDistance()?.roundToInt()?.toString() ?: "--"
    }
}
