/*
 * Full-screen dialog that pages through image paths, shows a "current/total" title and offers save
 * and share for the image in view. onStart installs the pager adapter, registers this dialog as
 * the page listener and opens at startIndex, which is reset to 0 when out of range. Save and share
 * both go through withLocalImage: it requests storage permission, and resolveImage then downloads
 * a URL containing "http" or copies a local path into DCIM/balala. Each button dismisses the
 * dialog right after starting its action, and results arrive later through callbacks.
 */
package com.cf.balalaper.modules.aidraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.viewpager.widget.ViewPager
import com.cf.balalaper.binding.DialogAidrawResultPreviewBinding
import com.cf.balalaper.common.rpc.proxies.PaintingProxy
import com.cf.balalaper.common.ui.dialog.BaseDialog
import com.cf.balalaper.modules.aidraw.preview.AiDrawCallback
import com.cf.balalaper.modules.aidraw.preview.PreviewPagerAdapter
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.modules.previewlist.download.UncachedDownloader
import com.cf.balalaper.modules.report.AiDrawReport
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Md5Utils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MediaScanner
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

public class AiDrawResultPagePreviewDialog(
    ctx: Context, imageList: List<String>, currentIndex: Int
) : BaseDialog(
    ctx, R.style.DlgUI_Dialog_FullScreen
), View.OnClickListener, ViewPager.OnPageChangeListener {

    private val context: Context = ctx
    private val imagePaths: List<String> = imageList
    private var startIndex: Int = currentIndex
    /**
     * Zero-based page in view, changed only by showPageIndicator. It stays 0 until onStart runs.
     */
    private var currentPosition: Int = 0

    private var saving: Boolean = false

    /**
     * Fixed at construction from the list passed in.
     */
    private val imageCount = imageList.count()

    private val binding by lazy {
        DialogAidrawResultPreviewBinding.inflate(LayoutInflater.from(context))
    }

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }


    private fun bindViews() {
        binding.saveBtn.setOnClickListener(this)
        binding.shareBtn.setOnClickListener(this)
    }


    @SuppressLint("SetTextI18n")
    private fun showPageIndicator(position: Int) {
        currentPosition = position
        // Shown one-based: position 0 of 3 images reads "1/3".
        binding.titleText.text = "${position + 1}/$imageCount"
    }

    private fun buildSavePath(url: String): String {
        val absPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .toString() + "/balala/"
        val fileName = buildFileName(url)
        return "$absPath$fileName"
    }

    private fun buildFileName(url: String): String {
        // Naming by the MD5 of the source means the same source always maps to the same file name.
        val md5FileName = Md5Utils.md5(url)
        val urlSuffix =
            Uri.parse(url).path?.split(".")?.lastOrNull() ?: ""
        return "$md5FileName.$urlSuffix"
    }

    // 保存到系统相册
    private fun saveToAlbum(url: String): String {
        val filePath = buildSavePath(url)
        FileUtils.copyFile(url, filePath)
        return filePath
    }


    // 激活并执行下载
    private fun resolveImage(url: String, callback: DownloadCallback?) {
        // Order matters: empty is tested first, then any string containing "http" in any case,
        // which already covers "https".
        when {
            // 空
            url.isEmpty() -> {
                // An empty url is reported as a success with an empty path, not as an error.
                callback?.onSuccess("", "url is empty")
            }
            // 网络资源
            url.contains("http", true) ||
                    url.contains("https", true) -> {
                // This branch passes on the downloader's own path and does not call saveToAlbum.
                UncachedDownloader()
                    .download(url, object : DownloadCallback {

                        override fun onError(filePath: String, msg: String?) {
                            callback?.onError(filePath, msg)
                            // Besides forwarding the error, the user sees a network retry toast.
                            ToastUtils.show(R.string.network_error_retry_tips)
                        }

                        override fun onProgress(filePath: String, i: Int) {
                            callback?.onProgress(filePath, i)
                        }

                        override fun onSuccess(filePath: String, msg: String?) {
                            callback?.onSuccess(filePath, msg)
                        }

                    })
            }
            else -> {
                // The local file is copied on the calling thread before the callback receives the
                // new path.
                val newImagePath = saveToAlbum(url)
                callback?.onSuccess(newImagePath, "url is filePath")
            }
        }
    }

    // 请求存储权限后执行给的任务
    private fun withStoragePermission(action: () -> Unit) {
        PermissionHelper.requestStoragePermissions(
            context as Activity, {
                action()
            }, {
                // On denial, the action never runs and only a failure toast is shown.
                ToastUtils.show(R.string.download_fail_tip)
            })
    }

    // 请求权限、下载远程图片，并保存到本地(系统相册)
    private fun withLocalImage(url: String, onSaved: ((String) -> Unit)?) {
        withStoragePermission {
            resolveImage(url, object : EmptyRemoteDownloadListener() {
                override fun onSuccess(filePath: String, msg: String?) {
                    MediaScanner.scanFile(DeviceUtils.getContext(), filePath)
                    onSaved?.invoke(filePath)
                }

                // Errors are ignored here. Network failures were already toasted in resolveImage.
                override fun onError(filePath: String, msg: String?) {
                }
            })
        }
    }


    private fun saveCurrent() {
        AiDrawReport.reportDraw(7)
        // Precondition: imagePaths is non-empty, or this index throws.
        val url = imagePaths[currentPosition]

        withLocalImage(url) {
            ToastUtils.show(R.string.save_2_album_suc)
        }
    }

    private fun shareCurrent() {
        // With two or more images, page 0 is swapped for page 1. Viewing 1/3 shares the second
        // image, while viewing 3/3 shares the third.
        val position = if (currentPosition == 0 && imagePaths.size >= 2) {
            1
        } else {
            currentPosition
        }
        AiDrawReport.reportDraw(8)
        val url = imagePaths[position]
        withLocalImage(url) { workPicPath ->
            MainScope().launch {
                saving = true
                // Shadows the outer url. The value returned by the share call is what gets
                // reported.
                val url: String = PaintingProxy.share("", workPicPath)
                AiDrawReport.reportShare(url)
            }
        }

    }


    public override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_btn_save -> {
                saveCurrent()
                // Dismissal happens at once, while the permission request and download finish
                // through their callbacks.
                dismiss()
            }
            R.id.tv_btn_share -> {
                shareCurrent()
                dismiss()
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindViews()
    }

    public override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        showPageIndicator(position)
    }

    override fun onStart() {
        super.onStart()
        // The adapter's onFinished callback closes this dialog.
        binding.viewPager.adapter = PreviewPagerAdapter(
            callback = object : AiDrawCallback {
                override fun onFinished() {
                    dismiss()
                }
            },
            imagePaths
        )
        binding.viewPager.addOnPageChangeListener(this)
        // Out-of-range starts fall back to the first page: 5 with 3 images becomes 0, and so does
        // -1.
        if (startIndex >= imageCount || startIndex < 0) startIndex = 0
        binding.viewPager.currentItem = startIndex
        // Called directly so the title and currentPosition are set without relying on a
        // page-change callback.
        showPageIndicator(startIndex)
    }
}
