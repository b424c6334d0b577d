/*
 * Drives the bottom info area of the 3D wallpaper detail page. bindItem reads the item's
 * WpUnity3DParam, keeps it in currentParam and lets updatePreviewButtons decide whether the
 * preview toggle appears. Clicking the toggle flips isPreview and fades the info block. It also
 * turns list loading off through the shared viewModel.canLoad flag while preview is on. The other
 * bind helpers set the author, name, VIP badge and tag list on their own, each straight from the
 * item.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.Wp3dDetailsBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.wp3d.bean.Author
import com.cf.balalaper.modules.wp3d.bean.SceneType
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.bean.WpUnity3DParam
import com.cf.balalaper.modules.wp3d.detaillist.DetailListViewModel
import com.cf.balalaper.utils.JsonUtils
import com.cmcm.cfwallpaper.R

/**
 * 3D详情页预览子功能面板，管理预览模式切换、标签列表、作者信息、壁纸名称等UI逻辑。
 *
 * @param activity 宿主 Activity
 * @param binding  3D 详情页的 DataBinding
 * @param viewModel 详情列表 ViewModel
 * @param onUpdateListener 更新回调
 */
open class DetailPreviewPanel(
    private val activity: AppCompatActivity,
    private var binding: Wp3dDetailsBinding,
    private val viewModel: DetailListViewModel,
    private val onUpdateListener: (WpUnity3DParam) -> Unit
) {

    // ==================== 状态属性 ====================

    /** 当前是否处于预览模式 */
    private var isPreview = false

    /** 待应用的 3D 壁纸参数 */
    var pendingParam: WpUnity3DParam? = null

    /** 当前项的 3D 壁纸参数 */
    var currentParam: WpUnity3DParam? = null
        /**
         * Only bindItem assigns it. A non-Unity item or a failed parse leaves the previous value
         * in place.
         */
        private set

    /** 标签 RecyclerView */
    private val tagRecycler: RecyclerView = binding.layoutBottom.rvTagLayout

    // ==================== 预览模式 ====================

    /**
     * 切换预览模式（预览 <-> 退出预览）
     */
    private fun togglePreview() {
        // Each call flips the mode, so the two click listeners from updatePreviewButtons alternate
        // between entering and leaving preview.
        isPreview = !isPreview
        // Entering preview fades the bottom info from 1 to 0, and leaving fades it back.
        animateAlpha(isPreview)
        binding.unity3dVideoTip.text = activity.getText(R.string.d3_preview_tip3)
        binding.unity3dVideoTip.visibility = if (isPreview) View.VISIBLE else View.GONE
        // The scene-specific hint is hidden in both directions.
        binding.layoutBottom.tv3dPreviewTip.visibility = View.GONE
        binding.layoutBottom.tvPreview.text = activity.getText(
            if (isPreview) R.string.exit_preview else R.string.common_preview
        )
        // Loading is off while previewing and back on after exit, through the flag shared on the
        // ViewModel.
        viewModel.canLoad.value = !isPreview
    }


    /**
     * 解析 JSON 数组中的第一个字符串
     */
    @Suppress("UNCHECKED_CAST")
    fun parseFirstItem(value: String?): String? {
        // Null or empty input skips parsing. Otherwise the string is parsed as a JSON list, so
        // ["a.png","b.png"] yields "a.png".
        val arr = if (!value.isNullOrEmpty()) {
            JsonUtils.parseClass(value, List::class.java)
        } else {
            null
        }
        // Returns null for an empty list or a null first element. The unchecked cast assumes the
        // first element is a string.
        return if (!arr.isNullOrEmpty() && arr[0] != null) arr[0] as String else null
    }

    /**
     * 在每个文件名前拼接根路径
     *
     * @param files 文件名列表
     * @param root  根路径
     * @return 拼接后的路径列表
     */
    fun joinWithRoot(files: ArrayList<String>, root: String): ArrayList<String> {
        val result = ArrayList<String>()
        for (it in files) {
            // Plain concatenation with no separator added, so root "/data/" and "a.png" give
            // "/data/a.png".
            result.add(root + it)
        }
        return result
    }

    // ==================== UI 绑定 ====================

    /**
     * 绑定作者信息
     */
    @SuppressLint("SetTextI18n")
    fun bindAuthor(author: Author?) {
        binding.layoutBottom.tvWallpaperAuthor.setText("@" + author?.nickName)
        val avatar = author?.avatar
        // The default user icon is used as both the placeholder and the error image, and the
        // avatar is passed on as it is, null included.
        ImageLoader.loadWithTransforms(avatar, binding.ivAuthor, R.drawable.user_default_icon, R.drawable.user_default_icon)
    }

    /**
     * 绑定项数据，更新预览按钮等 UI
     */
    open fun bindItem(item: Wp3DItemData) {
        // Clears views added for the previous item and hides the default layout before choosing
        // this item's bottom layout.
        binding.layoutBottom.editBottom.removeAllViews()
        binding.layoutBottom.layoutDefault.setVisibility(View.GONE)

        // Non-Unity scenes show the default layout instead of the 3D preview row.
        if (!item.isWpUnity3DScene()) {
            binding.layoutBottom.ll3dPreview.setVisibility(View.GONE)
            binding.layoutBottom.layoutDefault.setVisibility(View.VISIBLE)
            return
        }

        val paramGet = item.getWpParamObject(WpUnity3DParam::class.java)
        if (paramGet == null) {
            // Returning here skips updatePreviewButtons, so ll3dPreview keeps its earlier
            // visibility while layoutDefault stays hidden.
            return
        }
        currentParam = paramGet

        // updatePreviewButtons parses the param from the item again rather than reusing paramGet.
        updatePreviewButtons(item)
    }

    /**
     * 解绑项数据，清理当前状态
     */
    open fun unbindItem(item: Wp3DItemData) {
        // Clears pendingParam only once an item has been bound. currentParam itself is kept.
        if (currentParam == null) {
            return
        }
        pendingParam = null
    }

    // ==================== 标签设置 ====================

    /**
     * 设置标签列表
     *
     * @return 配置好的 RecyclerView
     */
    fun setupTagList(): RecyclerView {
        tagRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        // If this drawable can't be loaded, the decoration keeps its default divider.
        val boardDrawable = ContextCompat.getDrawable(activity, R.drawable.preview_item_tag_divider_bg)
        if (boardDrawable != null) {
            itemDecoration.setDrawable(boardDrawable)
        }
        tagRecycler.addItemDecoration(itemDecoration)
        return tagRecycler
    }



    /**
     * 获取预览模式提示文本
     */
    private fun getPreviewTip(sceneType: Int): Int {
        // TrailEffect2D and any unlisted scene fall to the else branch and share the
        // SlidingDressup tip.
        return when (sceneType) {
            SceneType.IconFall.type -> R.string.d3_preview_tip2
            SceneType.SlidingDressup.type -> R.string.d3_preview_tip
            SceneType.DragModel.type -> R.string.d3_preview_tip4
            else -> R.string.d3_preview_tip
        }
    }

    /**
     * 更新预览按钮显示状态
     */
    fun updatePreviewButtons(item: Wp3DItemData) {
        val response = item.getWpParamObject(WpUnity3DParam::class.java)
        if (response == null) return

        val scene = response.getSceneType()
        // Only these four scene types get the preview toggle. For example, a TrailEffect2D item
        // shows the row with the generic tip.
        if (scene == SceneType.IconFall.type || scene == SceneType.DragModel.type
            || scene == SceneType.TrailEffect2D.type || scene == SceneType.SlidingDressup.type
        ) {
            val tipRes = getPreviewTip(response.getSceneType())
            binding.layoutBottom.tv3dPreviewTip.text = activity.getText(tipRes)
            binding.layoutBottom.ll3dPreview.visibility = View.VISIBLE
            // The listeners are reset on each bind, so the icon and the label both toggle the same
            // isPreview state.
            binding.layoutBottom.ivPreview.setOnClickListener {
                togglePreview()
            }
            binding.layoutBottom.tvPreview.setOnClickListener {
                togglePreview()
            }
        } else {
            // Other scenes hide both the preview row and the preview banner.
            binding.layoutBottom.ll3dPreview.visibility = View.GONE
            binding.unity3dVideoTip.visibility = View.GONE
        }
    }

    /**
     * 更新类型角标：会员项（ptype 1）显示
     */
    fun updateTypeBadge(item: Wp3DItemData) {
        // Any ptype other than 1 hides the badge.
        binding.layoutBottom.ivVipTag.visibility = if (item.ptype == 1) View.VISIBLE else View.GONE
    }

    /**
     * 绑定壁纸名称
     */
    fun bindName(item: Wp3DItemData) {
        val name = item.name
        // An empty name hides the whole title row, but the text is still set.
        binding.layoutBottom.llWallpaperTitle.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
        binding.layoutBottom.tvWallpaperName.text = name
    }

    /**
     * 使用 ObjectAnimator 平滑渐变视图的 alpha（600ms）
     */
    private fun animateAlpha(hide: Boolean) {
        // Each fade starts from its fixed start value, 1 or 0, not from the view's current alpha.
        val fromAlpha = if (hide) 1f else 0f
        val toAlpha = if (hide) 0f else 1f
        val animator = ObjectAnimator.ofFloat(binding.layoutBottom.bottomInfo, "alpha", fromAlpha, toAlpha)
        animator.duration = 600
        animator.start()
    }
}
