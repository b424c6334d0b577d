/*
 * Hosts one page of a preview pager and binds it in two stages: bind records the item and hands it
 * to the subclass, and bindPendingItem later loads the cover and calls onItemBound. In full-screen
 * holders the recorded item is shown as is; otherwise detail data is fetched first and late
 * replies for a replaced item are dropped. Clicks toggle the view model's UI mode, and
 * modeObserver then shows or hides the menu and info views. handleUploadedSkin checks an uploaded
 * file before opening SkinPreviewActivity.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.PreviewLogger
import com.cf.balalaper.modules.previewlist.PreviewUIMode
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.view.VideoTouchView
import com.cf.balalaper.modules.transparentwallpaper.SkinPreviewActivity
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R

abstract class BasePreviewHolder(
    private val hostActivity: AppCompatActivity,
    binding: ViewBinding,
    private val previewViewModel: PreviewViewModel,
    private val previewType: Int,
) : PreviewItemViewHolder(binding.root), VideoTouchView.OnTouchSlideListener {

    lateinit var rightMenu: View
    lateinit var bottomInfo: View
    lateinit var ivCoverSmall: ImageView
    lateinit var ivCover: ImageView
    var optionalView: View? = null

    /**
     * The item on screen, which in non-full-screen holders is the detail result rather than the
     * item given to bind.
     */
    var boundItem: ListItem<*>? = null
    /**
     * The last item passed to bind; bindPendingItem reads it, and the detail callback compares
     * against it to spot stale replies.
     */
    private var pendingItem: ListItem<*>? = null

    abstract fun getViewType(): Int

    abstract fun bindItem(item: ListItem<*>)

    /**
     * Ignores the new mode and passes false, so the current page may animate; updateMenuVisibility
     * rereads the mode from the view model.
     */
    val modeObserver = Observer<PreviewUIMode> { mode ->
        updateMenuVisibility(false)
    }

    fun handleUploadedSkin(skinInfoStr: String?, maxSize: Int) {
        if (skinInfoStr.isNullOrEmpty()) {
            ToastUtils.show(R.string.local_skin_upload_invalied)
            return
        }
        val skinInfoList = JsonUtils.parseClass(skinInfoStr, List::class.java)
        // The payload is expected to be a JSON list whose first element is the file path and whose
        // second element is a flag string.
        if (skinInfoList.isNullOrEmpty() || skinInfoList[0] == null) {
            ToastUtils.show(R.string.local_skin_upload_invalied)
            return
        }
        val filePath = skinInfoList[0] as String
        if (filePath.isEmpty()) return
        // toBoolean is true only for "true", in any letter case; any other text skips the
        // video-type check.
        val isValid = (skinInfoList[1] as String).toBoolean()
        // Validate the file if required
        if (isValid && !FileUtils.isVideoFile(filePath)) {
            ToastUtils.show(R.string.local_skin_upload_invalied)
            return
        }
        // Check file size limit
        if (FileUtils.getFileSize(filePath) > maxSize * 1024 * 1024) { // Convert MB to bytes
            ToastUtils.show(hostActivity.resources.getString(R.string.local_skin_upload_limit, maxSize))
            return
        }
        // Start the next activity
        if (isFullScreen) {
            hostActivity.finish()
        }
        SkinPreviewActivity.start(hostActivity, filePath, isValid, getViewType())
    }

    fun updateMenuVisibility(visible: Boolean) {
        // Menus show only in PREVIEW_NORMAL and are hidden in every other mode, including when no
        // mode is set yet.
        val isFullMode =
            previewViewModel.getUiModeLiveData().getValue() === PreviewUIMode.PREVIEW_NORMAL
        // Animate only for the current page and when not suppressed by the caller
        val isCurrentIndex = (adapterPosition == previewViewModel.getCurrentIndexLiveData().value) && !visible

        val visibility = if (isFullMode) View.VISIBLE else View.GONE
        // Comparing against rightMenu alone stops repeated mode events from re-running animations.
        // For example, an already visible menu in normal mode causes no change.
        if (visibility == rightMenu.visibility) return

        rightMenu.visibility = visibility
        bottomInfo.visibility = visibility
        optionalView?.visibility  = visibility

        // Off-screen pages, or calls with visible set to true, change visibility with no
        // animation.
        if (!isCurrentIndex) return

        rightMenu.startAnimation(AnimationUtils.loadAnimation(hostActivity,
            if (isFullMode) R.anim.right_in else R.anim.right_out
        ))
        bottomInfo.startAnimation(AnimationUtils.loadAnimation(hostActivity,
            if (isFullMode) R.anim.bottom_in else R.anim.bottom_out
        ))
        // The condition is inverted but gives the same choice as bottomInfo: bottom_in when
        // showing and bottom_out when hiding.
        optionalView?.startAnimation(AnimationUtils.loadAnimation(hostActivity,
            if (!isFullMode) R.anim.bottom_out else R.anim.bottom_in
        ))
    }

    /**
     * Hook run after the large cover starts loading; it does nothing by default.
     */
    open fun onItemBound(itemDataAdapter: ListItem<*>) {

    }

    private fun loadCover(data: ListItem<*>) {
        data.largeImageUrl().let { image ->
            ImageLoader.loadWithFade(image, ivCover, ScaleType.CENTER_CROP)
        }
    }

    fun loadSmallCover(itemDataAdapter: ListItem<*>) {
        itemDataAdapter.smallImageUrl().let { image ->
            ImageLoader.loadWithFade(image, ivCoverSmall, ScaleType.CENTER_CROP)
        }
    }

    private fun bindData(data: ListItem<*>) {
        loadCover(data)
        onItemBound(data)
    }

    override fun bind(itemDataAdapter: ListItem<*>, position: Int) {
        // The item is stored before bindItem so that a later bindPendingItem works on this item
        // and not on the previous one.
        pendingItem = itemDataAdapter
        bindItem(itemDataAdapter)
    }

    override fun onClick() {
        PreviewLogger.logDebug("onClick")
        if (previewViewModel.getUiModeLiveData().getValue() === PreviewUIMode.PREVIEW_NORMAL) {
            setPreviewFullscreen()
        } else {
            setPreviewNormal()
        }
    }

    private fun setPreviewFullscreen() {
        previewViewModel.setUiMode(PreviewUIMode.PREVIEW_FULLSCREEN)
    }

    private fun setPreviewNormal() {
        previewViewModel.setUiMode(PreviewUIMode.PREVIEW_NORMAL)
    }

    override fun onHorizonSliding(distance: Float) {
        PreviewLogger.logDebug("onHorizonSliding")
    }

    override fun onHorizonSlideUp(isLeft: Boolean) {
        PreviewLogger.logDebug("onUp onHorizonSlideUp: $isLeft")
    }

    /**
     * Only a previewType of 1 counts as full screen.
     */
    val isFullScreen : Boolean
        get() = previewType == 1

    fun resetItemLayout() {
        if (isFullScreen) return

        // Non-full-screen pages are forced to fill the parent in both directions.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun bindPendingItem() {
        val data = pendingItem ?: return
        if (isFullScreen) {
            boundItem = data
            bindData(data)
            return
        }

        // The callback drops null results, and also drops results that arrive after bind has
        // stored a different item. The check uses identity, so a fresh copy of the same item
        // counts as different.
        previewViewModel.getDetailData(data) { item ->
            if (item == null || pendingItem !== data) return@getDetailData
            boundItem = item
            PreviewLogger.logDebug("bindView position: $position detailPreviewUrl: ${item.largeImageUrl()}")
            bindData(item)
        }
    }

    companion object {
    }
}
