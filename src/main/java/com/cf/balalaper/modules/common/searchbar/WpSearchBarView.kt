/*
 * Builds a FrameLayout search bar that cycles fetched search keywords through a TextSwitcher every
 * 3 seconds and shows login and VIP state in its sign area. Keywords load in a GlobalScope
 * coroutine, and the callback stores the list and starts a java.util.Timer. The timer picks the
 * next index and posts the view update to a main-looper Handler. Detaching stops the timer, sets
 * isDetached and unregisters from AccountManagerProxy. Reattaching undoes this, then reuses the
 * cached list or fetches again. Account changes arrive through onChanged and redraw the icon area.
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
import android.widget.TextView
import com.cf.balalaper.binding.HomeWpSearchBarLayoutBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.SearchNetModelProxy
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WpSearchBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),AccountManagerProxy.ChangeListener {

    /**
     * Assigned in initView from init, so it exists before any click handler or timer tick reads
     * it.
     */
    lateinit var viewBinding: HomeWpSearchBarLayoutBinding

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each load callback replaces it whole; while it is empty, showNextKeyWord does nothing.
     */
    var keyWordList: List<String> = ArrayList()

    /**
     * Only grows; the modulo in showNextKeyWord maps it onto the current list.
     */
    var keyWordIndex = 0

    var mTimer: Timer? = null

    @set:JvmName("setDetachedFlag") // View has its own setDetached(boolean)
    var isDetached = false

    /**
     * Read through getHint and stays empty until the first posted update runs.
     */
    var mCurrentText = ""

    init {
        initView()
    }

    fun getHint(): String = mCurrentText

    private fun initView() {
        viewBinding =
            HomeWpSearchBarLayoutBinding.inflate(LayoutInflater.from(context))
        addView(viewBinding.root)

        // Attach re-registers only after a detach, so the first registration has to happen here.
        AccountManagerProxy.addListener(this)

        // The callback runs on the coroutine's thread, not the main thread. The isDetached check
        // drops results that arrive after detach.
        loadKeyWords { list ->
            if (isDetached) return@loadKeyWords

            keyWordList = list
            startTimer()
        }

        // Init runs on the main thread, so the factory is set before any showKeyWordAt posted
        // through the handler can run.
        viewBinding.textSwitcher.setFactory {
            createKeyWordView()
        }

        updateUserIcon()
    }

    private fun loadKeyWords(callback: (List<String>) -> Unit) {
        GlobalScope.launch {
            val wordList = SearchNetModelProxy.fetchKeyWords()
            callback(wordList)
        }
    }

    private fun createKeyWordView(): View {
        return TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            textSize = 13f

             setTextColor(Color.GRAY)
        }
    }

    /**
     * Cancels any earlier timer first, so a reattach or a repeated load never leaves two timers
     * ticking.
     */
    private fun startTimer() {
        stopTimer()

        mTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    try {
                        showNextKeyWord()
                    } catch (e: Throwable) {
                        throw e
                    }
                }
            }, Date(), 3000)
        }
    }

    private fun stopTimer() {
        // A cancelled Timer cannot schedule again, so the field is cleared and startTimer builds a
        // new one.
        mTimer?.cancel()
        mTimer?.purge()
        mTimer = null
    }

    private fun showNextKeyWord() {
        if (keyWordList.isEmpty()) return

        // The index is taken on the timer thread. With 3 keywords, the counter values 0, 1, 2 and
        // 3 give the indices 0, 1, 2 and 0.
        val index = (keyWordIndex++) % keyWordList.size
        // The timer thread must not touch views, so the update is posted to the main looper.
        handler.post { showKeyWordAt(index)  }
    }

    private fun showKeyWordAt(index: Int) {

        mCurrentText = keyWordList[index]

        viewBinding.textSwitcher.setText(keyWordList[index])
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach skips this block, since init already registered, loaded and refreshed
        // the icon.
        if (isDetached) {
            isDetached = false
            AccountManagerProxy.addListener(this)
            updateUserIcon()
            // An empty list means no load has landed yet, or its result was dropped while
            // detached, so the code fetches again.
            if (keyWordList.isNotEmpty()) {
                startTimer()
            } else {
                loadKeyWords { list ->
                    if (isDetached) return@loadKeyWords
                    keyWordList = list
                    startTimer()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()

        // Reset on reattach, so a keyword load that finishes while the view is detached is
        // ignored.
        isDetached = true

        // Pairs with the addListener calls in initView and onAttachedToWindow.
        AccountManagerProxy.removeListener(this)
    }

    override fun onChanged(data: Any?) {
        updateUserIcon()
    }

    fun updateUserIcon() {
        // The account queries run in a main-scope coroutine, so the visibility changes happen on
        // the main thread.
        MainScope().launch {
            if (!AccountManagerProxy.isLogin()) {
                viewBinding.signReward.visibility = GONE
                viewBinding.userIcon.visibility = GONE
                viewBinding.signTip.visibility = GONE
                viewBinding.signImage.visibility = VISIBLE
                viewBinding.signImage.setImageResource(R.drawable.ic_sign)
                ViewAnimUtils.pulseScale(viewBinding.signImage)

            } else {
                viewBinding.signImage.visibility = GONE
                viewBinding.userIcon.visibility = VISIBLE
                val userIcon = AccountManagerProxy.getExtraInfo()
                // A null or empty value falls back to the default user drawable.
                if (!userIcon.isNullOrEmpty()) {
                    ImageLoader.loadWithTransforms(userIcon, viewBinding.userIcon)
                } else {
                    viewBinding.userIcon.setImageResource(com.cmcm.cfwallpaper.R.drawable.user_default_icon)
                }
                // When logged in, exactly one of signTip and signReward is visible, chosen by VIP
                // status.
                if(AccountManagerProxy.isVip()){
                    viewBinding.signTip.visibility = VISIBLE
                    viewBinding.signReward.visibility = GONE
                }else{
                    viewBinding.signTip.visibility = GONE
                    viewBinding.signReward.visibility = VISIBLE
                }
            }
        }
    }

}
