/*
 * Declares the preview-list holder contract: stopping and pausing the preview, releasing
 * resources, and exposing the PlayTextureView that plays the video.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.view.View
import com.cf.balalaper.modules.previewlist.view.PlayTextureView

abstract class PreviewItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    abstract fun stopPreview()

    abstract fun onPause()

    abstract fun onRelease()

    /**
     * 返回当前 ViewHolder 对应的视频预览控件。
     */
    abstract fun getPlayTextureView(): PlayTextureView
}
