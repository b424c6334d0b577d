/*
 * Hosts the 3D wallpaper preview list. onCreate inflates the layout, asks the shared
 * DetailListViewModel to load from the launcher, sets up the title bar and the
 * DetailListController, subscribes to dialog events and may initialise the Unity controller. The
 * controller is driven both from the activity lifecycle and from dialog show and dismiss events.
 * The paused flag lets the dismiss handler reach the controller only while the activity is in the
 * foreground. When the activity finishes, releaseResources tears down the controller, the loader,
 * the launcher params and the Unity controller. Back navigation is held while the controller wants
 * to play, and it can reopen Wp3DActivity.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.binding.ActivityPreviewListBinding
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.statusbar.LightStatusBar
import com.cf.balalaper.common.ui.popup.PopupMenu
import com.cf.balalaper.modules.previewlist.PreviewUIMode
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.homelist.Wp3DActivity
import com.cf.balalaper.utils.AgreementUrls
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 3D 壁纸预览列表页
 */
class Wp3DDetailListActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, Wp3DDetailListActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPreviewListBinding
    /**
     * True from onPause until the next onResume; read by the dialog-dismiss handler.
     */
    private var paused = false

    /** ViewModel - 数据管理 */
    private val viewModel: DetailListViewModel by lazy {
        ViewModelProvider(this)[DetailListViewModel::class.java]
    }

    /** 页面控制器 */
    private val helper: DetailListController by lazy {
        // Needs binding, so it must not be touched before onCreate assigns it, or the lateinit
        // access throws.
        DetailListController(this, binding)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters here. binding must exist before setupViews builds the lazy controller, and
        // requestData runs before preloadUnity so that a current item can be read.
        binding = ActivityPreviewListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // 加载数据
        requestData()
        // 初始化界面
        setupViews()
        // 注册事件观察者
        observeEvents()

        LightStatusBar.clearLightStatusBar(this)
        // 预加载 Unity 资源
        preloadUnity()
    }

    override fun onResume() {
        super.onResume()
        helper.onPause()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        helper.onResume()

        // Resources are released only when the activity is really finishing, not on a temporary
        // pause.
        if (isFinishing) {
            releaseResources()
        }
        paused = true
    }

    /**
     * 释放所有资源
     *
     * 调用时机：Activity 结束时
     */
    fun releaseResources() {
        helper.onDestroy()
        viewModel.clearLoader()
        DetailListLauncher.clearParams()

        UnityWallpaperController.release()
    }

    // ==================== 界面初始化 ====================

    private fun setupViews() {
        setupTitleBar()
        startHelper()
    }

    private fun startHelper() {
        helper.initialize()
    }

    /** 设置标题栏按钮点击 */
    private fun setupTitleBar() {
        binding.titleBar.apply {
            setLeftButton({ onBackClick() }, R.color.white)
            setRightButton({ view -> onMoreClick(view) })
        }
        // Observes with the activity as lifecycle owner, so mode changes arrive only while the
        // activity is started and stop on destroy.
        viewModel.uiMode.observe(this) { mode ->
            onPreviewModeChanged(mode)
        }
    }

    // ==================== 预览模式 ====================

    /**
     * 预览模式变化回调
     *
     * 控制标题栏显示/隐藏
     */
    private fun onPreviewModeChanged(mode: PreviewUIMode) {
        // Example: PREVIEW_NORMAL fades the title bar in and makes it visible. Any other mode
        // fades it out and sets it to GONE.
        val isNormal = mode == PreviewUIMode.PREVIEW_NORMAL
        // 标题栏动画
        binding.titleBar.apply {
            if (isNormal) {
                startAnimation(AnimationUtils.loadAnimation(this@Wp3DDetailListActivity, R.anim.fade_in))
            } else {
                startAnimation(AnimationUtils.loadAnimation(this@Wp3DDetailListActivity, R.anim.fade_out))
            }
            visibility = if (isNormal) View.VISIBLE else View.GONE
        }
    }

    // ==================== 数据加载 ====================

    private fun preloadUnity() {
        // Does nothing when there is no current item yet. Unity is initialised only for scene or
        // wave items.
        val data = viewModel.getCurrentItem() ?: return
        if (data is Wp3DItemData) {
            if (data.isWpUnity3DScene() || data.isWpUnity3DWave()) {
                UnityWallpaperController.init(applicationContext)
            }
        }
    }

    private fun requestData() {
        viewModel.loadFromLauncher()
    }

    // ==================== 事件处理 ====================

    /** 注册事件观察者 */
    private fun observeEvents() {
        // Only the arrival of the event matters; its String payload is not used.
        LiveEventBus.get("event_dlg_show", String::class.java).observe(this) {
            helper.onResume()
        }
        LiveEventBus.get("event_dlg_dismiss", String::class.java).observe(this) {
            // Skipped while paused, so a dialog closing in the background does not call the
            // controller method that onResume calls.
            if (!paused) {
                helper.onPause()
            }
        }
    }

    // ==================== 点击事件 ====================

    /** 处理返回按钮点击 */
    private fun onBackClick() {
        // While shouldPlay returns true, the back click is consumed and nothing else happens.
        if (helper.shouldPlay()) return
        finish()
        openWp3DIfNeeded()
    }

    /** 处理更多菜单点击 */
    private fun onMoreClick(view: View) {
        showMoreMenu(view)
    }

    /** 显示更多操作菜单 */
    private fun showMoreMenu(view: View) {
        PopupMenu()
            .setWidth(103)
            .setDivider(false)
            .setTextColors(
                R.color.menu_item_normal,
                R.color.menu_item_normal
            )
            .addItem(R.string.copyright, R.drawable.icon_copyright) {
                FlutterPages.openWebView(
                    AgreementUrls.copyrightUrl,
                    getString(R.string.copyright_web_Title)
                )
            }
            .addItem(R.string.infringement_report, R.drawable.icon_report) {
                // Reporting acts only on a Wp3DItemData current item; for any other item this
                // entry does nothing.
                viewModel.withCurrentItem { curData ->
                    if (curData is Wp3DItemData) {
                        FlutterPages.openCopyrightReport(
                            curData.id,
                            curData.previewImg,
                            5
                        )
                    }
                }
            }
            .show(
                view,
                -DensityUtils2.dpToPx(11f)
            )
    }

    // ==================== 生命周期 ====================

    override fun onBackPressed() {
        // Same gate as onBackClick, but here Wp3DActivity is opened before the default back
        // handling finishes the activity.
        if (helper.shouldPlay()) return
        openWp3DIfNeeded()
        super.onBackPressed()
    }

    private fun openWp3DIfNeeded() {
        // Compared with true, so a null LiveData value counts as not loading.
        if (viewModel.loading.value == true) {
            Wp3DActivity.startActivity(this)
        }
    }
}
