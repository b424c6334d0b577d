/*
 * Full-screen pager of previews. It reads the start position and the PreviewInfo list from intent
 * extras, draws content under the status bar, and pushes the title bar down by the status bar
 * height. It then hands the list to PreviewPagerAdapter and jumps to the start page; the close
 * button finishes the activity.
 */
package com.cf.balalaper.modules.theme.detail.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.cf.balalaper.binding.ThemeDetailPreviewActivityBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.modules.theme.data.PreviewInfo
import com.cf.balalaper.common.StatusBarUtils

class ThemeDetailPreviewActivity : BaseActivity() {

    companion object {}

    private val binding by lazy {
        ThemeDetailPreviewActivityBinding.inflate(LayoutInflater.from(this))
    }

    private val adapter by lazy {
        PreviewPagerAdapter(this, supportFragmentManager)
    }

    private val initPos by lazy {
        // Falls back to page 0 when the extra is missing.
        intent.getIntExtra("init_pos", 0)
    }

    private val detailData by lazy {
        // The "detail_data" extra is required; the !! throws on first access if it is absent.
        intent.getParcelableArrayListExtra<PreviewInfo>("detail_data")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Content is laid out under the status bar; the title bar is pushed down below it.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setupViews()
    }

    private fun setupViews() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The top margin equals the status bar height, so the title bar sits just below the
            // bar the content now extends under.
            setMargins(0, StatusBarUtils.getStatusBarHeight(this@ThemeDetailPreviewActivity), 0, 0)
        }

        binding.titleBar.apply {
            fitsSystemWindows = true
            setLayoutParams(layoutParams)
            setLeftButton({ onCloseClicked(it) })
        }

        binding.viewPager.apply {
            adapter = this@ThemeDetailPreviewActivity.adapter
            // One extra page is kept on each side, so neighbouring PreviewFragments are created
            // early and begin loading or preparing their video.
            offscreenPageLimit = 1
        }

        adapter.setItems(detailData)
        // The items are set first so the start position exists, and false jumps there without a
        // smooth scroll.
        binding.viewPager.setCurrentItem(initPos, false)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }
}
