/*
 * Shows one answer picked at random from a list the presenter loads, behind a loading page that
 * stays up for at least a duration the launcher passes in. onCreate turns that duration into an
 * absolute deadline, and showAnswer delays the reveal until then. initViews gives the loading and
 * error fragments, with their containers, to a page controller, and presenter callbacks switch its
 * page. Tapping decrypt finishes this screen and opens the decrypt screen with the chosen answer.
 */
package com.cf.effects.pray.answerbook

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cf.commonlibrary.base.BaseActivity
import com.cf.commonlibrary.base.ContextHolder
import com.cf.commonlibrary.base.FragmentUtils
import com.cf.commonlibrary.base.LogUtils
import com.cf.commonlibrary.base.anim.PulseAnimator
import com.cf.commonlibrary.base.page.ErrorPageFragment
import com.cf.commonlibrary.base.page.LoadingPageFragment
import com.cf.commonlibrary.base.page.OnRetryListener
import com.cf.commonlibrary.base.page.PageController
import com.cf.commonlibrary.base.page.PageStateController
import com.cf.effects.R
import com.cf.effects.renders.frame.control.FrameSwitch
import com.cf.effects.report.AnswerTracker
import com.cf.effects.request.data.AnswerBookInfo
import com.cf.effects.request.data.AnswerBookListInfo
import com.common.util.network.NetworkUtils

class PrayAnswerBookActivity : BaseActivity(), AnswerBookContract.View<AnswerBookListInfo> {
    private var loadingFragment: LoadingPageFragment? = null
    private var errorFragment: ErrorPageFragment? = null
    private var stateController: PageController? = null
    private var decryptTimer: PulseAnimator? = null
    /**
     * Wall-clock time in milliseconds before which the answer is not revealed; zero until onCreate
     * sets it.
     */
    private var loadingDeadline: Long = 0
    private val presenter = PrayAnswerBookPresenter(this)
    /**
     * Stays null until the delayed reveal in showAnswer runs; this is what the decrypt page
     * receives.
     */
    private var answerBook: AnswerBookInfo? = null

    companion object Launcher {
        /**
         * Starts from the application context, hence FLAG_ACTIVITY_NEW_TASK, and finishes any live
         * decrypt screen so only one of the two screens remains.
         */
        @JvmOverloads
        fun startActivity(duration: Long = 0) {
            val applicationContext = ContextHolder.getContext()
            val intent = Intent(applicationContext, PrayAnswerBookActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Argument.LOADING_DURATION, duration)
            applicationContext.startActivity(intent)
            PrayAnswerBookDecryptActivity.Launcher.getInstance()?.finish()
            AnswerTracker.track(2, 1, 1)
        }
    }

    private object Argument {
        const val LOADING_DURATION = "argument_loading_duration"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val duration = intent.getLongExtra(Argument.LOADING_DURATION, 0)
        // Example: a duration of 1500 at time T gives a deadline of T + 1500; the default 0 makes
        // the deadline now.
        loadingDeadline = System.currentTimeMillis() + duration

        presenter.start()
        FrameSwitch.switch(true)
    }

    override fun onResume() {
        super.onResume()
        AnswerTracker.track(2, 1, 2)
    }

    /**
     * This screen finishes before the launch; if no answer was revealed yet, the decrypt launcher
     * gets null and starts nothing.
     */
    private fun openDecryptPage() {
        finish()
        PrayAnswerBookDecryptActivity.Launcher.startActivity(answerBook)
    }

    override fun initViews() {
        super.initViews()

        presenter.loadData()
        findViewById<ImageView>(R.id.v_decrypt).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)

        initFragments()
        stateController = PageStateController(
                loadingFragment,
                errorFragment,
                findViewById<LinearLayout>(R.id.layout_content),
                findViewById<RelativeLayout>(R.id.fl_loading),
                findViewById<RelativeLayout>(R.id.fy_error)
        ) as PageController

        stateController?.showPage(1)

        // Until an answer is revealed the decrypt button is hidden, though its pulse already runs,
        // and the blurred image stays visible.
        findViewById<ImageView>(R.id.v_decrypt).visibility = View.INVISIBLE
        startPulseAnimation()
        findViewById<TextView>(R.id.tv_explain).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_blur).visibility = View.VISIBLE
    }

    private fun startPulseAnimation() {
        decryptTimer = PulseAnimator(findViewById(R.id.v_decrypt), 1000)
        decryptTimer?.start()
    }

    private fun initFragments() {
        errorFragment = ErrorPageFragment.newInstance()
        errorFragment?.setLayoutId(R.layout.pray_divination_error_page)
        errorFragment?.let { fragment ->
            FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.fy_error, "error_page_fragment")
            // Retry goes back to the presenter, which reports again through onDataLoaded or
            // onLoadFailed.
            fragment.setOnRetryListener(object : OnRetryListener {
                override fun onRetry() {
                    presenter.retry()
                }

            })
        }

        loadingFragment = LoadingPageFragment.newInstance()
        loadingFragment?.let { fragment ->
            FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.fl_loading, "loading_page_fragment")
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.v_decrypt -> {
                openDecryptPage()
                AnswerTracker.track(2, 1, 3)
            }
            R.id.iv_close -> {
                finish()
                AnswerTracker.track(2, 1, 4)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.pray_answer_book_layout

    override fun onDestroy() {
        decryptTimer?.stop()
        presenter.release()
        releaseResources()
        FrameSwitch.switch(false)
        super.onDestroy()
    }

    override fun onDataLoaded(data: AnswerBookListInfo) {
        // With no network or an empty list the call returns early and the screen stays on whatever
        // page it already shows.
        if (NetworkUtils.isAvailable(this).not()) return
        if (data.mList.isEmpty()) return

        val dataList = data.mList
        val size = dataList.size
        // Math.random() lies in [0, 1), so the index always falls in 0 to size - 1; for example,
        // size 5 and random 0.73 give 3.65, index 3.
        val rand = Math.random() * size
        val index = rand.toInt()
        LogUtils.log(getLogTag(), "ShakeDetector  $size, index $index, rand: $rand")
        showAnswer(dataList[index])
    }

    // Shows the answer once the requested loading duration has passed
    private fun showAnswer(b: AnswerBookInfo) {
        // Example: with a deadline 1500 ms after launch and data arriving after 400 ms, the delay
        // is about 1100 ms; a deadline already past gives a negative delay, which Handler treats
        // as zero.
        val delay = loadingDeadline - System.currentTimeMillis()
        Handler().postDelayed({
            answerBook = b
            findViewById<TextView>(R.id.tv_explain).text = b.mAnswer
            findViewById<ImageView>(R.id.v_decrypt).visibility = View.VISIBLE
            stateController?.showPage(3)
            findViewById<ImageView>(R.id.v_decrypt).visibility = View.VISIBLE
        }, delay)
    }

    override fun onLoadFailed() {
        stateController?.showPage(2)
        findViewById<ImageView>(R.id.v_decrypt).visibility = View.INVISIBLE
    }

    private fun releaseResources() {

    }
}
