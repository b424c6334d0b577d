/*
 * Hosts the wallpaper preview screen. onCreate inflates the view binding and takes launch
 * parameters from PreviewLauncher, finishing at once when there are none. Otherwise it initializes
 * the view model, sets up the title bar and the WallpaperPlayer, and subscribes to dialog show and
 * dismiss events. Playback pauses in onPause and when a dialog shows, and resumes in onResume and
 * when a dialog is dismissed. Title bar visibility follows both the view model's UI mode and
 * whether the current item is a placeholder.
 */
package com.cf.balalaper.modules.previewlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.binding.ActivityPreviewListBinding
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.statusbar.LightStatusBar
import com.cf.balalaper.common.ui.popup.PopupMenu
import com.cf.balalaper.modules.ad.MemberRuleMgr
import com.cf.balalaper.modules.charge.ChargeDataMgr
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.PlaceholderItem
import com.cf.balalaper.utils.AgreementUrls
import com.cf.balalaper.utils.DensityUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

class PreviewActivity : BaseActivity() {

    private val viewModel : PreviewViewModel by lazy {
        ViewModelProvider(this).get(PreviewViewModel::class.java)
    }

    /**
     * Reads binding when first built, so it must not be accessed before onCreate assigns binding.
     */
    private val presenter: WallpaperPlayer by lazy {
        WallpaperPlayer(this, binding)
    }

    /**
     * Called from onPause only when the activity is finishing; it tears down the player and the
     * view model and resets the charge data.
     */
    fun release() {
        presenter.release()
        viewModel.release()
        ChargeDataMgr.reset()
    }

    private fun showMoreMenu(anchorView: View) {
        val item = viewModel.getCurrentItem() ?: return
        if (item.itemType() != ItemType.WALLPAPER) return
        PopupMenu().setWidth(103)
            .setDivider(false)
            .setTextColors(R.color.menu_item_normal, R.color.menu_item_normal)
            .addItem(R.string.copyright, R.drawable.icon_copyright) {
                viewModel.fetchCurrentDetail { item ->
                    if (item != null) {
                        viewModel.reportAction(item, 405)
                    }
                }
                FlutterPages.openWebView(AgreementUrls.copyrightUrl, getString(R.string.copyright_web_Title))
            }
            .addItem(R.string.infringement_report, R.drawable.icon_report) {
                viewModel.fetchCurrentDetail { item ->
                    if (item != null) {
                        viewModel.reportAction(item, 406)
                        FlutterPages.openCopyrightReport(item.id(), item.smallImageUrl(), item.wallpaperType())
                    }
                }
            }.show(
                anchorView, -DensityUtils.dpToPx(this, 11f)
            )
    }

    private lateinit var binding: ActivityPreviewListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding is assigned before the parameter check, so the lazily built presenter can still
        // be created in onPause after an early finish.
        binding = ActivityPreviewListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // Missing parameters finish the activity and skip all setup and event subscriptions.
        val args = PreviewLauncher.consumeParams(intent)
        if(args == null) {
            finish()
            return
        }

        viewModel.initialize(args, this)

        setupUi()
        subscribeEvents()
        LightStatusBar.clearLightStatusBar(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MemberRuleMgr.ins.clearShown()
    }

    override fun onBackPressed() {
        // The player gets the first chance at back and returns true when it consumes the press.
        if (presenter.handleBack()) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        presenter.pausePlayback()
        if (isFinishing) {
            release()
        }
        // Set after presenter.pausePlayback(). The dialog dismiss observer reads this to avoid resuming
        // while the activity is paused.
        paused = true
    }

    /**
     * Starts false; onPause sets it and onResume clears it after resuming the player.
     */
    private var paused = false

    override fun onResume() {
        super.onResume()
        presenter.resume()
        paused = false
    }

    companion object

    // Resumes playback when a dialog closes, unless the activity itself is paused
    private val dialogDismissObserver: Observer<String> = Observer {
        if (paused) return@Observer
        presenter.resume()
    }

    /**
     * Any dialog show pauses playback; the event payload is ignored.
     */
    private val dialogShowObserver: Observer<String> = Observer {
        presenter.pausePlayback()
    }

    private fun observeData() {
        // A null current item leaves visibility unchanged; a placeholder hides the title bar and
        // any other item shows it. The UI mode observer writes the same visibility, so whichever
        // runs last wins.
        val updateVisible = {
            val data = viewModel.getCurrentItem()
            if(data != null) {
                if(data is PlaceholderItem) {
                    binding.titleBar.visibility = View.GONE
                } else {
                    binding.titleBar.visibility = View.VISIBLE
                }
            }
        }
        viewModel.getCurrentIndexLiveData().observe(this) {
            updateVisible()
        }
        // Negative removed indices are ignored.
        viewModel.getRemovedIndexLiveData().observe(this) { value: Int ->
            if(value >= 0) {
                updateVisible()
            }
        }
    }

    private fun subscribeEvents() {
        // Both observers are bound to this activity's lifecycle.
        LiveEventBus.get("event_dlg_show", String::class.java).observe(this, dialogShowObserver)
        LiveEventBus.get("event_dlg_dismiss", String::class.java).observe(this, dialogDismissObserver)
    }

    private fun setupUi() {
        // Sets up the title bar first, then initializes the player.
        setupTitleBar()
        initPresenter()
    }

    private fun initPresenter() {
        presenter.init()
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            // The left button lets the player consume back first and otherwise finishes; the right
            // button anchors the menu at itself.
            setLeftButton({
                if (!presenter.handleBack()) {
                    finish()
                }
            }, R.color.white)
                .setRightButton({ view -> showMoreMenu(view) })
        }

        // The title bar is visible only in PREVIEW_NORMAL. A fade animation runs on every
        // emission, even when the mode repeats, and visibility is set after it starts.
        viewModel.getUiModeLiveData().observe(this) { pm ->
            val visible = pm == PreviewUIMode.PREVIEW_NORMAL
            binding.titleBar.apply {
                if(visible) {
                    binding.titleBar.startAnimation(AnimationUtils.loadAnimation(this@PreviewActivity, R.anim.fade_in))
                } else {
                    binding.titleBar.startAnimation(AnimationUtils.loadAnimation(this@PreviewActivity, R.anim.fade_out))
                }
                this.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        // The item-based visibility observers are registered after the UI mode observer.
        observeData()
    }
}
