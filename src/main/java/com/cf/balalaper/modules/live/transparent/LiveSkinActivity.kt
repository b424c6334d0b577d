/*
 * Shows a wallpaper list screen whose title, settings label and two buttons depend on an integer
 * "from" source value. startActivity stores the category list in a companion field and puts
 * position, tag id, sort type and source into intent extras. onCreate moves the stored categories
 * into the activity's LiveViewModel, then places a LiveContentFragment in the list container with
 * the same extras as arguments. Source values 2, 3 and 5 select skin, text locker and call-show
 * handlers, and any other value selects the charge handlers.
 */
package com.cf.balalaper.modules.live.transparent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.binding.SkinActivityBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.StatusBarUtils
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.live.LiveContentFragment
import com.cf.balalaper.modules.live.LiveViewModel
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.AppUtils
import com.cmcm.cfwallpaper.R

class LiveSkinActivity : BaseActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy {
        SkinActivityBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Scoped to this activity, so the same instance and its categories LiveData survive
     * configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(LiveViewModel::class.java)
    }

    /**
     * Read once on first use; a missing extra yields 1, which matches no numbered branch, so every
     * when falls to the charge path.
     */
    private val fromSource by lazy {
        val defValue = 1
        intent.getIntExtra("from", defValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Titles are applied before the listeners are wired; for source 5 the course button is
        // hidden here, though it still gets its listener.
        applyTitles()
        showWallpaperList()
        setupClickListeners()
        StatusBarUtils.setStatusBarColor(this, R.color.white, true)
    }

    // 2: skin, 3: text locker, 5: call show, otherwise charge animation
    private fun applyTitles() {
        // Each branch yields a pair of string resources that is destructured into title and
        // settings label, e.g. from = 3 gives text_locker and text_locker_settings.
        val (titleRes, settingsRes) = when (fromSource) {
            2 -> R.string.skin_wx_qq to R.string.skin_settings
            3 -> R.string.text_locker to R.string.text_locker_settings
            5 -> {
                binding.courseButton.visibility = View.GONE
                R.string.call_paper to R.string.call_paper_setting
            }

            else -> R.string.charge_anima to R.string.charge_anima_settings
        }
        binding.titleText.text = resources.getText(titleRes)
        binding.settingsText.text = resources.getText(settingsRes)
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener { onBackClick() }
        // courseButton runs onSettingsClick, which opens a guide, while skinSettingsButton runs
        // onActionClick.
        binding.courseButton.setOnClickListener { onSettingsClick() }
        binding.skinSettingsButton.setOnClickListener { onActionClick() }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onSettingsClick() {
        // Each guide opener receives the current source value along with the activity.
        when (fromSource) {
            2 -> {
                SkinWallpaperSettings.openSkinGuide(this, fromSource)
            }

            3 -> {
                LockerManager.openLockGuideVideo(this, fromSource)
            }

            5 -> {
                CallShowSettings.openChargeGuide(this, fromSource)
            }

            else -> {
                ChargeSettings.openChargeGuide(this, fromSource)
            }
        }
    }

    private fun onActionClick() {
        // Unlike onSettingsClick, every branch here passes the constant 2 rather than fromSource.
        when (fromSource) {
            2 -> {
                SkinWallpaperSettings.reportPageFrom(2)
            }

            3 -> {
                LockerManager.openFlutterLockPage(2)
            }

            5 -> {
                CallShowSettings.openSettingPage(2)
            }

            else -> {
                ChargeSettings.logSettingPageOpen(2)
            }
        }
    }

    private fun showWallpaperList() {
        // Takes the categories left by startActivity and clears them, so they are used once; if
        // onCreate runs again for the same instance chain (e.g. after recreation), the value
        // already held by the view model is kept.
        pendingCategories?.let { viewModel.getCategoriesLiveData().value = it }
        pendingCategories = null
        // replace rather than add, so a repeated onCreate swaps the container's fragment instead
        // of stacking a second one; commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.wp_list_container, createListFragment())
            .commitAllowingStateLoss()
    }

    private fun createListFragment(): BaseFragment {
        val fragment = LiveContentFragment()
        val bundle = Bundle()
        // Missing extras fall back to position -1, tag id -100000 and sort type 2; startActivity
        // itself defaults position to 0, so -1 appears only when the activity is launched without
        // that extra.
        val position = intent.getIntExtra("position", -1)
        val tagId = intent.getIntExtra("tag_id", -100000)
        val sortType = intent.getIntExtra("sort_type", 2)
        bundle.putInt("position", position)
        bundle.putInt("tag_id", tagId)
        bundle.putInt("sort_type", sortType)
        bundle.putInt("from", fromSource)
        fragment.arguments = bundle
        return fragment
    }

    companion object {
        // Categories handed over from startActivity to the created activity
        private var pendingCategories: List<WallpaperCate>? = null

        @JvmStatic
        fun startActivity(
            context: Context,
            position: Int = 0,
            tagId: Int = -100000,
            sortType: Int = 2,
            categories: List<WallpaperCate> = listOf(
                WallpaperCate(
                    -1,
                    AppUtils.getContext().getString(R.string.common_recommend),
                    2,
                    arrayOf()
                )
            ),
            from: Int = 2
        ) {
            // Held in a static field instead of the intent; whatever value is here when onCreate
            // runs is what the view model receives, so a later call overwrites an earlier one not
            // yet consumed.
            pendingCategories = categories
            val intent = Intent(context, LiveSkinActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("tag_id", tagId)
            intent.putExtra("sort_type", sortType)
            // The default from = 2 opens the screen on the skin path.
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

}
