/*
 * Implements a search bar that rotates fetched hint keywords in a TextSwitcher every three seconds
 * and shows sign-in or user-icon state from the account proxy. Construction inflates the layout,
 * subscribes to account changes, starts a background keyword fetch and draws the icon. The fetch
 * result starts the rotation timer unless the view is already detached. Detaching stops the timer
 * and unsubscribes; reattaching subscribes, restarts the timer and redraws the icon. mCurrentText,
 * exposed as hint, holds the keyword on screen.
 */
package com.cf.balalaper.modules.common.searchbar

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import com.cf.balalaper.AppResources
import com.cf.balalaper.binding.HomeSearchBarLayoutBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.SearchNetModelProxy
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class SearchBarView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr), AccountManagerProxy.ChangeListener {
    lateinit var viewBinding: HomeSearchBarLayoutBinding

    var keyWordIndex: Int = 0
    var mTimer: Timer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts empty, so timer ticks before the fetch returns do nothing.
     */
    var keyWordList: List<String> = ArrayList()
    @set:JvmName("setDetachedFlag") // View has its own setDetached(boolean)
    var isDetached = false
    var mCurrentText = ""
    val hint get() = mCurrentText

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        initViews()
    }

    private fun initViews() {
        viewBinding = HomeSearchBarLayoutBinding.inflate(LayoutInflater.from(context))
        addView(viewBinding.root)
        AccountManagerProxy.addListener(this)
        //获取关键词
        loadKeyWords { keywords ->
            this.keyWordList = keywords
            if (isDetached) {
                // Keywords that arrive after detaching are kept for the next attach, but no timer
                // starts for a detached view.
                return@loadKeyWords
            }
            startKeyWordTimer()
        }
        // The TextSwitcher builds its child TextViews from this factory, which setText needs
        // before it can show anything.
        viewBinding.textSwitcher.setFactory {
            TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                textSize = 13F
                setTextColor(Color.GRAY)
            }
        }
        updateUserIcon()
    }

    private fun loadKeyWords(callback: (List<String>) -> Unit) {
        // The callback runs on this GlobalScope coroutine after fetchKeyWords returns, not on the
        // main thread.
        GlobalScope.launch() {
            val keywords = SearchNetModelProxy.fetchKeyWords()
            callback(keywords)
        }
    }

    private fun startKeyWordTimer() {
        // Stopping first keeps at most one timer alive when this is reached from both the fetch
        // callback and a reattach.
        stopKeyWordTimer()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                rotateKeyWord()
            }
        }, Date(), 3000)
        this.mTimer = timer
    }

    private fun stopKeyWordTimer() {
        this.mTimer?.cancel()
        this.mTimer?.purge()
        // Nulling the field makes a second stop do nothing.
        this.mTimer = null
    }

    private fun rotateKeyWord() {
        if (keyWordList.isEmpty()) {
            return
        }
        // The counter only grows and the modulo wraps it. With three keywords, ticks show index 0,
        // 1, 2, 0, and so on. The index is captured before the view update is posted to the main
        // thread.
        val index = keyWordIndex++ % keyWordList.size
        handler.post {
            // Set together with the displayed text so hint matches what is shown.
            mCurrentText = keyWordList[index]
            findViewById<TextSwitcher>(AppResources.Ids.textSwitcher)
                .setText(keyWordList.get(index))
        }
    }

    override fun onChanged(messageBody: Any?) {
        updateUserIcon()
    }

    fun updateUserIcon() {
        // Runs on the main thread because it touches views; each call makes a new scope.
        MainScope().launch {
            // Logged out: only the pulsing sign image is shown.
            if (!AccountManagerProxy.isLogin()) {
                viewBinding.signReward.visibility = View.GONE
                viewBinding.userIcon.visibility = View.GONE
                viewBinding.signTip.visibility = View.GONE

                viewBinding.signImage.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_sign)
                    ViewAnimUtils.pulseScale(this)
                }
            } else {
                viewBinding.signImage.visibility = View.GONE
                viewBinding.userIcon.visibility = View.VISIBLE
                // A null or empty extra-info string falls back to the default drawable.
                AccountManagerProxy.getExtraInfo()?.takeIf { it.isNotEmpty() }?.let { icon ->
                    ImageLoader.loadWithSizeAndTransforms(icon, viewBinding.userIcon)
                } ?: viewBinding.userIcon.setImageResource(R.drawable.user_default_icon)

                // VIP users see signTip; other logged-in users see signReward.
                if (AccountManagerProxy.isVip()) {
                    viewBinding.signTip.visibility = View.VISIBLE
                    viewBinding.signReward.visibility = View.GONE
                } else {
                    viewBinding.signTip.visibility = View.GONE
                    viewBinding.signReward.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only after a real detach. The first attach skips this because init already subscribed
        // and drew the icon, and the timer waits for keywords.
        if (isDetached) {
            isDetached = false
            AccountManagerProxy.addListener(this)
            // Restarts with the stored keywords, including ones that arrived while detached; an
            // empty list just yields idle ticks.
            startKeyWordTimer()
            updateUserIcon()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopKeyWordTimer()
        // From here on, a keyword fetch that finishes only stores the list and starts no timer.
        isDetached = true
        AccountManagerProxy.removeListener(this)
    }
}
