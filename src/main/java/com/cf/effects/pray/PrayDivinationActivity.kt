/*
 * Loads a list of divinations through the presenter, picks one entry at random and shows how many
 * users have decrypted, then opens the decrypt page with that entry. A PageStateController
 * switches between the loading, error and content containers: loading first, then error or content
 * depending on which presenter callback arrives. On the error page, retry hands control back to
 * the presenter. FrameSwitch is turned on in onCreate and off in onDestroy, and the pulse animator
 * started on the decrypt button is stopped in onDestroy.
 */
package com.cf.effects.pray

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cf.commonlibrary.base.BaseActivity
import com.cf.commonlibrary.base.ContextHolder
import com.cf.commonlibrary.base.FragmentUtils
import com.cf.commonlibrary.base.LogUtils
import com.cf.commonlibrary.base.anim.PulseAnimator
import com.cf.commonlibrary.base.page.ErrorPageFragment
import com.cf.commonlibrary.base.page.LoadingPageFragment
import com.cf.commonlibrary.base.page.OnRetryListener
import com.cf.commonlibrary.base.page.PageStateController
import com.cf.effects.R
import com.cf.effects.report.AnswerTracker
import com.cf.effects.pray.contract.PrayDivinationView
import com.cf.effects.renders.frame.control.FrameSwitch
import com.cf.effects.request.data.DivinationInfo
import com.cf.effects.request.data.DivinationListInfo
import com.common.utils.app.ActivityUtils

class PrayDivinationActivity : BaseActivity(), PrayDivinationView<DivinationListInfo> {

    companion object {

        /**
         * The intent gets FLAG_ACTIVITY_NEW_TASK because the context from ContextHolder may not be
         * an Activity. Any live decrypt page is finished, so only one of the two pages stays open.
         */
        fun startActivity() {
            val activity = ContextHolder.getContext()
            val intent = Intent(activity, PrayDivinationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)

            // 关闭解密页
            PrayDivinationDecryptActivity.getCurrent()?.finish()

            AnswerTracker.track(1, 1, 1)
        }

    }

    /**
     * The presenter receives this activity as its view; onDataLoaded and onError below are the
     * view callbacks implemented here.
     */
    private val presenter = PrayDivinationPresenter(this)
    /**
     * Set only in showDivination, so it is null until data arrives. openDecryptPage passes it on
     * as is, and the decrypt page does not start when it gets null.
     */
    private var divinationInfo: DivinationInfo? = null
    private var errorFragment: ErrorPageFragment? = null
    private var loadingFragment: LoadingPageFragment? = null
    /**
     * Holds the PulseAnimator started on v_decrypt in startCountdown; onDestroy stops it.
     */
    private var countdownTimer: PulseAnimator? = null

    private var stateView: PageStateController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onCreate()

        FrameSwitch.switch(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.pray_divination_layout
    }

    override fun onResume() {
        super.onResume()

        AnswerTracker.track(1, 1, 2)
    }

    override fun initViews() {
        super.initViews()

        presenter.onStart()

        findViewById<ImageView>(R.id.v_decrypt).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)

        // The fragments must exist before PageStateController is built, because the controller
        // receives them.
        initFragments()

        // 1: loading, 2: error, 3: content
        stateView = PageStateController(loadingFragment,
            errorFragment,
            findViewById<LinearLayout>(R.id.layout_content),
            findViewById<FrameLayout>(R.id.fl_loading),
            findViewById<RelativeLayout>(R.id.fy_error))
        // The page stays on loading until a presenter callback switches it.
        stateView?.showPage(1)

        startCountdown()
    }

    private fun startCountdown() {

        val vDecrypt = findViewById<ImageView>(R.id.v_decrypt)
        countdownTimer = PulseAnimator(vDecrypt,
            1000L).apply {
            start()
        }
    }

    /**
     * Adds the error and loading fragments into their containers under fixed tags. The error
     * fragment's retry listener calls the presenter.
     */
    private fun initFragments() {

        // 错误
        errorFragment = ErrorPageFragment.newInstance().apply {
            setLayoutId(R.layout.pray_divination_error_page)
        }
        errorFragment?.let {
            FragmentUtils.addFragment(supportFragmentManager, it as Fragment, R.id.fy_error, "error_page_fragment")
            it.setOnRetryListener(object : OnRetryListener {
                override fun onRetry() {
                    // 点击“重试”按钮
                    presenter.retry()
                }
            })
        }

        // loading
        loadingFragment = LoadingPageFragment.newInstance()
        loadingFragment?.let {
            FragmentUtils.addFragment(supportFragmentManager, it as Fragment, R.id.fl_loading, "loading_page_fragment")
        }
    }

    override fun onDestroy() {
        // Teardown runs before super.onDestroy: stop the animator, release the presenter, then
        // turn FrameSwitch off to match onCreate.
        countdownTimer?.stop()
        presenter.onDestroy()
        clearState()
        FrameSwitch.switch(false)
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when(v.id) {
            R.id.v_decrypt -> {

                openDecryptPage()

                AnswerTracker.track(1, 1, 3)
            }
            R.id.iv_close -> {
                finish()

                AnswerTracker.track(1, 1, 4)
            }
            else -> {}
        }
    }

    override fun onDataLoaded(data: DivinationListInfo) {

        // Results are ignored once the activity is no longer alive. An empty list also returns
        // here, so the page keeps showing loading.
        if (!ActivityUtils.isAlive(this) || data.mList.isEmpty())
            return

        val list = data.mList

        val size = list.size
        // Math.random() lies in [0, 1), so the index always falls in 0..size-1. For example, size
        // 3 and random 0.7 give 2.1, which truncates to 2.
        val index = (Math.random() * size).toInt()
        LogUtils.log(getLogTag(), "ShakeDetector  " + size + ", index " + index + ", decrypted count: " + data.mDecryptedUserCount)

        val info = list[index]

        showDivination(info, data.mDecryptedUserCount)
    }

    override fun onError() {

        // Same liveness guard as onDataLoaded, so the page state is not touched after teardown.
        if (!ActivityUtils.isAlive(this))
            return

        stateView?.showPage(2)
    }

    private fun clearState() {
    }

    /**
     * Keeps the chosen entry for the decrypt page. The count text is the number followed by the
     * string resource, e.g. 42 plus the suffix.
     */
    private fun showDivination(info: DivinationInfo, totalCount: Int) {

        divinationInfo = info

        findViewById<TextView>(R.id.tv_decrypt_count).apply {
            text = totalCount.toString() + getString(R.string.pray_divination_decrypt_count)
        }

        stateView?.showPage(3)
    }

    private fun openDecryptPage() {
        // This page finishes before the decrypt page starts. If no entry has loaded yet, the tap
        // only closes this page.
        finish()
        PrayDivinationDecryptActivity.startActivity(divinationInfo)
    }

}
