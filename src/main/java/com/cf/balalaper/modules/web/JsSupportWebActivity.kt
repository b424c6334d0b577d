/*
 * Hosts one WebViewFragment full screen, configured from the WebParams parcel in the "web_param"
 * intent extra. onCreate sets the layout, reads the params, then finds or builds the fragment
 * under the tag "cf_web_content", so readParams must run before initContentFragment. Back key
 * presses go to the fragment first and reach default handling only when the page cannot go back.
 * Callers start it through Launcher.start, and a subclass may swap the layout through getLayoutId.
 */
package com.cf.balalaper.modules.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.common.StatusBarUtils
import com.cf.balalaper.modules.web.fragment.WebViewFragment
import com.cf.balalaper.modules.web.model.WebFlags
import com.cf.balalaper.modules.web.model.WebParams
import com.cf.balalaper.utils.Logger
import com.cmcm.cfwallpaper.R

open class JsSupportWebActivity : AppCompatActivity() {

    /**
     * Set by initContentFragment and null until onCreate has run.
     */
    private var contentFragment: WebViewFragment? = null

    /**
     * Null when the intent carried no "web_param" extra, and every reader then falls back to a
     * default.
     */
    private var params: WebParams? = null


    private fun initContentFragment(savedInstanceState: Bundle?) {
        // After a configuration change or a process restore, the fragment manager already holds
        // the fragment under this tag, so it is reused instead of building a second one.
        contentFragment = supportFragmentManager.findFragmentByTag("cf_web_content") as WebViewFragment?

        if (contentFragment == null) {

            val url = params?.url
            val title = params?.title ?: ""
            val backHomeIcon = ""
            val source = params?.source ?: 0

            // A missing webFeature becomes 0 before it is wrapped in WebFlags.
            val flag = (params?.webFeature ?: 0)
            val wantedInfo = WebFlags(flag)
            contentFragment = WebViewFragment.newInstance(url, title, backHomeIcon, source,
                    wantedInfo, params?.showTitleBar ?: false)
        }
        // With saved state, the restored fragment is already attached, so the transaction runs
        // only on a fresh start. commitAllowingStateLoss lets it commit even after state was
        // saved.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.web_content, contentFragment!!,
                            "cf_web_content")
                    .commitAllowingStateLoss()
        }
    }

    /**
     * An overriding layout must contain web_content for the fragment and web_bottom_container for
     * addBottomBarView.
     */
    open fun getLayoutId(): Int {
        return R.layout.web_activity_base
    }

    private fun readParams() {
        params = intent.getParcelableExtra("web_param")
    }

    private fun handleBackPress(): Boolean {
        Logger.logDebug(TAG, "handle back")
        // This is true only when the fragment exists, is visible and goBackIfPossible reports a
        // step back; in every other case it is false.
        return contentFragment?.let { return@let it.isVisible && it.goBackIfPossible() }
                ?: false
    }

    /**
     * Call this only after onCreate, because the container comes from the content view. The added
     * view fills the container.
     */
    fun addBottomBarView(bottomBarView: View) {
        val container = findViewById<RelativeLayout>(R.id.web_bottom_container)
        container.visibility = View.VISIBLE
        container.addView(bottomBarView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        readParams()
        initContentFragment(savedInstanceState)

        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // Without params the bar is white with dark text.
        val statusBarColor = params?.statusBarColor ?: Color.WHITE
        val blackStatusBarText = params?.statusBarBlack ?: true
        StatusBarUtils.setStatusBar(this, statusBarColor, blackStatusBarText)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only when the page stepped back; otherwise the default key handling
        // applies.
        return if (KeyEvent.KEYCODE_BACK == keyCode && handleBackPress()) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        // Hides the soft keyboard on every pause.
        hideInputMethod()
        super.onPause()
    }

    private fun hideInputMethod() {
        try {
            Logger.logDebug(TAG, "hideInputMethod ")
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view, currentFocus is null and the `!!` throws. The catch only logs
            // it, so onPause still goes on to super.onPause.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            Logger.logDebug(TAG, "hideInputMethod error!")
        }

    }

    companion object Launcher {
        private val TAG = JsSupportWebActivity::class.java.simpleName

        fun start(context: Context, param: WebParams) {
            val intent = Intent(context, JsSupportWebActivity::class.java)
            intent.putExtra("web_param", param)
            // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity; Activity callers stay in their own task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
