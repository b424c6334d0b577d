/*
 * Shows one AI drawing style, lets the user pick a photo from the camera or gallery, and sends it
 * off to be painted in that style. start packs a WorksStyle into intent extras, and onCreate
 * rebuilds it and wires up the views. onActivityResult stores the picked image in imageUri and
 * previews it. onStartClicked checks VIP state and the remaining free count, then either goes
 * through a pay dialog in showVip or straight to uploadImage. uploadImage decodes the bitmap off
 * the main thread and hands it to PaintingManager, and uploadFinish charges a count and opens the
 * result screen. isVip is refreshed on create, on resume and on account changes.
 */
package com.cf.balalaper.modules.ai.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.cf.balalaper.binding.ActivityAiDetailBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.common.imageloader.applyScaleType
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithAdDialog
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.modules.ai.AiWorkUtil
import com.cf.balalaper.modules.ai.WorksStyle
import com.cf.balalaper.modules.aidraw.PaintingManager
import com.cf.balalaper.modules.aidraw.airesult.AiDrawResultActivity
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.report.AiDrawReport
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.utils.UriUtils
import com.cf.balalaper.common.StatusBarUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AiDetailActivity : BaseActivity(), AccountManagerProxy.ChangeListener {

    companion object {
        /**
         * Each WorksStyle field travels under its own "ws_" key, and onCreate reads the same keys
         * back, so a new field must be added in both places.
         */
        fun start(context: Context, workStyle: WorksStyle) {
            val intent = Intent(context, AiDetailActivity::class.java)
            intent.putExtra("ws_name", workStyle.name)
            intent.putExtra("ws_type", workStyle.ptype)
            intent.putExtra("ws_id", workStyle.style_id)
            intent.putExtra("ws_thumbnail", workStyle.thumbnail_url)
            intent.putExtra("ws_thumbnail2", workStyle.big_thumbnail_url)
            intent.putExtra("ws_preview", workStyle.preview_img_url)
            intent.putExtra("ws_flag", workStyle.flag_type)
            context.startActivity(intent)
        }
    }

    /**
     * Built on first access without locking; the first use is binding.root in onCreate, on the
     * main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAiDetailBinding.inflate(LayoutInflater.from(this))
    }

    private lateinit var worksStyle: WorksStyle
    private var isVip: Boolean = false

    /**
     * Both request codes are passed to startActivityForResult by ImageSourceDialog and matched
     * again in onActivityResult.
     */
    val cameraRequestCode = 1
    val galleryRequestCode = 2

    /**
     * The photo to be painted; while it is null, onStartClicked opens the source dialog instead of
     * drawing.
     */
    private var imageUri: Uri? = null
    /**
     * Written by ImageSourceDialog just before the camera starts, because onActivityResult takes
     * camera results from this field rather than from the result intent.
     */
    var captureUri: Uri? = null

    private var loadingDialog: LoadingDialog? = null
    /**
     * Created on the first upload and reused afterwards; onDestroy releases its bitmap and drops
     * it.
     */
    private var aiDrawProcessor: PaintingManager? = null

    override fun onChanged(user: Any?) {
        updateVipState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! reads throw if the activity is started without the string extras that start
        // writes; missing int extras fall back to 0.
        worksStyle = WorksStyle(
            intent.getStringExtra("ws_name")!!,
            intent.getIntExtra("ws_type", 0),
            intent.getIntExtra("ws_id", 0),
            intent.getStringExtra("ws_thumbnail")!!,
            intent.getStringExtra("ws_thumbnail2")!!,
            intent.getStringExtra("ws_preview")!!,
            intent.getIntExtra("ws_flag", 0),
        )

        setContentView(binding.root)
        initViews()

        updateVipState()
        // Paired with removeListener in onDestroy.
        AccountManagerProxy.addListener(this)

        PermissionHelper.requestStoragePermissions(this, { })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the earlier imageUri and preview as they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Camera results use captureUri and gallery results use the intent's data; any other case
        // gives null. That null is also written to imageUri below, so an OK gallery result with no
        // data clears an earlier pick.
        val uri = if (requestCode == cameraRequestCode) {
            captureUri
        } else if (requestCode == galleryRequestCode && data != null) {
            data.data
        } else {
            null
        }
        imageUri = uri
        if (uri != null) {
            // Hides the style preview and shows the refresh button so another photo can be chosen.
            binding.imagePreview.visibility = View.INVISIBLE
            binding.refreshButton.visibility = View.VISIBLE
            binding.startText.text = resources.getString(R.string.start_make)
            // Skips creating a dialog when one is already showing, so two are never stacked.
            if (loadingDialog?.isShowing != true) {
                loadingDialog = LoadingDialog(this, getString(R.string.common_loading2))
                loadingDialog?.show()
            }
            // Both listener callbacks return true, which tells Glide the result was handled, so
            // the imagePreview target never receives the drawable and stays invisible.
            Glide.with(this).load(imageUri)
                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                .apply(ImageLoader.getDefaultRequestOptions().applyScaleType(ScaleType.FIT_CENTER))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        loadingDialog?.dismiss()
                        ToastUtils.show(R.string.unity_scene_load_fail)
                        // The loading dialog is already dismissed above, so a failed load leaves
                        // only the toast.
                        return true
                    }

                    // The loaded image is shown in imageImage instead of the request's target
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        loadingDialog?.dismiss()
                        if (resource == null) {
                            ToastUtils.show(R.string.unity_scene_load_fail)
                        } else {
                            binding.imageImage.setImageDrawable(resource)
                        }
                        return true
                    }
                })
                .into(DrawableImageViewTarget(binding.imagePreview))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logDebug("AiDetailActivity", "onDestroy")
        AccountManagerProxy.removeListener(this)
        aiDrawProcessor?.let {
            it.releaseBitmap()
            aiDrawProcessor = null
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.logDebug("AiDetailActivity", "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.logDebug("AiDetailActivity", "onResume")
        updateVipState()
    }

    private fun initViews() {
        // The cast requires the title bar's parent to be a RelativeLayout. A top margin equal to
        // the status bar height moves the bar below the status bar.
        val titleLayoutParams = binding.titleBar.layoutParams as RelativeLayout.LayoutParams
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        titleLayoutParams.topMargin = statusHeight
        binding.titleBar.layoutParams = titleLayoutParams

        binding.titleText.text = worksStyle.name
        // The large thumbnail goes to imagePreview and the preview image to imageImage, which is
        // also the tap target for picking a photo.
        ImageLoader.loadWithFade(
            worksStyle.big_thumbnail_url,
            binding.imagePreview,
            ScaleType.FIT_CENTER
        )
        ImageLoader.loadWithFade(
            worksStyle.preview_img_url,
            binding.imageImage,
            ScaleType.FIT_CENTER
        )

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.refreshButton.setOnClickListener { selectImage() }
        binding.imageImage.setOnClickListener { selectImage() }
        binding.startDrawButton.setOnClickListener {
            onStartClicked()
        }
    }

    /**
     * Decides between drawing and paying. For example, a non-VIP user on a free style with 3
     * remaining works uploads at once, while the same user with 0 remaining is sent to showVip.
     * VIP users skip the check entirely.
     */
    private fun onStartClicked() {
        if (imageUri == null) {
            selectImage()
            return
        }

        if (!isVip) {
            if (worksStyle.isVipStyle()
                || AiWorkUtil.getRemainingWorkCount() <= 0
            ) {
                // Reported with the same arguments that uploadFinish uses for a failed upload.
                AiDrawReport.reportDraw(4, 2, worksStyle.name, worksStyle.ptype)
                lifecycleScope.launch {
                    showVip()
                }
                return
            }
        }

        lifecycleScope.launch {
            uploadImage()
        }
    }

    private fun selectImage() {
        AiDrawReport.reportDraw(3, drawType = worksStyle.name, drawPay = worksStyle.ptype)
        lifecycleScope.launch {
            ImageSourceDialog(this@AiDetailActivity).show()
        }
    }

    /**
     * The VIP state is read inside lifecycleScope, and the views are updated in a separate
     * MainScope coroutine. vipTag follows only the style. freeCountText appears only for a non-VIP
     * user on a free style, with the count clamped at zero, so a stored -1 shows as 0.
     */
    private fun updateVipState() {
        lifecycleScope.launch {
            val vip = AccountManagerProxy.isVip()
            MainScope().launch {
                isVip = vip
                binding.vipTag.visibility =
                    if (worksStyle.isVipStyle()) View.VISIBLE else View.INVISIBLE

                if (!isVip) {
                    if (!worksStyle.isVipStyle()) {
                        binding.freeCountText.visibility = View.VISIBLE
                        binding.freeCountText.text =
                            getString(R.string.ai_free_count, AiWorkUtil.getRemainingWorkCount().coerceAtLeast(0))
                    } else {
                        binding.freeCountText.visibility = View.INVISIBLE
                    }
                } else {
                    binding.freeCountText.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Suspends until a pay dialog reports back, then uploads only if the result was true. The ad
     * dialog is offered only for a free style with ad count above 0; VIP styles and exhausted ad
     * counts get the VIP dialog. If onResult is never called, join keeps this coroutine suspended.
     */
    private suspend fun showVip() {
        // Completed by the pay dialog once the user has made a choice
        val job = Job()
        var result = false
        // The dialog is shown from a separate coroutine so that this one can wait on the job.
        lifecycleScope.launch {
            if (!worksStyle.isVipStyle() && AiWorkUtil.getRemainingAdCount() > 0) {
                AIDrawPayWithAdDialog(
                    this@AiDetailActivity,
                    object : ToggleListener {
                        override fun onResult(r: Boolean) {
                            // The result is stored before completing the job, so join resumes with
                            // the value already set.
                            result = r
                            job.complete()
                        }
                    }
                ).show()
            } else {
                AIDrawPayWithVipDialog(
                    this@AiDetailActivity,
                    object : ToggleListener {
                        override fun onResult(r: Boolean) {
                            result = r
                            job.complete()
                        }
                    }
                ).show()
            }
        }
        job.join()
        if (result) {
            uploadImage()
        }
    }

    /**
     * Called from the background upload callback and moved onto lifecycleScope. On success, VIP
     * users and VIP styles are not charged. A free style uses a work count if one remains and
     * otherwise an ad count; for example, with 0 works left after an ad choice, the ad count is
     * decremented.
     */
    private fun uploadFinish(isSuccess: Boolean) {
        lifecycleScope.launch {
            loadingDialog?.dismiss()
            if (isSuccess) {
                if (!isVip) {
                    if (!worksStyle.isVipStyle()) {
                        if (AiWorkUtil.getRemainingWorkCount() > 0) {
                            AiWorkUtil.decrementWorkCount()
                        } else {
                            AiWorkUtil.decrementAdCount()
                        }
                    }
                }

                AiDrawResultActivity.start(this@AiDetailActivity)
                AiDrawReport.reportDraw(4, 1, worksStyle.name, worksStyle.ptype)
            } else {
                AiDrawReport.reportDraw(4, 2, worksStyle.name, worksStyle.ptype)
            }
        }
    }

    /**
     * Returns quietly when no photo is chosen. The dialog is shown on the main thread, while
     * decoding and uploading run through executeAsync.
     */
    private suspend fun uploadImage() {
        if (imageUri == null) return

        ThreadUtils.runOnMainThread {
            // Reuses the loading dialog from the image pick if it is still showing, instead of
            // adding an uploading one.
            if (loadingDialog?.isShowing != true) {
                loadingDialog = LoadingDialog(this, getString(R.string.uploading))
                loadingDialog?.show()
            }
        }

        ThreadUtils.executeAsync {
            // The EXIF rotation of the resolved file is applied so the uploaded bitmap matches the
            // photo's orientation; a value of 0 skips rotation.
            val oriOrientation = BitmapUtils.getExifRotation(UriUtils.resolvePath(applicationContext, imageUri!!)?.path)

            var bitmap: Bitmap? = BitmapUtils.loadBitmapFromUri(applicationContext, imageUri!!)
            if (oriOrientation != 0 && bitmap != null) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, oriOrientation)
            }

            // A bitmap that fails to decode ends as a failed upload, which dismisses the dialog
            // and reports the failure.
            if (bitmap == null) {
                uploadFinish(false)
                return@executeAsync
            }

            if (aiDrawProcessor == null) {
                aiDrawProcessor = PaintingManager()
            }

            // The painting result goes through uploadFinish, which does its UI work in
            // lifecycleScope.
            aiDrawProcessor?.uploadPaintingTask(
                bitmap,
                worksStyle.style_id,
                worksStyle.isVipStyle()
            ) { result ->
                uploadFinish(result)
            }
        }
    }
}
