/*
 * Shows a full-screen camera preview and lets the user switch a camera-based live wallpaper on or
 * off. The preview starts from a runnable posted in onResume. It is released in onPause, in
 * onDestroy, or when a system broadcast reports the home or recent-apps key. Switching on requires
 * login and VIP before handing off to LiveWallpaperSettingDelegateActivity, and switching off sets
 * a static home wallpaper after storage permission is granted. MmkvSettings.isArOpen records the
 * outcome and, with the live wallpaper's active state, decides whether the close button shows.
 */
package com.cf.balalaper.modules.ar

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.cf.balalaper.binding.ArPreviewBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.boost.FlutterPageRouter
import com.cf.balalaper.modules.dlgcontainer.FlutterDialogs
import com.cf.balalaper.modules.login.LoginHelper
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.common.StatusBarUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.util.DeviceUtil
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch

class ArPreviewActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ArPreviewBinding.inflate(LayoutInflater.from(this))
    }

    companion object {
        /**
         * The activity is launched only inside the callback given to requestCameraPermission.
         */
        fun startActivity(context: Activity) {
            PermissionHelper.requestCameraPermission(context) {
                val intent = Intent(context, ArPreviewActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Posted 100 ms after each onResume; onPause removes it if the pause comes within that window.
     */
    private val uiRunnable = Runnable {
        startPreview()
    }

    /**
     * Created on first use and added to previewFrame by initView, so one view instance serves the
     * whole activity.
     */
    private val cameraPreview: CameraPreview by lazy(LazyThreadSafetyMode.NONE) {
        CameraPreview(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        initView()
        registerHomeKeyReceiver()
    }

    /**
     * Assigned in registerHomeKeyReceiver during onCreate and unregistered in onDestroy.
     */
    private lateinit var screenReceiver: BroadcastReceiver

    override fun onDestroy() {
        super.onDestroy()
        // Errors here are only printed, so destruction still finishes and logs.
        try {
            cameraPreview.release()
            unregisterReceiver(screenReceiver)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
        Logger.logDebug("ArPreviewActivity", "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        Logger.logDebug("ArPreviewActivity", "onPause")
        // Example: resumed at t=1000 and paused at t=1050 gives 50 < 100, so the pending
        // startPreview is cancelled and release is skipped. Paused at t=1200, the runnable has
        // already run, so the camera is released.
        if (DateUtils.getCurrentTimeMillis() - lastResumeTime < 100L) {
            Logger.logDebug("ArPreviewActivity", "removeUiRunnable")
            ThreadUtils.removeCallback(uiRunnable)
            return
        }
        cameraPreview.release()
    }

    /**
     * Timestamp of the latest onResume, compared against in onPause.
     */
    private var lastResumeTime: Long = 0

    override fun onResume() {
        super.onResume()
        Logger.logDebug("ArPreviewActivity", "onResume")
        lastResumeTime = DateUtils.getCurrentTimeMillis()
        ThreadUtils.postDelayed(100L, uiRunnable)
    }

    private fun initView() {
        // 顶部留出状态栏高度的topMargin
        val layoutParams = binding.titleBar.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        binding.titleBar.layoutParams = layoutParams

        attachCameraPreview()

        binding.ivBack.setOnClickListener {
            onBackClicked(it)
        }
        binding.ivClose.setOnClickListener {
            onSettingCloseClicked(it)
        }
        binding.settingWallpaperLayout.setOnClickListener {
            onStartPreviewClicked(it)
        }
    }

    private fun attachCameraPreview() {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.previewFrame.addView(cameraPreview, layoutParams)
    }

    private fun registerHomeKeyReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                    val reason = intent.getStringExtra("reason")
                    // Only these two reasons release the camera, even though the activity may not
                    // be paused yet; other reasons are ignored.
                    if (reason == "homekey" || reason == "recentapps") {
                        cameraPreview.release()
                    }
                }
            }
        }
        intent = registerReceiver(screenReceiver, intentFilter)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSettingCloseClicked(view: View) {
        // 1206 is reported on every tap, 1208 only after the switch succeeds.
        WallpaperClickReport.reportAction(12, 1206, null)
        lifecycleScope.launch {
            PermissionHelper.requestStoragePermissions(
                activity = this@ArPreviewActivity,
                success = {
                    lifecycleScope.launch {
                        val result = RpcPreviewProxy.setStaticWpToHome(filePath = "", isFree = true)
                        // A null result, or one whose success() is not true, leaves the close
                        // button and isArOpen unchanged and shows no toast.
                        if (result?.success() == true) {
                            ToastUtils.show(R.string.setting_close_success)
                            binding.ivClose.visibility = View.GONE
                            MmkvSettings.isArOpen = false
                            WallpaperClickReport.reportAction(12, 1208, null)
                        }
                    }
                }
            )
        }
    }

    private fun onStartPreviewClicked(view: View) {
        WallpaperClickReport.reportAction(12, 1205, null)
        lifecycleScope.launch {
            // A false result means login or the VIP dialog was just opened, so the user has to tap
            // again afterwards.
            val isPass = loginAndCheckVip()
            Logger.logDebug("ArPreviewActivity", "checkVip isPass=$isPass")
            if (!isPass) {
                return@launch
            }

            // On success, isArOpen becomes true, but the close button only updates when
            // startPreview next runs after a resume.
            LiveWallpaperSettingDelegateActivity.startActivity(this@ArPreviewActivity, "engine_camera_player") { result: Boolean ->
                if (result) {
                    ToastUtils.show(R.string.setting_success)
                    MmkvSettings.isArOpen = true
                    WallpaperClickReport.reportAction(12, 1207, null)
                }
            }
        }
    }

    private fun startPreview() {
        Logger.logDebug("ArPreviewActivity", "startPreview")
        // Both the stored flag and an active live wallpaper are needed, so a wallpaper replaced
        // elsewhere hides the close button even while isArOpen stays true.
        val isArOpen = MmkvSettings.isArOpen && DeviceUtil.isLiveWallpaperActive(this)
        binding.ivClose.visibility = if (isArOpen) View.VISIBLE else View.GONE
        cameraPreview.startPreview()
    }

    private suspend fun loginAndCheckVip(): Boolean {
        if (!AccountManagerProxy.isLogin()) {
            // Login is shown as a dialog and the check fails at once, without waiting for its
            // result.
            LoginHelper.launchLogin(from = 20, isDialog = true)
            return false
        }
        return checkVipAndShowDialog()
    }

    private suspend fun checkVipAndShowDialog(): Boolean {
        if (AccountManagerProxy.isVip()) {
            return true
        }

        // The dialog is opened without waiting for a purchase, so this path always returns false.
        FlutterPageRouter.instance.openFlutterDialog(
            FlutterDialogs.OPEN_VIP,
            mapOf("from" to 13)
        )

        return false
    }

}
