/*
 * Hosts a WebView inside a fragment, configures it from a bit-flag set in the arguments, exposes
 * JavaScript bridge objects, and loads either inline HTML or a URL when the fragment resumes. The
 * lifecycle order matters. onCreateView binds the WebView and reads the flags, onActivityCreated
 * applies settings, bridges and clients, and onResume does the loading. currentUrl is shared
 * state: it is written by the WebViewClient callbacks and by loadUrlInWebView, saved across
 * recreation, and reused when the render process dies. Event-bus observers reload the page after
 * login and show or dismiss a deduct dialog.
 */
package com.cf.balalaper.modules.web.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.common.ui.TitleBar
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.web.JsSupportWebActivity
import com.cf.balalaper.modules.web.bean.CallBackResult
import com.cf.balalaper.modules.web.jsapi.JsBridge
import com.cf.balalaper.modules.web.constants.JsMethodNames
import com.cf.balalaper.modules.web.model.WebFlags
import com.cf.balalaper.modules.web.model.WebParamsBuilder
import com.cf.balalaper.utils.DeductDialog
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.StringUtils.isHttpUrl
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WebViewFragment : Fragment() {

    private var webView: WebView? = null
    /**
     * Last URL the page was known to be at. It is restored from saved state, preferred over the
     * argument URL on resume, and reloaded after a render-process crash.
     */
    private var currentUrl: String? = null
    private var container: ViewGroup? = null
    /**
     * Captured in onCreate. onCreateView and onResume dereference it with !!, so the fragment must
     * be created with arguments, as newInstance does.
     */
    private var fragmentArgs: Bundle? = null
    private var webViewClient: WebViewClient? = null
    private var webChromeClient: WebChromeClient? = null
    private var loadingDialog: CommonDialog? = null
    /**
     * Starts from WebFlags.defaultFlags and is replaced wholesale in onCreateView when the
     * arguments carry a non-zero flag value.
     */
    private val webFeatures = WebFlags(WebFlags.defaultFlags)
    /**
     * Overwritten by applyWebViewFeatures from flag bit 32, so the initial true only holds if that
     * method returns early because webView is null.
     */
    private var showLoading = true
    private var loadingHelper = LoadingOverlay()

    /**
     * Reloads the current page when the login event is posted; does nothing once the WebView is
     * gone.
     */
    private val loginObserver = Observer<Any> {
        webView?.reload()
    }

    private val showLoadObserver = Observer<Any> {
        // The dialog is kept so dismissLoadObserver can close it. The lambda handed to
        // showDeductDialog calls the page's callbackWxPay with a default CallBackResult serialized
        // to JSON, wrapped in single quotes as a string literal.
        loadingDialog = DeductDialog.showDeductDialog(requireContext()) {
            val r = CallBackResult()
            val s = Gson().toJson(r)
            val script = "javascript:callbackWxPay('$s')"
            webView?.loadUrl(script)
            Log.d("WebViewFragment", "script = $script")
        }
    }

    private val dismissLoadObserver = Observer<Any> {
        loadingDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentArgs = arguments
        // All three observers use this fragment as lifecycle owner, and the names must match the
        // ones unregistered in onDestroy.
        MainScope().launch {
            EventBusProxy.observe("event_user_login_successfully", this@WebViewFragment, loginObserver)
            EventBusProxy.observe("payDeductWx_showLoadDialog", this@WebViewFragment, showLoadObserver)
            EventBusProxy.observe("payDeductWx_dismissLoadDialog", this@WebViewFragment, dismissLoadObserver)
        }
    }

    /**
     * Runs after onCreateView, so webView is bound and webFeatures already holds the argument
     * flags. applyWebViewFeatures must come first because it sets showLoading, which decides
     * whether the overlay appears here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // A restored URL takes precedence over the argument URL in onResume.
            currentUrl = savedInstanceState.getString(KEY_CURRENT_URL)
        }
        applyWebViewFeatures()
        addJsInterfaces()
        initWebViewClient()
        initWebChromeClient()
        if (showLoading)
            showLoadingView()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.web_fragment_webview, parent, false)
        // Destroys any WebView left from an earlier view before binding the newly inflated one.
        webView?.destroy()
        webView = view.findViewById(R.id.wb_custom)
        val arguments = fragmentArgs!!
        // getInt returns 0 when the key is absent, which is what newInstance leaves when flags is
        // null; zero keeps the default flags.
        val flags = arguments.getInt(KEY_WEB_FEATURE_MODE)
        if (flags != 0)
            webFeatures.flags = flags
        // The root is kept so onDestroyView can detach it and the loading overlay can attach to
        // it.
        container = view as ViewGroup
        return view
    }

    override fun onDestroy() {

        // Observers are removed first, then the overlay is hidden, and only then is the WebView
        // detached from its parent and destroyed.
        MainScope().launch {
            EventBusProxy.unobserve("event_user_login_successfully", loginObserver)
            EventBusProxy.unobserve("payDeductWx_showLoadDialog", showLoadObserver)
            EventBusProxy.unobserve("payDeductWx_dismissLoadDialog", dismissLoadObserver)
        }

        if (showLoading)
            hideLoadingView()
        if (webView != null) {
            webView!!.removeJavascriptInterface("CFClient")
            webView!!.setDownloadListener(null)
            val parent = webView!!.parent as ViewGroup
            parent.removeView(webView)
            try {
                // Destroy failures are logged and swallowed so the reference is still cleared and
                // super.onDestroy still runs.
                webView!!.destroy()
            } catch (th: Throwable) {
                Logger.logDebug(TAG, "webview destroy error!!!")
            }
            webView = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the root from its parent when it still has one; returns quietly when no view
        // was created.
        val c = container ?: return
        if (c.parent !is ViewGroup)
            return
        val parent = c.parent as ViewGroup
        parent.removeView(c)
    }

    override fun onPause() {
        if (webView == null)
            return
        super.onPause()
        webView!!.onPause()
    }

    /**
     * Inline HTML wins over any URL. For a URL, the restored currentUrl is preferred over the
     * argument, and nothing loads if the WebView already has a URL. Example: load_url is A, so the
     * first resume loads A; the page moves to B; the next resume sees a non-null webView.url and
     * leaves B showing.
     */
    override fun onResume() {
        webView!!.onResume()
        super.onResume()
        val htmlData = fragmentArgs!!.getString(KEY_LOAD_DATA)
        // isEmpty treats null as empty, so a missing load_data key falls through to the URL path.
        if (!TextUtils.isEmpty(htmlData)) {
            loadHtmlData(htmlData)
        } else {
            var url: String? = currentUrl
            if (url == null)
                url = fragmentArgs!!.getString(KEY_LOAD_URL)
            if (url == null || webView!!.url != null)
                return
            loadUrl(url)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the WebView's own URL, which is null if nothing has loaded yet.
        outState.putString(KEY_CURRENT_URL, webView!!.url)
    }

    /**
     * Returns true when it stepped back one entry in the WebView history, and false when there is
     * no history or no WebView.
     */
    fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    /**
     * Null or empty URLs are ignored.
     */
    private fun loadUrl(url: String?) {
        webView ?: return
        if (TextUtils.isEmpty(url))
            return
        loadUrlInWebView(url!!)
    }

    /**
     * 加入需要调用的JS
     */
    private fun addJsInterfaces() {
        webView ?: return
        // One JsBridge is created per name and registered under that same name, so the page sees a
        // separate global object per method; each bridge holds the WebView only weakly.
        val jsMethodNames = JsMethodNames.jsMethodNames
        for (jsMethodName in jsMethodNames) {
            // The lambda's jsMethodName parameter shadows the loop variable. onClickBack closes
            // the activity, openWebView opens a transparent web activity with the data as its URL,
            // and other names do nothing here.
            val jsBridge = JsBridge(WeakReference(webView!!), jsMethodName) { jsMethodName, data ->
                if (jsMethodName == "onClickBack") {
                    requireActivity().finish()
                } else if (jsMethodName == "openWebView" && data != null) {
                    val paramsBuilder = WebParamsBuilder()
                    paramsBuilder.setUrl(data)
                    paramsBuilder.setTitle(getString(R.string.app_name))
                    paramsBuilder.setTransparent(true)
                    JsSupportWebActivity.start(requireActivity(), paramsBuilder.build())
                }
            }
            webView!!.addJavascriptInterface(jsBridge, jsMethodName)
        }
    }
    /**
     * 在webview中加载网页
     *
     * @param url 需要加载的url地址
     */
    private fun loadUrlInWebView(url: String) {
        webView ?: return
        currentUrl = url
        // Network images stay blocked until onPageFinished turns them back on.
        webView!!.settings.blockNetworkImage = true
        // Reloads instead of loading when the WebView already shows this URL, including when its
        // URL is the same plus a trailing "#/". For example, currentUrl u and webView.url "u#/"
        // lead to a reload.
        if (webView!!.url != null && (currentUrl == webView!!.url || webView!!.url == "$currentUrl#/")) {
            webView!!.reload()
        } else {
            webView!!.loadUrl(url)
        }
    }

    /**
     * 为webview加入 webChromeClient
     */
    private fun initWebChromeClient() {
        webView ?: return
        // Created once and reused, so a WebView rebuilt after a renderer crash gets the same
        // chrome client.
        if (webChromeClient == null)
            webChromeClient = FileChooserClient()
        webView!!.webChromeClient = webChromeClient
    }

    /**
     * 在 webview 中加载 html 文本
     *
     * @param htmlData html 文本
     */
    private fun loadHtmlData(htmlData: String?) {
        webView ?: return

        webView!!.settings.blockNetworkImage = true
        // Null data loads as an empty page; the content is declared as text/html in utf-8.
        webView!!.loadData(htmlData ?: "", "text/html", "utf-8")
    }

    private fun initWebViewClient() {
        webView ?: return

        if (webViewClient == null) {
            // Built once; the same instance is reattached to any replacement WebView created in
            // onRenderProcessGone.
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    if (!url.contains("file://"))
                        currentUrl = url
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    if (webView != null)
                        // Re-enables the images blocked by loadUrlInWebView and loadHtmlData.
                        webView!!.settings.blockNetworkImage = false
                    if (showLoading)
                        hideLoadingView()
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    Logger.logDebug(TAG, "onReceivedSslError error=$error")
                }

                // The dead view is always detached and destroyed, and true is returned to mark the
                // crash as handled. If it was the current webView and there is still a place to
                // put one, a fresh WebView takes its slot with the same index, params and id, gets
                // the same setup sequence as onActivityCreated, and loads currentUrl.
                override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                    val parent = view.parent as? ViewGroup
                    val index = parent?.indexOfChild(view) ?: -1
                    val params = view.layoutParams
                    parent?.removeView(view)
                    view.destroy()
                    // A view that is no longer the current one only needs cleanup.
                    if (view !== webView)
                        return true
                    // Without a parent, layout params or a live activity there is nowhere to put a
                    // replacement, so the reference is simply dropped.
                    if (parent == null || params == null || isActivityGone()) {
                        webView = null
                        return true
                    }
                    val newView = WebView(requireContext())
                    newView.id = R.id.wb_custom
                    parent.addView(newView, index, params)
                    webView = newView
                    applyWebViewFeatures()
                    addJsInterfaces()
                    initWebViewClient()
                    initWebChromeClient()
                    // A null currentUrl is passed as an empty string.
                    webView!!.loadUrl(currentUrl ?: "")
                    return true
                }

                override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
                    // Back key events are reported as handled by the app, so the WebView does not
                    // process them.
                    return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                        true
                    } else super.shouldOverrideKeyEvent(view, event)

                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Any URL starting with "http" updates currentUrl, even when isHttpUrl then
                    // declines it.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http"))
                        currentUrl = url
                    // URLs that pass isHttpUrl are loaded in this same WebView and consumed; all
                    // others get the default handling.
                    if (!TextUtils.isEmpty(url) && url.isHttpUrl()) {
                        view.loadUrl(url)
                        return true
                    } else
                        return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        webView!!.webViewClient = webViewClient!!
    }

    /**
     * 设置WebView相关属性 如：缓存、清空历史、是否显示
     */
    private fun applyWebViewFeatures() {
        if (webView == null) {
            Logger.logDebug(TAG, "warnning: fail apply webview feature, target webview is null.")
            return
        }
        // Each bit switches one setting. A clear bit leaves the WebView default, except bit 2,
        // whose absence turns caching off.
        if (webFeatures.hasFlag(1)) {
            webView?.settings?.javaScriptEnabled = true
        }
        if (webFeatures.hasFlag(128)) {
            setupTitleBar()
        }
        // Recomputed on every call, including after a renderer restart.
        showLoading = webFeatures.hasFlag(32)

        if (webFeatures.hasFlag(16)) {
            webView!!.setBackgroundColor(Color.TRANSPARENT)
            if (webView!!.background != null)
                webView!!.background.alpha = 0
        }
        if (webFeatures.hasFlag(2)) {
            webView!!.settings.cacheMode = WebSettings.LOAD_DEFAULT// 设置缓存模式
        } else {
            webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE // 关闭 webview 中缓存
        }

        if (webFeatures.hasFlag(4)) {
            webView!!.clearFormData()
        }
        if (webFeatures.hasFlag(8)) {
            webView!!.clearHistory()
        }
        if (webFeatures.hasFlag(64)) {
            webView!!.setOnLongClickListener { true }
        }

        // These settings are applied regardless of flags.
        webView!!.settings.builtInZoomControls = false
        webView!!.settings.useWideViewPort = true
        webView!!.settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView!!.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Text zoom is pinned at 100 percent.
        webView!!.settings.textZoom = 100
    }

    /**
     * Looks up the title bar in the fragment's view, so it only has an effect once onCreateView
     * has run. The left button goes back in history first and closes the activity only when there
     * is nothing to go back to.
     */
    private fun setupTitleBar() {
        val show = fragmentArgs?.getBoolean(KEY_IS_SHOW_TITLE_BAR) ?: false
        val titleBar = view?.findViewById<TitleBar>(R.id.web_title_bar)

        titleBar?.visibility = if (!show)
            View.GONE
        else
            View.VISIBLE

        //back
        titleBar?.setLeftButton(View.OnClickListener {
            if (!goBackIfPossible()) {
                requireActivity().finish()
            }
        })

        //title Text
        fragmentArgs?.getString(KEY_WEB_TITLE, "")?.also {
            // A missing title key yields an empty title.
            titleBar?.setTitle(it)
        }
    }

    private fun isActivityGone(): Boolean {
        // The null check comes first so requireActivity cannot throw.
        return (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing)
    }

    private fun showLoadingView() {
        if (isActivityGone()) return
        // The overlay attaches to the fragment root and is skipped when no view exists.
        container?.let { loadingHelper.show(it) }
    }

    private fun hideLoadingView() {
        if (isActivityGone()) return
        loadingHelper.hide()
    }

    companion object {

        private const val TAG = "WebViewFragment"
        private const val KEY_CURRENT_URL = "current_url"
        private const val KEY_LOAD_URL = "load_url"
        private const val KEY_LOAD_DATA = "load_data"
        private const val KEY_WEB_TITLE = "web_title"
        private const val KEY_WEB_SOURCE = "source"
        private const val KEY_WEB_FEATURE_MODE = "web_view_feature"
        private const val KEY_IS_SHOW_TITLE_BAR = "is_show_title_bar"

        /**
         * A null flags argument leaves the feature key absent, so the defaults apply. The source
         * value is stored under its own key.
         */
        fun newInstance(
            url: String?,
            title: String,
            data: String,
            source: Int,
            flags: WebFlags?,
            showTitle: Boolean
        ): WebViewFragment {

            val webViewFragment = WebViewFragment()
            val args = Bundle()

            // The url may be null; onResume then loads nothing unless data is non-empty.
            args.putString(KEY_LOAD_URL, url)
            args.putString(KEY_WEB_TITLE, title)
            args.putString(KEY_LOAD_DATA, data)
            args.putInt(KEY_WEB_SOURCE, source)
            if (flags != null) {
                args.putInt(KEY_WEB_FEATURE_MODE, flags.flags)
            }
            args.putBoolean(KEY_IS_SHOW_TITLE_BAR, showTitle)

            webViewFragment.arguments = args
            return webViewFragment
        }

    }
}
