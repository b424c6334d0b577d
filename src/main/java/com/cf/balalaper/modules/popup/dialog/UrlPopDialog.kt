/*
 * Bottom sheet that loads a protocol page in a WebView and asks the user to agree or decline. It
 * cannot be cancelled, so only the two buttons end it. Each button passes its choice to the
 * callback, reports event 7 or 8 with source, and dismisses. Showing the dialog reports event 6.
 * Link clicks load inside the same WebView and do not open another app.
 */
package com.cf.balalaper.modules.popup.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cf.balalaper.binding.DialogPayProtocolBinding
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.report.VipReporter
import kotlin.LazyThreadSafetyMode

class UrlPopDialog(
    val ctx: Context,
    private val url: String,
    val source: Int,
    val callback: (Boolean) -> Unit,
) : BottomDialogBase(ctx) {

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    // 使用懒加载
    private val binding: DialogPayProtocolBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Same lazy pattern as SubscriptionDialog: no locking, so the binding is touched on one
        // thread only.
        DialogPayProtocolBinding.inflate(LayoutInflater.from(ctx))
    }

    override fun createView(): View = binding.root

    override fun onContentCreated() {
        super.onContentCreated()

        setupWebView()
        VipReporter.reportPayment(6, source)
    }

    private fun setupWebView() {
        binding.webView.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Runs after every finished page, including pages reached through links.
                    binding.loadingBar.visibility = View.GONE
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?,
                ) {
                    // 忽略加载错误
                }

                // Both overloads load the target in this WebView and return true, so the system
                // does not handle the link itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    view.loadUrl(url ?: "")
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest,
                ): Boolean {
                    view.loadUrl(request.url.toString())
                    return true
                }
            }
            // The client is set before loading so that the first page's finish event reaches it.
            loadUrl(this@UrlPopDialog.url)
        }

        // 设置按钮点击事件
        binding.apply {
            closeBtn.setOnClickListener {
                // In PopDialogLauncher's combined flow, a false here ends the flow, and a true
                // from rightText opens SubscriptionDialog next.
                callback(false)
                VipReporter.reportPayment(7, source)
                dismiss()
            }
            rightText.setOnClickListener {
                callback(true)
                VipReporter.reportPayment(8, source)
                dismiss()
            }
        }
    }
}
