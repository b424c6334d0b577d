/*
 * Shows a bottom dialog with a four-column grid of installed apps for the user to tick, then
 * reports the ticked apps through callback. A background load fetches app infos, reorders them
 * with a bubble sort driven by shouldSwap, pre-ticks stored packages into selectedApps and hands
 * the list to the adapter on the main thread. selectedApps is the shared selection: it is filled
 * on load, toggled by grid clicks, and read on bind and on confirm. Mode 1 uses and saves the
 * locker's stored app list, while other modes start from selectedPackages.
 */
package com.cf.balalaper.modules.locker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.LockAppDialogBinding
import com.cf.balalaper.binding.LockAppDialogItemBinding
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cmcm.cfwallpaper.R
import com.cmcm.shortcut.AppInfo
import com.cmcm.shortcut.AppInfoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LockAppDialog(ctx: Context, val callback:LockerListener, val mode: Int = 1, private val selectedPackages:List<String>? = null) : BottomDialogBase(ctx) {
    /**
     * Keyed by package name, so each app has one entry; its iteration order sets the order passed
     * to the callback.
     */
    private val selectedApps: HashMap<String, AppInfo> = HashMap()
    private val priorityPackages: ArrayList<String> = arrayListOf(
        "com.tencent.mm",        // 微信
        "com.tencent.mobileqq",  // QQ
        "com.ss.android.lark",   // 飞书 
        "com.tencent.wework",    // 企业微信
        "com.sina.weibo",        // 微博
        "com.p1.mobile.putong",
        "com.immomo.momo",      // 陌陌
        "com.baidu.tieba",       // 贴吧
        "com.douban.frodo"       // 豆瓣
    )

    private val viewBindingLazy = lazy {
        LockAppDialogBinding.inflate(LayoutInflater.from(ctx))
    }
    private val viewBinding by viewBindingLazy

    private var adapter: AppListAdapter? = null

    /**
     * initRecyclerView must run before initAppDataAsync, or the load's adapter update finds null
     * and silently drops the list.
     */
    override fun onContentCreated() {
        setCanceledOnTouchOutside(false)
        initRecyclerView()
        initConfirmButton()
        initClickListeners()
        initAppDataAsync()
    }

    override fun createView(): View {
        return viewBinding.root
    }


    /**
     * Sorts in place and returns the same list; adjacent items swap only when shouldSwap is true,
     * so other items keep their loaded order. Example: [system S, listed P] becomes [P, S], while
     * [non-system N, system S] stays as it is.
     */
    private fun sortApps(appList: ArrayList<AppInfo>?): List<AppInfo>? {
        if (appList == null) return null

        // 冒泡排序：优先应用靠前，系统应用靠后
        for (i in 0 until appList.size - 1) {
            for (j in 0 until appList.size - 1 - i) {
                if (shouldSwap(appList[j], appList[j + 1])) {
                    val temp = appList[j]
                    appList[j] = appList[j + 1]
                    appList[j + 1] = temp
                }
            }
        }
        return appList
    }


    /**
     * True when app2 belongs before app1: either app2 is listed and app1 is not, or app1 is a
     * system app and app2 is not.
     */
    private fun shouldSwap(app1: AppInfo, app2: AppInfo): Boolean {
        // 如果两个应用都在priorityPackages中，保持原有顺序
        if (priorityPackages.contains(app1.pkgName) && priorityPackages.contains(app2.pkgName)) {
            return false
        }

        // 如果只有app2在priorityPackages中，需要交换
        if (priorityPackages.contains(app2.pkgName)) {
            return true
        }

        // 如果app1是系统应用且app2不是，需要交换
        return app1.isSystemApp && !app2.isSystemApp
    }


    /**
     * Package names with no loaded app are skipped, so only installed apps can end up selected.
     */
    private fun restoreSelection(it: List<AppInfo>?) {
        if (it == null) return
        val packages = if (mode == 1) {
            LockerManager.getLockedApps()
        } else {
            selectedPackages
        }
        packages?.forEach { pkg ->
            it.forEach { app ->
                if (pkg == app.pkgName) {
                    selectedApps[pkg] = app
                }
            }
        }
    }

    private fun initAppDataAsync() {

        // Loading, sorting and restoring run off the main thread; only the adapter update returns
        // to Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Default) {
            val list =
                AppInfoProvider.HELPER.loadAppInfos(context, true)
            val sortList = sortApps(list as ArrayList<AppInfo>)
            restoreSelection(sortList)
            withContext(Dispatchers.Main) {
                adapter?.setAppList(sortList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initClickListeners() {
        viewBinding.closeIcon.setOnClickListener {
            dismiss()
        }
    }

    private fun initConfirmButton() {
        if (mode==1) {
            viewBinding.confirmButton.setText(context.resources.getText(R.string.ok_open))
        }
        // In mode 1 the selected names are saved as the locked apps and the switch is turned on
        // before the callback gets the apps.
        viewBinding.confirmButton.setOnClickListener {
            val list = arrayListOf<AppInfo>()
            val select = arrayListOf<String>()
            selectedApps.forEach { (s, appInfo2) ->
                list.add(appInfo2)
                select.add(s)
            }
            if (mode==1) {
                LockerManager.saveLockedApps(select)
                LockerManager.setAppSwitch(true)
            }
            callback.onLoaded(list)
            dismiss()
        }
    }

    private fun initRecyclerView() {
        with(viewBinding.appGrid) {
            layoutManager = GridLayoutManager(this@LockAppDialog.context, 4) // 4 columns
            adapter = AppListAdapter().also { this@LockAppDialog.adapter = it }
        }
    }

    inner class AppListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var appList: List<AppInfo>? = null

        fun setAppList(list: List<AppInfo>?) {
            appList = list
        }

        override fun getItemCount(): Int {
            // Until the load finishes this reports nine items, which onBindViewHolder leaves
            // empty.
            return appList?.size ?:9
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AppViewHolder(LockAppDialogItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            ))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = appList?.get(position) ?: return
            val viewHolder = holder as AppViewHolder
            // Set again on every bind because holders are reused; it flips the selection from the
            // checkbox's current state, then mirrors the flip onto the checkbox.
            viewHolder.itemView.setOnClickListener {
                val isChecked = viewHolder.checkBox?.isChecked
                if (isChecked == true) {
                    selectedApps.remove(app.pkgName)
                } else {
                    selectedApps[app.pkgName] = app
                }
                viewHolder.checkBox?.isChecked = isChecked == false
            }
            viewHolder.iconView?.setImageDrawable(app.icon)
            viewHolder.nameView?.setText(app.label)
            val select = selectedApps[app.pkgName]
            // Taken from selectedApps on every bind, so a recycled holder shows the right tick for
            // its new app.
            viewHolder.checkBox?.isChecked = select != null
        }

    }

    inner class AppViewHolder(binding: LockAppDialogItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val iconView: ImageView? = binding.appIcon
        val nameView: TextView? = binding.appName
        val checkBox: CheckBox? = binding.selectCheckBox
    }

    companion object
}
