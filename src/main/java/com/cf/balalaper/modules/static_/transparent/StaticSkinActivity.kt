/*
 * Shows a titled screen that hosts a StaticContentFragment, with its title, settings text and
 * button actions picked by the integer "from" from the intent. startActivity puts the category
 * list in a companion field and puts position, tag_id, sort_type and from into the intent.
 * onCreate then moves that list into the StaticViewModel and builds the fragment from the same
 * extras. "from" is read once, lazily. Values 2, 3 and 5 each have their own branch, and every
 * other value falls to the charge branch.
 */
package com.cf.balalaper.modules.static_.transparent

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
import com.cf.balalaper.modules.locker.LockerManager
import com.cf.balalaper.modules.staticcontent.StaticContentFragment
import com.cf.balalaper.modules.staticcontent.StaticViewModel
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cmcm.cfwallpaper.R

class StaticSkinActivity : BaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate, so every later view lookup
     * uses that one instance.
     */
    private val binding by lazy { SkinActivityBinding.inflate(LayoutInflater.from(this)) }

    /**
     * Scoped to this activity, so it survives configuration changes; loadWarships writes the
     * pending category list into it.
     */
    private val viewModel: StaticViewModel by lazy {
        ViewModelProvider(this).get(
            StaticViewModel::class.java
        )
    }
    /**
     * Defaults to 1 when the extra is absent, which lands in the else branches below.
     */
    private val from: Int by lazy { intent.getIntExtra("from", 1) }

    companion object {
        // Handed over to the view model when the activity is created
        private var pendingCategories: List<WallpaperCate>? = null

        /**
         * The list sits in a static field, not in the intent, so it only reaches the next
         * onCreate; a second call before that replaces it.
         */
        @JvmStatic
        fun startActivity(
            context: Context,
            position: Int,
            tag_id: Int,
            sort_type: Int,
            categories: List<WallpaperCate>,
            from: Int
        ) {
            pendingCategories = categories
            Intent(context, StaticSkinActivity::class.java).apply {
                putExtra("position", position)
                putExtra("tag_id", tag_id)
                putExtra("sort_type", sort_type)
                putExtra("from", from)
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        textContent()
        loadWarships()

        onClick()
        StatusBarUtils.setStatusBarColor(this, R.color.white, true)
    }

    private fun textContent() {
        // For example, from = 3 gives text_locker as the title and text_locker_settings as the
        // label; from = 1 or any unlisted value gives the charge strings.
        val textId = if (from == 2) {
            R.string.skin_wx_qq
        } else if (from == 3) {
            R.string.text_locker
        } else if (from == 5) {
            R.string.call_paper
        } else {
            R.string.charge_anima
        }
        val textId2 = if (from == 2) {
            R.string.skin_settings
        } else if (from == 3) {
            R.string.text_locker_settings
        } else if (from == 5) {
            R.string.call_paper_setting
        } else {
            R.string.charge_anima_settings
        }
        binding.titleText.text = resources.getText(textId)
        binding.settingsText.text = resources.getText(textId2)

        // Hiding the course button means onSettingsClick is not reached by a click when from is 5.
        if (from == 5) {
            binding.courseButton.visibility = View.GONE
        }
    }

    private fun onClick() {
        binding.backButton.setOnClickListener {
            onBackClick(it)
        }

        binding.courseButton.setOnClickListener {
            onSettingsClick(it)
        }

        binding.skinSettingsButton.setOnClickListener {
            onSetClick(it)
        }
    }

    private fun onBackClick(view: View) {

        finish()
    }

    /**
     * Opens the guide for the source given by from, passing that same value on to the helper.
     */
    private fun onSettingsClick(view: View) {
        if (from == 2) {
            SkinWallpaperSettings.openSkinGuide(this, from)
        } else if (from == 3) {
            LockerManager.openLockGuideVideo(this, from)
        } else if (from == 5) {
            CallShowSettings.openChargeGuide(this, from)
        } else {
            ChargeSettings.openChargeGuide(this, from)
        }
    }

    /**
     * Each branch passes 1 to the helper for the matching source; values other than 2, 3 and 5 go
     * to ChargeSettings.
     */
    private fun onSetClick(view: View) {
        if (from == 2) {
            SkinWallpaperSettings.reportPageFrom(1)
        } else if (from == 3) {
            LockerManager.openFlutterLockPage(1)
        } else if (from == 5) {
            CallShowSettings.openSettingPage(1)
        } else {
            ChargeSettings.logSettingPageOpen(1)
        }
    }

    private fun loadWarships() {
        // Read the pending list before clearing it. After recreation it is already cleared, and
        // the list the view model kept stays.
        pendingCategories?.let { viewModel.categories.value = it }
        pendingCategories = null
        // replace drops any fragment already in the container, such as one restored after
        // recreation, and commitAllowingStateLoss lets the commit go through even after state is
        // saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.wp_list_container, getFragment())
            .commitAllowingStateLoss()
    }

    private fun getFragment(): BaseFragment {
        val fragment = StaticContentFragment()
        val bundle = Bundle().apply {
            // Defaults if the activity was started without these extras: position -1, tag_id
            // -100000, sort_type 2, from 1.
            putInt("position", intent.getIntExtra("position", -1))
            putInt("tag_id", intent.getIntExtra("tag_id", -100000))
            putInt("sort_type", intent.getIntExtra("sort_type", 2))
            putInt("from", intent.getIntExtra("from", 1))
        }
        fragment.arguments = bundle
        return fragment
    }
}
